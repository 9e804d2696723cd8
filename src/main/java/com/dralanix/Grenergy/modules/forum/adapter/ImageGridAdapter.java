/*
 * Each list entry is either a photo, shown from its local path through ImageLoader, or the add
 * tile, flagged by isAddButton. setList shares the caller's list, so deleteItem's changes show up
 * there too.
 */
package com.dralanix.Grenergy.modules.forum.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseApplication;
import com.dralanix.Grenergy.camera.model.ImageInfo;
import com.dralanix.Grenergy.common.utils.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The photos picked for a new post, as square tiles, and the "add" tile while fewer than the
 * maximum are picked. It works on the caller's own list.
 */
public class ImageGridAdapter extends BaseAdapter {

    private final Context mContext;
    private final int mMaxImage;
    private ArrayList<ImageInfo> mList = new ArrayList<>();

    public ImageGridAdapter(Context context, int maxImage) {
        mContext = context;
        mMaxImage = maxImage;
    }

    public void setList(ArrayList<ImageInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /** Removes a photo; the add tile comes back once there is room again. */
    public void deleteItem(int position) {
        // An invalid position throws IndexOutOfBoundsException from ArrayList.remove.
        mList.remove(position);
        boolean hasAdd = false;
        for (ImageInfo info : mList) {
            hasAdd |= info.isAddButton();
        }
        // With a maximum of 9 and nine photos, deleting one leaves 8, so an add tile is appended.
        // If an add tile is already there, nothing is added.
        if (!hasAdd && mList.size() < mMaxImage) {
            ImageInfo add = new ImageInfo();
            add.setAddButton(true);
            mList.add(add);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when an item is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView tile = (ImageView) convertView;
        // Tiles are built once and reused through convertView as 96dp squares, cropped to fill.
        if (tile == null) {
            tile = new ImageView(mContext);
            int size = DensityUtil.dip2px(mContext, 96);
            tile.setLayoutParams(new AbsListView.LayoutParams(size, size));
            tile.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ImageInfo info = mList.get(position);
        if (info.isAddButton()) {
            // A reused tile may still have a photo load pending. Cancelling it stops that photo
            // from replacing the add image.
            ImageLoader.getInstance().cancelDisplayTask(tile);
            tile.setImageResource(R.drawable.image_add);
        } else {
            ImageLoader.getInstance().displayImage("file://" + info.getSource_image(), tile, BaseApplication.options);
        }
        return tile;
    }
}
