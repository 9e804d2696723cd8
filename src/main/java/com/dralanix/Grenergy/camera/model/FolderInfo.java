/*
 * Image folder with a cover image; two folders are equal when their paths match, ignoring case.
 */
package com.dralanix.Grenergy.camera.model;

import java.util.List;

public class FolderInfo {
	public String name;
	public String path;
	public ImageInfo cover;
	public List<ImageInfo> imageInfos;

	@Override
	public boolean equals(Object o) {
		try {
			FolderInfo other = (FolderInfo) o;
			return this.path.equalsIgnoreCase(other.path);
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		// Reached when the cast fails, so any argument that is not a FolderInfo compares unequal.
		return super.equals(o);
	}

}
