/*
 * Connects BLESettingActivity's annotated fields and click methods to its layout through the
 * ButterKnife finder passed in for the given source. For each resource id, bind looks up the
 * required view and casts it into the matching field. Where a method is tied to that view, bind
 * also installs a click listener that calls the method on the target. unbind clears the eight view
 * fields so the activity no longer refers to them.
 */
package com.dralanix.Grenergy.modules.ble.ui;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dralanix.Grenergy.R;

public class BLESettingActivity$$ViewBinder<T extends BLESettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from source. The quoted text names the field or
    // method in that failure message.
    view = finder.findRequiredView(source, R.id.ble_setting_title_RL, "field 'mTitleRL'");
    target.mTitleRL = finder.castView(view, R.id.ble_setting_title_RL, "field 'mTitleRL'");
    view = finder.findRequiredView(source, R.id.ble_setting_disconnect_RL, "field 'mDisconnectRL' and method 'Disconnect'");
    target.mDisconnectRL = finder.castView(view, R.id.ble_setting_disconnect_RL, "field 'mDisconnectRL'");
    // DebouncingOnClickListener ignores a click that follows too closely after one it has just
    // handled, so a fast double tap calls Disconnect once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Disconnect();
      }
    });
    view = finder.findRequiredView(source, R.id.ble_setting_pwd_RL, "field 'mPwdRL' and method 'PwdChange'");
    target.mPwdRL = finder.castView(view, R.id.ble_setting_pwd_RL, "field 'mPwdRL'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.PwdChange();
      }
    });
    view = finder.findRequiredView(source, R.id.ble_setting_name_RL, "field 'mNameRL' and method 'NameChange'");
    target.mNameRL = finder.castView(view, R.id.ble_setting_name_RL, "field 'mNameRL'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.NameChange();
      }
    });
    view = finder.findRequiredView(source, R.id.ble_setting_vibrate_RL, "field 'mVibrateRL'");
    target.mVibrateRL = finder.castView(view, R.id.ble_setting_vibrate_RL, "field 'mVibrateRL'");
    view = finder.findRequiredView(source, R.id.ble_setting_lower_RL, "field 'mLowerRL' and method 'TurnChange'");
    target.mLowerRL = finder.castView(view, R.id.ble_setting_lower_RL, "field 'mLowerRL'");
    // The lower, normal and higher rows all call TurnChange with the clicked view, so TurnChange
    // picks the level from that view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.TurnChange(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ble_setting_normal_RL, "field 'mNormalRL' and method 'TurnChange'");
    target.mNormalRL = finder.castView(view, R.id.ble_setting_normal_RL, "field 'mNormalRL'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.TurnChange(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ble_setting_higher_RL, "field 'mHigherRL' and method 'TurnChange'");
    target.mHigherRL = finder.castView(view, R.id.ble_setting_higher_RL, "field 'mHigherRL'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.TurnChange(p0);
      }
    });
    // The calibration view gets a click handler but no field, which is why unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.ble_setting_calibration_tv, "method 'Balance'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Balance();
      }
    });
  }

  /**
   * Only the fields are nulled; the click listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.mTitleRL = null;
    target.mDisconnectRL = null;
    target.mPwdRL = null;
    target.mNameRL = null;
    target.mVibrateRL = null;
    target.mLowerRL = null;
    target.mNormalRL = null;
    target.mHigherRL = null;
  }
}
