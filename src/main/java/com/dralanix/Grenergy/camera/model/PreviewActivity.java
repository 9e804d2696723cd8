/*
 * Pages through a list of pictures with a ViewPager. Its adapter creates one full-size ImageView
 * per page and removes it when the pager drops the page. The title shows the current page out of
 * the total; a page-change listener keeps it in step, and one direct call sets it for the first
 * page. Deleting hands back only the index shown, and taking the picture out of any list is left
 * to the caller.
 */
package com.dralanix.Grenergy.camera.model;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseActivity;
import com.dralanix.Grenergy.base.BaseApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Shows pictures full screen, one page each: the image_list of "extra_camerasdk_parameter" (web
 * addresses or local paths), starting at its position. Unless "Del" is false, the shown picture can
 * be deleted: the screen then closes and returns its index in the int extra "position".
 */
public class PreviewActivity extends BaseActivity {

    /**
     * The list from the parameter; the adapter counts and reads it directly.
     */
    private ArrayList<String> mImages;
    private ViewPager mPager;
    private TextView mTitleTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        CameraSdkParameterInfo parameter = (CameraSdkParameterInfo) getIntent().getSerializableExtra("extra_camerasdk_parameter");
        mImages = parameter.getImage_list();
        View title = findViewById(R.id.preview_title);
        mTitleTv = (TextView) title.findViewById(R.id.part_title_bar_center_text);
        ImageButton mBackBtn = (ImageButton) title.findViewById(R.id.part_title_bar_left_letter_btn);
        mBackBtn.setBackgroundResource(R.drawable.all_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView mDeleteTv = (TextView) title.findViewById(R.id.part_title_bar_right_text);
        // Deleting is on unless the caller passes Del as false; in that case the right text gets
        // no listener.
        if (getIntent().getBooleanExtra("Del", true)) {
            mDeleteTv.setText(R.string.LSCommon_Delete);
            mDeleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mPager is read when the button is tapped, by which time onCreate has set it
                    // further down.
                    setResult(RESULT_OK, new Intent().putExtra("position", mPager.getCurrentItem()));
                    finish();
                }
            });
        }
        mPager = (ViewPager) findViewById(R.id.preview_vp);
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a view matches
                // its page by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(mContext);
                String url = mImages.get(position);
                ImageLoader.getInstance().displayImage(url.contains("://") ? url : "file://" + url, image, BaseApplication.options);
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // Setting the item to the one already current, such as 0, fires no page change, so the
        // title is also set directly.
        mPager.setCurrentItem(parameter.getPosition());
        showPage(parameter.getPosition());
    }

    private void showPage(int position) {
        // Page index 1 of 5 pictures reads "2/5".
        mTitleTv.setText((position + 1) + "/" + mImages.size());
    }
}
