/*
 * Binds CarActivity's title bar, pager and indicator row to the views with IDs car_title, car_vp
 * and car_vp_indicator, and clears them on unbind. findRequiredView fails when an ID is absent,
 * and castView checks the view type, so the layout and the field types must stay in step.
 */
package com.dralanix.Grenergy.modules.me.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.dralanix.Grenergy.R;

public class CarActivity$$ViewBinder<T extends CarActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.car_title, "field 'mTitleRL'");
    target.mTitleRL = finder.<RelativeLayout>castView(view, R.id.car_title, "field 'mTitleRL'");
    view = finder.findRequiredView(source, R.id.car_vp, "field 'mVp'");
    target.mVp = finder.<ViewPager>castView(view, R.id.car_vp, "field 'mVp'");
    view = finder.findRequiredView(source, R.id.car_vp_indicator, "field 'mIndicatorLL'");
    target.mIndicatorLL = finder.<LinearLayout>castView(view, R.id.car_vp_indicator, "field 'mIndicatorLL'");
  }

  @Override
  public void unbind(final T target) {
    // Once these are null, the activity must not use the bound views.
    target.mTitleRL = null;
    target.mVp = null;
    target.mIndicatorLL = null;
  }
}
