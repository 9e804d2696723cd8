/*
 * Hosts a two-tab forum screen: a ViewPager with a Hot and an Attention ForumFragment, two labels
 * that switch pages, and an underline image that slides beneath them. initView sizes the
 * underline, stores its width in the static tabWidth that the page listener reads, and installs
 * the adapter and listener. Label clicks and swipes end in the same highlight styling. The post
 * button runs a storage-then-camera permission chain before opening ForumPostActivity, resumed in
 * onRequestPermissionsResult.
 */
package com.dralanix.Grenergy.modules.forum.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseActivity;
import com.dralanix.Grenergy.common.PLog;
import com.dralanix.Grenergy.common.utils.DensityUtil;
import com.dralanix.Grenergy.modules.forum.domain.ForumType;

public class ForumActivity extends BaseActivity {

    /**
     * 读写sd卡权限请求码
     */
    private static final int Request_Write = 300;

    /**
     * 相机权限请求码
     */
    private static final int Request_Camera = 301;

    @Bind(R.id.forum_title)
    RelativeLayout mTitleRL;

    @Bind(R.id.forum_left_text)
    TextView mLeftTv;
    @Bind(R.id.forum_right_text)
    TextView mRightTv;
    @Bind(R.id.forum_tab_line)
    ImageView mTabLine;
    @Bind(R.id.forum_viewpager)
    ViewPager mVp;

    /**
     * Static, so it is shared by every instance; each initView overwrites it before the page
     * listener reads it.
     */
    private static int tabWidth;

    /**
     * Both fragments are built once with the activity and handed out by FragmentAdapter, so each
     * tab keeps the same instance.
     */
    private ForumFragment mHotFra = new ForumFragment().newInstance(ForumType.Hot.toString(), "0");
    private ForumFragment mAttentionFra = new ForumFragment().newInstance(
            ForumType.Attention.toString(), "0");

    private DisplayMetrics dm = new DisplayMetrics();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum);
        ButterKnife.bind(this);
        PLog.i("onCreate:" + mContext.toString());

        initView();
    }

    private void initView() {
        ImageButton mBackBtn = (ImageButton) mTitleRL.findViewById(R.id.part_title_bar_left_letter_btn);
        mBackBtn.setBackgroundResource(R.drawable.all_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageButton mToPostBtn = (ImageButton) mTitleRL.findViewById(R.id.part_title_bar_right_letter_btn);
        mToPostBtn.setBackgroundResource(R.drawable.forum_post);
        mToPostBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting starts with the storage check; the camera check and the post screen
                // follow only once it passes.
                getWritePermission();
            }
        });

        //获取设备的宽高
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //顶部tab滑动条的宽度
        tabWidth = (dm.widthPixels - DensityUtil.dip2px(mContext, 100)) / 2;
        // With widthPixels 1080 and a 300 px margin, tabWidth above is (1080 - 300) / 2 = 390.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.forum_main_tab_line);
        //根据新的宽度重置滑动条的大小
        int bmpW = bitmap.getWidth();
        // Casting to float avoids integer division; 390 over a 130 px bitmap gives 3.0, and both
        // axes use it, so the line's height grows by the same factor.
        float scale = ((float) tabWidth) / bmpW;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
                bmpW, bitmap.getHeight(), matrix, true);
        mTabLine.setImageBitmap(resizeBmp);

        mVp.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        // MyPageListener moves mTabLine and restyles the labels whenever the pager moves,
        // including swipes that bypass TurnLeft and TurnRight.
        mVp.addOnPageChangeListener(new MyPageListener());
    }

    /**
     * On Android 6.0 and later, storage is checked first and, once granted, getCameraPermission
     * runs; a missing grant is requested and answered in onRequestPermissionsResult. Earlier
     * versions open the post screen directly.
     */
    private void getWritePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, Request_Write);
            } else {
                getCameraPermission();
            }
        } else {
            startActivity(ForumPostActivity.class);
        }
    }

    /**
     * Acts only on Android 6.0 and later, opening ForumPostActivity when the camera is already
     * granted or requesting it otherwise; callers reach it only after storage is granted.
     */
    private void getCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.CAMERA}, Request_Camera);
            } else {
                startActivity(ForumPostActivity.class);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers no results
        if (grantResults.length == 0) {
            return;
        }
        // Each request asks for one permission, so grantResults[0] is its answer; a denial ends
        // the chain with no further action.
        if (requestCode == Request_Write && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getCameraPermission();
        }

        if (requestCode == Request_Camera && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(ForumPostActivity.class);
        }
    }

    /**
     * Highlights the left label and shows page 0; onPageSelected applies the same styling when the
     * page actually changes.
     */
    @OnClick(R.id.forum_left_text)
    void TurnLeft() {
        mLeftTv.setTextColor(ContextCompat.getColor(mContext, R.color.Blue_Text));
        mRightTv.setTextColor(Color.WHITE);

        mLeftTv.setTextSize(18);
        mRightTv.setTextSize(15);

        mVp.setCurrentItem(0);
    }

    @OnClick(R.id.forum_right_text)
    void TurnRight() {
        mLeftTv.setTextColor(Color.WHITE);
        mRightTv.setTextColor(ContextCompat.getColor(mContext, R.color.Blue_Text));

        mLeftTv.setTextSize(15);
        mRightTv.setTextSize(18);

        mVp.setCurrentItem(1);
    }

    /**
     * Serves the two prebuilt fragments; getCount limits positions to 0 and 1, so the null
     * fallback is not reached through the pager.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return mHotFra;
            } else if (position == 1) {
                return mAttentionFra;
            }

            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Keeps the underline and label styles in step with the pager's position.
     */
    public class MyPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the left page of the pair on screen, so the underline starts at 0 or
            // tabWidth and moves by positionOffset of one tab; with tabWidth 390, halfway from
            // page 0 to 1 gives 195 px.
            Matrix matrix = new Matrix();
            switch (position) {
                case 0:
                    matrix.setTranslate(0, 0);
                    break;
                case 1:
                    matrix.setTranslate(tabWidth, 0);
                    break;
                default:
                    break;
            }

            float offset = tabWidth * positionOffset;
            matrix.postTranslate(offset, 0);
            // A fresh matrix replaces the previous one each call, so translations do not
            // accumulate between callbacks.
            mTabLine.setImageMatrix(matrix);
        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    mLeftTv.setTextColor(ContextCompat.getColor(mContext, R.color.Blue_Text));
                    mRightTv.setTextColor(Color.WHITE);

                    mLeftTv.setTextSize(18);
                    mRightTv.setTextSize(15);
                    break;
                case 1:
                    mLeftTv.setTextColor(Color.WHITE);
                    mRightTv.setTextColor(ContextCompat.getColor(mContext, R.color.Blue_Text));

                    mLeftTv.setTextSize(15);
                    mRightTv.setTextSize(18);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
