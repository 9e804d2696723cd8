/*
 * Binds MainActivity's six view fields from the given source by id and routes the scan button's
 * clicks to the activity's OnClick. unbind clears the same six fields, so the activity keeps no
 * references to the views it released.
 */
package com.dralanix.Grenergy.modules.main.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dralanix.Grenergy.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the source. The quoted text only labels the
    // field in that error message.
    view = finder.findRequiredView(source, R.id.main_title, "field 'mTitleRL'");
    target.mTitleRL = finder.castView(view, R.id.main_title, "field 'mTitleRL'");
    view = finder.findRequiredView(source, R.id.main_scan_btn, "field 'mScanBtn' and method 'OnClick'");
    target.mScanBtn = finder.castView(view, R.id.main_scan_btn, "field 'mScanBtn'");
    // ButterKnife's debouncing listener drops a repeat click that arrives before the previous one
    // has been handled, so one fast double tap calls OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.OnClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.main_center_LL, "field 'mCenterLL'");
    target.mCenterLL = finder.castView(view, R.id.main_center_LL, "field 'mCenterLL'");
    view = finder.findRequiredView(source, R.id.main_title_tv, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.main_title_tv, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.main_vp, "field 'mVp'");
    target.mVp = finder.castView(view, R.id.main_vp, "field 'mVp'");
    view = finder.findRequiredView(source, R.id.main_vp_indicator, "field 'mIndicatorLL'");
    target.mIndicatorLL = finder.castView(view, R.id.main_vp_indicator, "field 'mIndicatorLL'");
  }

  /**
   * Only the fields are nulled. The click listener stays on the scan button view itself.
   */
  @Override public void unbind(T target) {
    target.mTitleRL = null;
    target.mScanBtn = null;
    target.mCenterLL = null;
    target.mTitleTv = null;
    target.mVp = null;
    target.mIndicatorLL = null;
  }
}
