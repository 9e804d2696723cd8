/*
 * Shows a screen with a title bar, a ViewPager of one CarFragment and a row of dot indicators
 * under it. onCreate inflates and binds the views before initView sets the title and back button
 * and builds the pager. The dot count, the page count and the page-change loop all use 1, and
 * selecting a page turns its dot white and the others gray.
 */
package com.dralanix.Grenergy.modules.me.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseActivity;
import com.dralanix.Grenergy.common.utils.DensityUtil;

import java.util.ArrayList;

public class CarActivity extends BaseActivity {

    @Bind(R.id.car_title)
    RelativeLayout mTitleRL;

    @Bind(R.id.car_vp)
    ViewPager mVp;
    @Bind(R.id.car_vp_indicator)
    LinearLayout mIndicatorLL;

    /**
     * getItem returns this single instance for every position, so the pager never holds more than
     * this one fragment object.
     */
    private CarFragment mCarFra=new CarFragment();

    //圆点指示器
    private ArrayList<ImageView> mDotImgList=new ArrayList<ImageView>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car);
        // Binding must follow setContentView, because the views come from the inflated layout, and
        // initView must follow binding, because it reads the bound fields.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        TextView tv= (TextView) mTitleRL.findViewById(R.id.part_title_bar_center_text);
        tv.setText(R.string.Me_Vehicles);

        ImageButton btn= (ImageButton) mTitleRL.findViewById(R.id.part_title_bar_left_letter_btn);
        btn.setBackgroundResource(R.drawable.all_back);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        initVP();
    }

    private void initVP() {
        // The null check makes a repeat call do nothing, so dots and listeners are never added
        // twice.
        if (mVp.getAdapter()==null){
            initIndicator();
            mVp.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
            mVp.addOnPageChangeListener(new MyPageChangeListener());
        }
    }
    private void initIndicator() {
        // The bound of 1 matches getCount and the loop in onPageSelected. With one page, only the
        // white first dot is created, and all three places must change together if pages are
        // added.
        for (int i=0;i<1;i++){
            ImageView iv=new ImageView(mContext);
            if (i==0){
                iv.setBackgroundResource(R.drawable.vp_indicator_white);
            }else {
                iv.setBackgroundResource(R.drawable.vp_indicator_gray);
            }
            mDotImgList.add(iv);
            mIndicatorLL.addView(iv);
            // Each dot is sized from dip2px(5) on both sides, with dip2px(3) left and right
            // margins and dip2px(5) top and bottom margins.
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext,5),DensityUtil.dip2px(mContext,5));
            lp.setMargins(DensityUtil.dip2px(mContext,3),DensityUtil.dip2px(mContext,5),DensityUtil.dip2px(mContext,3),DensityUtil.dip2px(mContext,5));
            iv.setLayoutParams(lp);
        }
    }
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int pos) {
            for (int i=0;i<1;i++){
                if (i==pos){
                    // pos indexes mDotImgList directly, so the list must hold a dot for every
                    // page.
                    mDotImgList.get(pos).setBackgroundResource(R.drawable.vp_indicator_white);
                }else {
                    mDotImgList.get(i).setBackgroundResource(R.drawable.vp_indicator_gray);
                }
            }
        }
    }

    public class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mCarFra;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }
}
