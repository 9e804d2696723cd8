/*
 * Binds MainOneFragment's view fields and click handlers to the views of an inflated layout, and
 * releases the fields again. bind looks up each id in source through the finder, casts the view
 * into the matching field of target, and for five images installs a listener that forwards to
 * target.OnClick with the clicked view. unbind nulls the same fourteen fields but leaves the
 * listeners on the views. MainOneFragment runs bind through ButterKnife.bind in every onCreateView
 * and unbind through ButterKnife.unbind in onDestroyView.
 */
package com.dralanix.Grenergy.modules.main.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.common.view.DashboardView;
import com.dralanix.Grenergy.common.view.RoundProgressBar;

public class MainOneFragment$$ViewBinder<T extends MainOneFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when the id is absent from source, and the quoted string names the
   * field or method in that error. castView then converts to the field's declared type, so a
   * layout view of another class fails here rather than at first use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_fra_one_speed_tv, "field 'mSpeedTv'");
    target.mSpeedTv = finder.castView(view, R.id.main_fra_one_speed_tv, "field 'mSpeedTv'");
    view = finder.findRequiredView(source, R.id.main_fra_one_mile_tv, "field 'mMileTv'");
    target.mMileTv = finder.castView(view, R.id.main_fra_one_mile_tv, "field 'mMileTv'");
    view = finder.findRequiredView(source, R.id.main_fra_one_battery_tv, "field 'mBatteryTv'");
    target.mBatteryTv = finder.castView(view, R.id.main_fra_one_battery_tv, "field 'mBatteryTv'");
    view = finder.findRequiredView(source, R.id.main_fra_one_type_tv, "field 'mTypeTv'");
    target.mTypeTv = finder.castView(view, R.id.main_fra_one_type_tv, "field 'mTypeTv'");
    view = finder.findRequiredView(source, R.id.main_fra_one_light_tv, "field 'mLightTv'");
    target.mLightTv = finder.castView(view, R.id.main_fra_one_light_tv, "field 'mLightTv'");
    // The light, lock and follow images are both stored in a field and made clickable, so their
    // lookup message names both the field and OnClick.
    view = finder.findRequiredView(source, R.id.main_fra_one_light_iv, "field 'mLightIv' and method 'OnClick'");
    target.mLightIv = finder.castView(view, R.id.main_fra_one_light_iv, "field 'mLightIv'");
    // DebouncingOnClickListener suppresses rapid repeat clicks. doClick passes the clicked view
    // on, so the single OnClick method can tell the five controls apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.main_fra_one_light_bg_iv, "field 'mLightBGIv'");
    target.mLightBGIv = finder.castView(view, R.id.main_fra_one_light_bg_iv, "field 'mLightBGIv'");
    view = finder.findRequiredView(source, R.id.main_fra_one_lock_tv, "field 'mLockTv'");
    target.mLockTv = finder.castView(view, R.id.main_fra_one_lock_tv, "field 'mLockTv'");
    view = finder.findRequiredView(source, R.id.main_fra_one_lock_iv, "field 'mLockIv' and method 'OnClick'");
    target.mLockIv = finder.castView(view, R.id.main_fra_one_lock_iv, "field 'mLockIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.main_fra_one_follow_tv, "field 'mFollowTv'");
    target.mFollowTv = finder.castView(view, R.id.main_fra_one_follow_tv, "field 'mFollowTv'");
    view = finder.findRequiredView(source, R.id.main_fra_one_follow_iv, "field 'mFollowIv' and method 'OnClick'");
    target.mFollowIv = finder.castView(view, R.id.main_fra_one_follow_iv, "field 'mFollowIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.main_fra_one_follow_bg_iv, "field 'mFollowBGIv'");
    target.mFollowBGIv = finder.castView(view, R.id.main_fra_one_follow_bg_iv, "field 'mFollowBGIv'");
    view = finder.findRequiredView(source, R.id.main_fra_one_rpb, "field 'mRPB'");
    target.mRPB = finder.castView(view, R.id.main_fra_one_rpb, "field 'mRPB'");
    view = finder.findRequiredView(source, R.id.main_fra_one_speed_dv, "field 'mDB'");
    target.mDB = finder.castView(view, R.id.main_fra_one_speed_dv, "field 'mDB'");
    // The up and down arrows get only a listener and no field, which is why unbind never touches
    // them.
    view = finder.findRequiredView(source, R.id.main_fra_one_up_iv, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.main_fra_one_down_iv, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  /**
   * Nulls exactly the fields bind assigned, so the fragment keeps no view references after
   * onDestroyView. The views keep their listeners, and those still hold target.
   */
  @Override public void unbind(T target) {
    target.mSpeedTv = null;
    target.mMileTv = null;
    target.mBatteryTv = null;
    target.mTypeTv = null;
    target.mLightTv = null;
    target.mLightIv = null;
    target.mLightBGIv = null;
    target.mLockTv = null;
    target.mLockIv = null;
    target.mFollowTv = null;
    target.mFollowIv = null;
    target.mFollowBGIv = null;
    target.mRPB = null;
    target.mDB = null;
  }
}
