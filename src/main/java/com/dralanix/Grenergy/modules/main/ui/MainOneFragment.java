/*
 * Displays device readings from 16-byte packets: a value on the gauge mDB, a percentage on the
 * round bar mRPB, a mileage figure, and four mode indicators (type, light, lock, follow). Taps on
 * its controls become orders sent through mMainActivity.hrbleDeviceAction.setorder. showAllData
 * posts each packet to the fragment's Handler, unpacks the bit fields and readings, and redraws an
 * indicator only when its value differs from the one last drawn. OnClick changes the local mode
 * fields and sends them, but indicators are redrawn only from initView and showAllData, so the
 * screen follows the state the device reports back.
 */
package com.dralanix.Grenergy.modules.main.ui;

import android.app.Service;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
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
import com.dralanix.Grenergy.common.view.DashboardView;
import com.dralanix.Grenergy.common.view.HighlightCR;
import com.dralanix.Grenergy.common.view.MainDrawA;
import com.dralanix.Grenergy.common.view.RoundProgressBar;
import com.dralanix.Grenergy.common.view.SVProgress.SVProgressHUD;

import java.util.ArrayList;

public class MainOneFragment extends BaseFragment {

    @Bind(R.id.main_fra_one_speed_tv)
    TextView mSpeedTv;
    @Bind(R.id.main_fra_one_mile_tv)
    TextView mMileTv;
    @Bind(R.id.main_fra_one_battery_tv)
    TextView mBatteryTv;
    @Bind(R.id.main_fra_one_type_tv)
    TextView mTypeTv;
    @Bind(R.id.main_fra_one_light_tv)
    TextView mLightTv;
    @Bind(R.id.main_fra_one_light_iv)
    ImageView mLightIv;
    @Bind(R.id.main_fra_one_light_bg_iv)
    ImageView mLightBGIv;
    @Bind(R.id.main_fra_one_lock_tv)
    TextView mLockTv;
    @Bind(R.id.main_fra_one_lock_iv)
    ImageView mLockIv;
    @Bind(R.id.main_fra_one_follow_tv)
    TextView mFollowTv;
    @Bind(R.id.main_fra_one_follow_iv)
    ImageView mFollowIv;
    @Bind(R.id.main_fra_one_follow_bg_iv)
    ImageView mFollowBGIv;
    @Bind(R.id.main_fra_one_rpb)
    RoundProgressBar mRPB;
    @Bind(R.id.main_fra_one_speed_dv)
    DashboardView mDB;
    /**
     * Set in initData from mApplication and null before onViewCreated. Every order and vibration
     * goes through it, so it must be set before a bound click can fire.
     */
    private MainActivity  mMainActivity;
    /**
     * Holds the single highlight range handed to mDB; it is cleared and refilled with one entry
     * per packet.
     */
    ArrayList<HighlightCR> DbHight = new ArrayList<>();
    /**
     * Upper bound of the round bar, cast to int in drawRound. The bar receives data[5] directly,
     * so a reading of 100 fills it.
     */
    double maxbattery = 100;
    /**
     * Cached root view. It survives onDestroyView, so the layout is inflated only once per
     * fragment instance.
     */
    private View view;
    private MainDrawA paint = new MainDrawA();
    /**
     * Current modes: type 0..2, lighttype 0..2, locktype and followtype 0..1. Both OnClick and
     * showAllData write them, and the next packet overwrites whatever a click set.
     */
    private int type = 0;
    private int lighttype = 0;
    private int locktype = 0;
    private int followtype = 0;
    /**
     * Values last drawn by showAllData. No unpacked bit field can be -1, so starting at -1 forces
     * the first packet to redraw every indicator.
     */
    private int typelast = -1;
    private int lighttypelast = -1;
    private int locktypelast = -1;
    private int followtypelast = -1;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null){
            view = inflater.inflate(R.layout.fragment_main_one,container,false);
        }
        // the cached view is reused, so views are bound again after each unbind
        ButterKnife.bind(this,view);
        mIsCreateView = true;
        PLog.d("onCreateView");
        return view;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs first, so mMainActivity is set before initView and before any click
        // handler can use it.
        initData();
        initView();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    protected void lazyLoad() {

    }
    private void initData(){
        // mApplication comes from the base class. Its mMainActivity must already be set when the
        // view is created, because clicks and Vibrate dereference it.
        mMainActivity = mApplication.mMainActivity;
    }
    private void initView(){
        mMileTv.setText("0");
        // Car_Battery is a format string filled with 0; the percent sign is appended outside it.
        mBatteryTv.setText(String.format(getString(R.string.Car_Battery),0) + "%");
        drawRound();
        operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.scan_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        // Draws each indicator for the starting field values without updating the *last fields, so
        // the first packet still redraws them all.
        TypeChange(type);
        LightTypeChange(lighttype);
        LockTypeChange(locktype);
        FollowTypeChange(followtype);
    }
    private void drawRound(){
        // The three colours go into paint's colour array in this order before maindraw reads it.
        // The max comes from maxbattery, so 100.0 becomes 100.
        paint.getColorArray().add(Color.BLACK);
        paint.getColorArray().add(ContextCompat.getColor(getContext(), R.color.Blue_RPB_Start));
        paint.getColorArray().add(ContextCompat.getColor(getContext(),R.color.Blue_RPB_End));
        paint.setProgress(0);
        paint.setMax((int)maxbattery);
        mRPB.maindraw(paint);
    }
    @OnClick({R.id.main_fra_one_up_iv,
            R.id.main_fra_one_down_iv,
            R.id.main_fra_one_lock_iv,
            R.id.main_fra_one_light_iv,
            R.id.main_fra_one_follow_iv})
    void OnClick(View v){
        // While locktype is non-zero, up, down, light and follow show the LSBLE_BLE_UnLock notice
        // and send nothing. The lock image is gated on followtype instead. Each control sends its
        // own second setorder argument: 16, 17, 18 or 19.
        switch (v.getId()){
            case R.id.main_fra_one_up_iv:
                // type is clamped to 0..2, but setorder is still sent at the limit. For example,
                // pressing up at type 2 sends 2 again.
                if (locktype == 0) {
                    if (type < 2) {
                        type++;
                    }
                    mMainActivity.hrbleDeviceAction.setorder(type, 16);
                } else
                    SVProgressHUD.showInfoWithStatus(mContext, getString(R.string.LSBLE_BLE_UnLock));
                break;
            case R.id.main_fra_one_down_iv:
                if (locktype == 0) {
                    if (type > 0) {
                        type--;
                    }
                    mMainActivity.hrbleDeviceAction.setorder(type, 16);
                } else
                    SVProgressHUD.showInfoWithStatus(mContext, getString(R.string.LSBLE_BLE_UnLock));
                break;
            case R.id.main_fra_one_light_iv:
                if (locktype == 0) {
                    // Cycles 0 → 1 → 2 → 0, vibrating on each step, then sends the new value.
                    if (lighttype == 0) {
                        lighttype = 1;
                        Vibrate(300);
                    } else if (lighttype == 1) {
                        lighttype = 2;
                        Vibrate(300);
                    } else if (lighttype == 2) {
                        lighttype = 0;
                        Vibrate(300);
                    }
                    mMainActivity.hrbleDeviceAction.setorder(lighttype, 17);
                } else
                    SVProgressHUD.showInfoWithStatus(mContext, getString(R.string.LSBLE_BLE_UnLock));
                break;
            case R.id.main_fra_one_lock_iv:
                // Toggles locktype between 0 and 1 only when followtype is 0. With followtype 1 it
                // shows the LSBLE_Cancel_Balancing notice, and any other followtype does nothing.
                if (followtype == 0) {
                    if (locktype == 0) {
                        locktype++;
                        Vibrate(300);
                    } else if (locktype == 1) {
                        locktype = 0;
                        Vibrate(300);
                    }
                    mMainActivity.hrbleDeviceAction.setorder(locktype, 18);
                }else if (followtype == 1){
                    SVProgressHUD.showInfoWithStatus(mContext, getString(R.string.LSBLE_Cancel_Balancing));
                }
                break;
            case R.id.main_fra_one_follow_iv:
                if (locktype == 0) {
                    // Toggles followtype between 0 and 1, vibrating on each change.
                    if (followtype < 1) {
                        followtype++;
                        Vibrate(300);
                    } else if (followtype == 1) {
                        followtype = 0;
                        Vibrate(300);
                    }
                    mMainActivity.hrbleDeviceAction.setorder(followtype, 19);
                }else
                    SVProgressHUD.showInfoWithStatus(mContext, getString(R.string.LSBLE_BLE_UnLock));
                break;
            default:
                break;
        }
    }
    /**
     * Loaded in initView. Only its non-null check matters, since startNewAnim gives each view a
     * fresh Animation.
     */
    Animation operatingAnim;
    /**
     * Values outside 0..2 leave the text as it was.
     */
    private void TypeChange(int type){
        if (type==0)
            mTypeTv.setText(R.string.Car_Beginner);
        else if (type==1)
            mTypeTv.setText(R.string.Car_Common);
        else if (type==2)
            mTypeTv.setText(R.string.Car_Master);
    }

    /**
     * States 0 and 1 hide the background image and stop its animation; state 2 shows it and starts
     * a new scan animation. Any other value changes nothing.
     */
    private void LightTypeChange(int type){
        if (type==0){
            mLightBGIv.setVisibility(View.GONE);
            mLightBGIv.clearAnimation();
            mLightIv.setBackgroundResource(R.drawable.main_fra_one_light_off);
            mLightTv.setText(R.string.Car_Light_Off);
            mLightTv.setTextColor(ContextCompat.getColor(getContext(),R.color.Gray_hint));
        }
        else if (type==1){
            mLightBGIv.setVisibility(View.GONE);
            mLightBGIv.clearAnimation();
            mLightIv.setBackgroundResource(R.drawable.main_fra_one_light_on);
            mLightTv.setText(R.string.Car_Light_On);
            mLightTv.setTextColor(Color.WHITE);
        }else if (type==2){
            mLightBGIv.setVisibility(View.VISIBLE);
            if (operatingAnim != null)
                startNewAnim(mLightBGIv);
            mLightIv.setBackgroundResource(R.drawable.main_fra_one_light_auto);
            mLightTv.setText(R.string.Car_Light_Auto);
            mLightTv.setTextColor(ContextCompat.getColor(getContext(),R.color.Blue_Text));
        }
    }
    /**
     * locktype 0 uses the lock_on image and text in grey, and 1 uses the lock_off pair in white.
     * Other values change nothing.
     */
    private void LockTypeChange(int type){
        if (type==0) {
            mLockIv.setBackgroundResource(R.drawable.main_fra_one_lock_on);
            mLockTv.setText(R.string.Car_Lock_On);
            mLockTv.setTextColor(ContextCompat.getColor(getContext(), R.color.Gray_hint));
        }else if (type==1){
            mLockIv.setBackgroundResource(R.drawable.main_fra_one_lock_off);
            mLockTv.setText(R.string.Car_Lock_Off);
            mLockTv.setTextColor(Color.WHITE);
        }
    }
    /**
     * Two states: 1 shows the background and starts its animation, and 0 hides it and clears the
     * animation.
     */
    private void FollowTypeChange(int type){
        if (type==0) {
            mFollowBGIv.setVisibility(View.GONE);
            mFollowBGIv.clearAnimation();
            mFollowIv.setBackgroundResource(R.drawable.main_fra_one_follow_off);
            mFollowTv.setText(R.string.Car_Follow_Off);
            mFollowTv.setTextColor(ContextCompat.getColor(getContext(), R.color.Gray_hint));
        }else if (type==1){
            mFollowBGIv.setVisibility(View.VISIBLE);
            if (operatingAnim != null)
                startNewAnim(mFollowBGIv);
            mFollowIv.setBackgroundResource(R.drawable.main_fra_one_follow_auto);
            mFollowTv.setText(R.string.Car_Follow_Auto);
            mFollowTv.setTextColor(ContextCompat.getColor(getContext(), R.color.Blue_Text));
        }
    }
    /**
     * Loads a new Animation on every call, so the light and follow backgrounds never share one
     * instance. The linear interpolator keeps the scan at a constant rate.
     */
    private void startNewAnim(View v){
        Animation newAnim = AnimationUtils.loadAnimation(getContext(), R.anim.scan_anim);
        LinearInterpolator lin = new LinearInterpolator();
        newAnim.setInterpolator(lin);
        v.startAnimation(newAnim);
    }
    /**
     * The no-argument constructor binds it to the Looper of the thread that creates the fragment.
     * handleMessage is empty, and the handler is used only through post.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }

    };


    /**
     * Vibrates only when the activity's isOneVibrete() returns true. time is in milliseconds, and
     * every caller passes 300.
     */
    private void Vibrate( long time) {
        if (mMainActivity.isOneVibrete()) {
            Vibrator vib = (Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE);
            vib.vibrate(time);
        }
    }
    /**
     * Packets of any length other than 16 are ignored. The posted Runnable reads data when it
     * runs, not when it is posted.
     */
    public void showAllData(final byte[] data) {
        if (data.length==16) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // byte 10 packs the mode, light, lock and follow states as bit fields
                    type = data[10] & 0x03;
                    // Bits 2–3 hold lighttype, bit 4 locktype and bit 5 followtype; bits 0–1 give
                    // type. For example, data[10] = 0x36 gives type 2, lighttype 1, locktype 1 and
                    // followtype 1.
                    lighttype = (data[10] >> 2) & 0x03;
                    locktype = (data[10] >> 4) & 0x01;
                    followtype = (data[10] >> 5) & 0x01;
                    if (typelast != type) {
                        TypeChange(type);
                        typelast = type;
                    }
                    if (lighttypelast != lighttype) {
                        LightTypeChange(lighttype);
                        lighttypelast = lighttype;
                    }
                    if (locktypelast != locktype) {
                        LockTypeChange(locktype);
                        locktypelast = locktype;
                    }
                    // The application's isBalance flag changes only together with the follow
                    // indicator, when followtype differs from the last drawn value.
                    if (followtypelast != followtype) {
                        FollowTypeChange(followtype);
                        followtypelast = followtype;
                        if (followtype ==1){
                            mApplication.isBalance = true;
                        }else if (followtype ==0){
                            mApplication.isBalance = false;
                        }
                    }
                    // data[4] is a signed byte, so %1$d prints it in the range -128..127.
                    mSpeedTv.setText(String.format("%1$d",data[4]));
                    // 设置实时时速 数据
                    int speedangle = (162 * data[4]) / 12;
                    if (DbHight != null) {
                        DbHight.clear();
                    }
                    // speedangle scales data[4] by 162/12 using integer division: data[4] = 6
                    // gives 81, and data[4] = 5 gives 67. The gauge gets one range built from 135,
                    // that value and the Blue_Text colour.
                    DbHight.add(new HighlightCR(135, speedangle, getResources().getColor(R.color.Blue_Text)));
                    mDB.setStripeHighlightColorAndRange(DbHight);
                    // data[5] is both the shown percentage and the bar progress. Below 25 the
                    // application's isPowerLow flag is set, and at 25 or above it is cleared.
                    mBatteryTv.setText(String.format(getString(R.string.Car_Battery),data[5]) + "%");
                    mRPB.setProgress(data[5]);
                    if (data[5]<25){
                        mApplication.isPowerLow = true;
                    }else {
                        mApplication.isPowerLow = false;
                    }
                    // %02X turns each byte into two unsigned hex digits. data[7] is the high byte
                    // and data[6] the low byte of the whole part, and data[8] adds hundredths. For
                    // example, bytes 7, 6 and 8 of 0x01, 0x2C and 0x32 give 300 + 50 × 0.01 =
                    // 300.5.
                    float allmiledata = (float)(Integer.parseInt(String.format("%02X",data[7]) + String.format("%02X",data[6]), 16)+ Integer.parseInt(String.format("%02X",data[8]), 16)* 0.01);
                    mMileTv.setText(allmiledata + "");
                }
            });
        }
    }
}
