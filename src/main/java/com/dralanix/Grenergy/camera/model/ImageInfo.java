package com.dralanix.Grenergy.camera.model;

/**
 * A picture on the device (its file path), or the "add" tile of a picked-photo grid.
 */
public class ImageInfo {

    private String source_image;
    private boolean addButton;

    public String getSource_image() {
        return source_image;
    }

    public void setSource_image(String source_image) {
        this.source_image = source_image;
    }

    public boolean isAddButton() {
        return addButton;
    }

    public void setAddButton(boolean addButton) {
        this.addButton = addButton;
    }
}
