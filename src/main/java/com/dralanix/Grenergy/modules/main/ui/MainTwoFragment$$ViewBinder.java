/*
 * Connects MainTwoFragment to its layout through ButterKnife. bind finds fourteen required views
 * in the source, casts each one to the type of the matching target field and stores it there. It
 * then attaches a click listener to four container views, and each listener forwards the click to
 * the target's OnClick. unbind clears the same fourteen fields so the target no longer holds views
 * once its view is destroyed. bind must run before those fields are read, and the quoted field
 * names are used only in error messages.
 */
package com.dralanix.Grenergy.modules.main.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dralanix.Grenergy.R;

public class MainTwoFragment$$ViewBinder<T extends MainTwoFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * If an id is absent from source, findRequiredView throws an exception naming the quoted field
   * or method, so binding stops there and every later field stays unset. castView converts the
   * found View to the field's declared type, such as ImageView or TextView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_fra_two_battery_iv, "field 'mBatteryIv'");
    target.mBatteryIv = finder.castView(view, R.id.main_fra_two_battery_iv, "field 'mBatteryIv'");
    view = finder.findRequiredView(source, R.id.main_fra_two_battery_tv, "field 'mBatteryTv'");
    target.mBatteryTv = finder.castView(view, R.id.main_fra_two_battery_tv, "field 'mBatteryTv'");
    view = finder.findRequiredView(source, R.id.main_fra_two_sub_iv, "field 'mSubIv'");
    target.mSubIv = finder.castView(view, R.id.main_fra_two_sub_iv, "field 'mSubIv'");
    view = finder.findRequiredView(source, R.id.main_fra_two_sub_tv, "field 'mSubTv'");
    target.mSubTv = finder.castView(view, R.id.main_fra_two_sub_tv, "field 'mSubTv'");
    view = finder.findRequiredView(source, R.id.main_fra_two_motor_iv, "field 'mMotorIv'");
    target.mMotorIv = finder.castView(view, R.id.main_fra_two_motor_iv, "field 'mMotorIv'");
    view = finder.findRequiredView(source, R.id.main_fra_two_motor_tv, "field 'mMotorTv'");
    target.mMotorTv = finder.castView(view, R.id.main_fra_two_motor_tv, "field 'mMotorTv'");
    view = finder.findRequiredView(source, R.id.main_fra_two_controller_iv, "field 'mControllerIv'");
    target.mControllerIv = finder.castView(view, R.id.main_fra_two_controller_iv, "field 'mControllerIv'");
    view = finder.findRequiredView(source, R.id.main_fra_two_controller_tv, "field 'mControllerTv'");
    target.mControllerTv = finder.castView(view, R.id.main_fra_two_controller_tv, "field 'mControllerTv'");
    // The six point views bound from here on are the warning markers that the fragment hides at
    // start and then shows and blinks according to the fault bits.
    view = finder.findRequiredView(source, R.id.main_fra_two_battery_wrong_point, "field 'mBatteryWrongPoint'");
    target.mBatteryWrongPoint = finder.castView(view, R.id.main_fra_two_battery_wrong_point, "field 'mBatteryWrongPoint'");
    view = finder.findRequiredView(source, R.id.main_fra_two_sub_wrong_right_point, "field 'mSubWrongRightPoint'");
    target.mSubWrongRightPoint = finder.castView(view, R.id.main_fra_two_sub_wrong_right_point, "field 'mSubWrongRightPoint'");
    view = finder.findRequiredView(source, R.id.main_fra_two_sub_wrong_left_point, "field 'mSubWrongLeftPoint'");
    target.mSubWrongLeftPoint = finder.castView(view, R.id.main_fra_two_sub_wrong_left_point, "field 'mSubWrongLeftPoint'");
    view = finder.findRequiredView(source, R.id.main_fra_two_motor_wrong_left_point, "field 'mMotorWrongLeftPoint'");
    target.mMotorWrongLeftPoint = finder.castView(view, R.id.main_fra_two_motor_wrong_left_point, "field 'mMotorWrongLeftPoint'");
    view = finder.findRequiredView(source, R.id.main_fra_two_motor_wrong_right_point, "field 'mMotorWrongRightPoint'");
    target.mMotorWrongRightPoint = finder.castView(view, R.id.main_fra_two_motor_wrong_right_point, "field 'mMotorWrongRightPoint'");
    view = finder.findRequiredView(source, R.id.main_fra_two_controller_wrong_point, "field 'mControllerWrongPoint'");
    target.mControllerWrongPoint = finder.castView(view, R.id.main_fra_two_controller_wrong_point, "field 'mControllerWrongPoint'");
    // The four containers are looked up only to receive listeners and are not kept in any field.
    // All four route to the same OnClick, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.main_fra_two_battery_RL, "method 'OnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener drops a click that arrives too soon after the previous one, so
        // a quick double tap reaches OnClick only once.
        @Override public void doClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.main_fra_two_sub_RL, "method 'OnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.main_fra_two_motor_RL, "method 'OnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.main_fra_two_controller_RL, "method 'OnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
  }

  /**
   * Only the fourteen fields are cleared here. The listeners set in bind stay on the container
   * views, which the fragment keeps in its cached view.
   */
  @Override public void unbind(T target) {
    target.mBatteryIv = null;
    target.mBatteryTv = null;
    target.mSubIv = null;
    target.mSubTv = null;
    target.mMotorIv = null;
    target.mMotorTv = null;
    target.mControllerIv = null;
    target.mControllerTv = null;
    target.mBatteryWrongPoint = null;
    target.mSubWrongRightPoint = null;
    target.mSubWrongLeftPoint = null;
    target.mMotorWrongLeftPoint = null;
    target.mMotorWrongRightPoint = null;
    target.mControllerWrongPoint = null;
  }
}
