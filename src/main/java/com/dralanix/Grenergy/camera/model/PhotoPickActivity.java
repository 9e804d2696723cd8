/*
 * Lets the user mark pictures from the device's image store in a grid and returns the marked
 * paths. onCreate reads the parameter, seeds mPicked from its image_list, fills mImages through
 * loadImages and wires up the grid. Each tap toggles one path in mPicked, refreshes the count in
 * the title and redraws the tiles, so their highlight follows mPicked. The done button writes
 * mPicked back into the same parameter object and returns it.
 */
package com.dralanix.Grenergy.camera.model;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseActivity;
import com.dralanix.Grenergy.base.BaseApplication;
import com.dralanix.Grenergy.common.utils.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Picks up to max_image pictures among the device's images, newest first. It takes and returns
 * CameraSdkParameterInfo in the extra "extra_camerasdk_parameter"; its image_list comes back as the
 * paths picked, those picked before included. Back returns no data.
 */
public class PhotoPickActivity extends BaseActivity {

    private CameraSdkParameterInfo mParameter;
    /**
     * Paths of every image found, in query order; grid positions index into it.
     */
    private final ArrayList<String> mImages = new ArrayList<>();
    /**
     * Paths picked so far, in picking order. Paths passed in that are absent from mImages stay
     * here and are returned as they are.
     */
    private final ArrayList<String> mPicked = new ArrayList<>();
    private TextView mDoneTv;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pick);
        mParameter = (CameraSdkParameterInfo) getIntent().getSerializableExtra("extra_camerasdk_parameter");
        // On a first pick image_list may be null, so only a present list is copied.
        if (mParameter.getImage_list() != null) {
            mPicked.addAll(mParameter.getImage_list());
        }
        View title = findViewById(R.id.photo_pick_title);
        ImageButton mBackBtn = (ImageButton) title.findViewById(R.id.part_title_bar_left_letter_btn);
        mBackBtn.setBackgroundResource(R.drawable.all_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDoneTv = (TextView) title.findViewById(R.id.part_title_bar_right_text);
        mDoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parameter keeps its position and max_image; only its list is replaced by
                // mPicked.
                mParameter.setImage_list(mPicked);
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_camerasdk_parameter", mParameter);
                setResult(RESULT_OK, new Intent().putExtras(bundle));
                finish();
            }
        });
        loadImages();
        GridView grid = (GridView) findViewById(R.id.photo_pick_grid);
        mAdapter = new ImageAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = mImages.get(position);
                // A picked path is unpicked even when the list is full, while a new one is added
                // only below max_image. With max_image 3 and 3 paths picked, a tap on a fourth
                // tile changes nothing but the redraw.
                if (mPicked.contains(path)) {
                    mPicked.remove(path);
                } else if (mPicked.size() < mParameter.getMax_image()) {
                    mPicked.add(path);
                }
                showCount();
                // Tiles read mPicked in getView, so the highlight only moves when the grid is
                // redrawn.
                mAdapter.notifyDataSetChanged();
            }
        });
        // Shows the starting count before any tap, for example 2 of 9 when two paths came in and
        // max_image is 9.
        showCount();
    }

    private void loadImages() {
        // Asks only for the file path column, with the most recently added images first; with no
        // cursor the grid stays empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mImages.add(cursor.getString(0));
            }
            cursor.close();
        }
    }

    private void showCount() {
        mDoneTv.setText(getString(R.string.Photo_Pick_Done, mPicked.size(), mParameter.getMax_image()));
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public Object getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled tiles are reused as they are; only new tiles get the 100dp square size,
            // centre crop and padding.
            ImageView tile = (ImageView) convertView;
            if (tile == null) {
                tile = new ImageView(mContext);
                int size = DensityUtil.dip2px(mContext, 100);
                tile.setLayoutParams(new AbsListView.LayoutParams(size, size));
                tile.setScaleType(ImageView.ScaleType.CENTER_CROP);
                tile.setPadding(6, 6, 6, 6);
            }
            String path = mImages.get(position);
            // The 6 px padding leaves a ring of background around the picture, so a picked tile
            // shows a blue frame and the others show none.
            tile.setBackgroundResource(mPicked.contains(path) ? R.color.Blue_Text : android.R.color.transparent);
            // Paths from the image store are local, so the file scheme is added for the loader.
            ImageLoader.getInstance().displayImage("file://" + path, tile, BaseApplication.options);
            return tile;
        }
    }
}
