/*
 * Shows a two-page image guide in a ViewPager, with a button that appears once the user leaves the
 * first page and opens StartActivity. initData builds the two full-size ImageViews into mIvList.
 * initView then hands that list to an inline PagerAdapter and a page listener, so initData must
 * run first.
 */
package com.dralanix.Grenergy.modules.start.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseActivity;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity {
    @Bind(R.id.guide_vp)            ViewPager mVp;
    @Bind(R.id.guide_btn)           Button mBtn;

    /**
     * Holds the prebuilt page views; the adapter reuses these instances rather than creating new
     * ones.
     */
    private ArrayList<ImageView> mIvList =new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
        initData();
        initView();
    }


    private void initData(){
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        ImageView mGuide1=new ImageView(mContext);
        ImageView mGuide2=new ImageView(mContext);

        mGuide1.setLayoutParams(params);
        mGuide1.setBackgroundResource(R.drawable.guide1);
        mGuide2.setLayoutParams(params);
        mGuide2.setBackgroundResource(R.drawable.guide2);

        mIvList.add(mGuide1);
        mIvList.add(mGuide2);
    }


    private void initView(){
        mVp.setAdapter(new PagerAdapter(){

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Adds the prebuilt view for this position to the pager and returns that same view
                // as the page key, which isViewFromObject matches by identity.
                container.addView(mIvList.get(position));
                return mIvList.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view when the pager drops the page; the instance stays in mIvList
                // for reuse.
                container.removeView(mIvList.get(position));
            }

            @Override
            public int getCount() {
                return mIvList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view==object;
            }
        });

        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 hides the button and any later page shows it; with two pages, only the
                // second page shows it.
                if(position==0){
                    mBtn.setVisibility(View.GONE);
                }else{
                    mBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick(R.id.guide_btn) void toStart(){
        startActivity(StartActivity.class);
    }
}
