/*
 * Shows whether the battery, sub, motor and controller have faults, using a selected icon, a red
 * label and blinking warning points, all driven by 16-byte frames passed to showAllData. The
 * layout is inflated once and cached. onCreateView binds the views, onViewCreated hides every
 * point and prepares the shared blink animation, and onDestroyView unbinds them. showAllData posts
 * its work through handler, so every view change runs on that handler's thread, using the fault
 * bits in byte 11.
 */
package com.dralanix.Grenergy.modules.main.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseFragment;
import com.dralanix.Grenergy.common.PLog;

public class MainTwoFragment extends BaseFragment {

    //data fields
    private int currentBattery = 0;

    @Bind(R.id.main_fra_two_battery_iv)
    ImageView mBatteryIv;
    @Bind(R.id.main_fra_two_battery_tv)
    TextView mBatteryTv;
    @Bind(R.id.main_fra_two_sub_iv)
    ImageView mSubIv;
    @Bind(R.id.main_fra_two_sub_tv)
    TextView mSubTv;
    @Bind(R.id.main_fra_two_motor_iv)
    ImageView mMotorIv;
    @Bind(R.id.main_fra_two_motor_tv)
    TextView mMotorTv;
    @Bind(R.id.main_fra_two_controller_iv)
    ImageView mControllerIv;
    @Bind(R.id.main_fra_two_controller_tv)
    TextView mControllerTv;
    @Bind(R.id.main_fra_two_battery_wrong_point)
    ImageView mBatteryWrongPoint;
    @Bind(R.id.main_fra_two_sub_wrong_right_point)
    ImageView mSubWrongRightPoint;
    @Bind(R.id.main_fra_two_sub_wrong_left_point)
    ImageView mSubWrongLeftPoint;
    @Bind(R.id.main_fra_two_motor_wrong_left_point)
    ImageView mMotorWrongLeftPoint;
    @Bind(R.id.main_fra_two_motor_wrong_right_point)
    ImageView mMotorWrongRightPoint;
    @Bind(R.id.main_fra_two_controller_wrong_point)
    ImageView mControllerWrongPoint;
    /**
     * This handler is built with no Looper argument, so it uses the Looper of the thread that
     * constructs the fragment. Runnables posted from showAllData run there and do not pass through
     * handleMessage.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    /**
     * A single Animation instance, loaded in initView, is shared by every warning point that
     * blinks. It stays null until onViewCreated, and startanim skips animating while it is null.
     */
    Animation operatingAnim;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated only on the first call. Later calls reuse the same View tree, so
        // visibility and animation state set earlier carry over when the fragment's view is
        // recreated.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_main_two, container, false);
        }
        // the cached view is reused, so views are bound again after each unbind
        ButterKnife.bind(this, view);
        mIsCreateView = true;
        PLog.d("onCreateView");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields, while the view itself stays cached for the next onCreateView.
        ButterKnife.unbind(this);
    }

    @Override
    protected void lazyLoad() {

    }


    private void initView() {
        // All six points start hidden so that none is shown before the first frame arrives.
        mBatteryWrongPoint.setVisibility(View.GONE);
        mSubWrongRightPoint.setVisibility(View.GONE);
        mSubWrongLeftPoint.setVisibility(View.GONE);
        mControllerWrongPoint.setVisibility(View.GONE);
        mMotorWrongLeftPoint.setVisibility(View.GONE);
        mMotorWrongRightPoint.setVisibility(View.GONE);
        operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.twinkle_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
    }


    @OnClick({R.id.main_fra_two_battery_RL, R.id.main_fra_two_sub_RL, R.id.main_fra_two_motor_RL, R.id.main_fra_two_controller_RL})
    void OnClick(View view) {
        switch (view.getId()) {
            case R.id.main_fra_two_battery_RL:
                if (mBatteryIv.isSelected()) {

                }
                break;

        }
    }


    /**
     * Frames of any length other than 16 are ignored. Byte 11 is a bit field, and (data[11] >> n &
     * 1) isolates bit n even though Java bytes are signed. For example, (byte)0x80 is -128,
     * shifting it by 7 gives -1, and & 1 gives 1, so the battery fault shows.
     */
    public void showAllData(final byte[] data) {
        if (data.length == 16) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //剩余电量
                    currentBattery = data[5];
                    //电池
                    if ((data[11] >> 7 & 1) == 0) {
                        mBatteryIv.setSelected(false);
                        mBatteryTv.setTextColor(Color.WHITE);
                        mBatteryWrongPoint.clearAnimation();
                        mBatteryWrongPoint.setVisibility(View.GONE);
                    } else {
                        mBatteryIv.setSelected(true);
                        mBatteryTv.setTextColor(Color.RED);
                        startanim(mBatteryWrongPoint);
                        mBatteryWrongPoint.setVisibility(View.VISIBLE);
                    }
                    //sub 左右
                    if ((data[11] >> 6 & 1) == 0 && (data[11] >> 5 & 1) == 0) {
                        mSubIv.setSelected(false);
                        mSubTv.setTextColor(Color.WHITE);
                        mSubWrongRightPoint.clearAnimation();
                        mSubWrongLeftPoint.clearAnimation();
                        mSubWrongRightPoint.setVisibility(View.GONE);
                        mSubWrongLeftPoint.setVisibility(View.GONE);
                    } else if (1 == (data[11] >> 6 & 1) && (data[11] >> 5 & 1) == 0) {
                        mSubIv.setSelected(true);
                        mSubTv.setTextColor(Color.RED);
                        startanim(mSubWrongRightPoint);
                        mSubWrongRightPoint.setVisibility(View.VISIBLE);
                        mSubWrongLeftPoint.clearAnimation();
                        mSubWrongLeftPoint.setVisibility(View.GONE);
                    } else if ((data[11] >> 6 & 1) == 0 && 1 == (data[11] >> 5 & 1)) {
                        mSubIv.setSelected(true);
                        mSubTv.setTextColor(Color.RED);
                        mSubWrongRightPoint.clearAnimation();
                        mSubWrongRightPoint.setVisibility(View.GONE);
                        startanim(mSubWrongLeftPoint);
                        mSubWrongLeftPoint.setVisibility(View.VISIBLE);
                    } else if (1 == (data[11] >> 6 & 1) && 1 == (data[11] >> 5 & 1)) {
                        mSubIv.setSelected(true);
                        mSubTv.setTextColor(Color.RED);
                        startanim(mSubWrongRightPoint);
                        mSubWrongRightPoint.setVisibility(View.VISIBLE);
                        startanim(mSubWrongLeftPoint);
                        mSubWrongLeftPoint.setVisibility(View.VISIBLE);
                    }
                    //电机 左右
                    if ((data[11] >> 1 & 1) == 0 && (data[11] & 1) == 0) {

                        mMotorIv.setSelected(false);
                        mMotorTv.setTextColor(Color.WHITE);
                        mMotorWrongRightPoint.clearAnimation();
                        mMotorWrongRightPoint.setVisibility(View.GONE);
                        mMotorWrongLeftPoint.clearAnimation();
                        mMotorWrongLeftPoint.setVisibility(View.GONE);
                    } else if (1 == (data[11] >> 1 & 1) && (data[11] & 1) == 0) {
                        mMotorIv.setSelected(true);
                        mMotorTv.setTextColor(Color.RED);
                        startanim(mMotorWrongRightPoint);
                        mMotorWrongRightPoint.setVisibility(View.VISIBLE);
                        mMotorWrongLeftPoint.clearAnimation();
                        mMotorWrongLeftPoint.setVisibility(View.GONE);
                    } else if ((data[11] >> 1 & 1) == 0 && 1 == (data[11] & 1)) {
                        mMotorIv.setSelected(true);
                        mMotorTv.setTextColor(Color.RED);
                        mMotorWrongRightPoint.clearAnimation();
                        mMotorWrongRightPoint.setVisibility(View.GONE);
                        startanim(mMotorWrongLeftPoint);
                        mMotorWrongLeftPoint.setVisibility(View.VISIBLE);
                    } else if (1 == (data[11] >> 1 & 1) && 1 == (data[11] & 1)) {
                        mMotorIv.setSelected(true);
                        mMotorTv.setTextColor(Color.RED);
                        startanim(mMotorWrongRightPoint);
                        mMotorWrongRightPoint.setVisibility(View.VISIBLE);
                        startanim(mMotorWrongLeftPoint);
                        mMotorWrongLeftPoint.setVisibility(View.VISIBLE);
                    }
                    //控制器
                    if ((data[11] >> 2 & 1) == 0&&(data[11] >> 3 & 1) == 0&&(data[11] >> 4 & 1) == 0) {

                        mControllerIv.setSelected(false);
                        mControllerTv.setTextColor(Color.WHITE);
                        mControllerWrongPoint.clearAnimation();
                        mControllerWrongPoint.setVisibility(View.GONE);
                    } else if (1 == (data[11] >> 2 & 1)||1 == (data[11] >> 3 & 1)||1 == (data[11] >> 4 & 1)) {
                        mControllerIv.setSelected(true);
                        mControllerTv.setTextColor(Color.RED);
                        startanim(mControllerWrongPoint);
                        mControllerWrongPoint.setVisibility(View.VISIBLE);
                    }

                }
            });
        }
    }

    /**
     * 开始动画
     */
    private void startanim(ImageView image) {
        // Only starts the blink; making the point visible is left to the caller, which sets
        // VISIBLE right after this call.
        if (operatingAnim != null) {
            image.startAnimation(operatingAnim);
        }
    }


}
