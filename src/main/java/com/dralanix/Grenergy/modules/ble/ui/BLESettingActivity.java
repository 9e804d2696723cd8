/*
 * Shows the settings screen for a connected Bluetooth device and turns taps into device actions:
 * disconnect, password change, rename, sensitivity level and a calibration order, plus a vibration
 * flag kept by mMainActivity. Password and name input is checked in dialog callbacks, which post
 * numbered messages to mHandler. mHandler shows the matching notice or, for code 16, sends the new
 * password. Broadcast results are moved onto the UI thread and mapped to the same handler codes,
 * except sensitivity results, which update the selected icon through setClick. mMainActivity is
 * taken in initData and used by every click handler.
 */
package com.dralanix.Grenergy.modules.ble.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.dralanix.Grenergy.common.utils.Util;
import com.dralanix.Grenergy.common.view.Dialog;
import com.dralanix.Grenergy.common.view.SVProgress.SVProgressHUD;
import com.dralanix.Grenergy.modules.main.ui.MainActivity;

import java.io.UnsupportedEncodingException;

/**
 * Settings screen for the connected device. Every device command goes through
 * mMainActivity.hrbleDeviceAction. Results come back as broadcasts, which are only received while
 * the screen is resumed.
 */
public class BLESettingActivity extends BaseActivity {

    @Bind(R.id.ble_setting_title_RL) RelativeLayout mTitleRL;
    @Bind(R.id.ble_setting_disconnect_RL) RelativeLayout mDisconnectRL;
    @Bind(R.id.ble_setting_pwd_RL) RelativeLayout mPwdRL;
    @Bind(R.id.ble_setting_name_RL) RelativeLayout mNameRL;
    @Bind(R.id.ble_setting_vibrate_RL) RelativeLayout mVibrateRL;
    @Bind(R.id.ble_setting_lower_RL) RelativeLayout mLowerRL;
    @Bind(R.id.ble_setting_normal_RL) RelativeLayout mNormalRL;
    @Bind(R.id.ble_setting_higher_RL) RelativeLayout mHigherRL;

    private ImageButton mBackBtn;
    private TextView mLowerTv;
    private TextView mNormalTv;
    private TextView mHigherTv;

    private ImageView mVibrateIv;
    private ImageView mLowerIv;
    private ImageView mNormalIv;
    private ImageView mHigherIv;
    /**
     * The icons are ordered low, normal, higher, so an index here equals the level number that
     * TurnChange sends and the Turn extra reports.
     */
    private ImageView[] mTypeIv;//灵敏度选择图标
    private BroadcastReceiver receiver;
    private MainActivity mMainActivity;
    /**
     * Index into mTypeIv of the currently selected icon. setClick compares against it, so a
     * repeated result for the same level changes nothing.
     */
    private int current;
    /**
     * Written by the password dialog just before message 16 is posted, and read by mHandler when
     * that message is handled.
     */
    private String newpwd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_setting);
        ButterKnife.bind(this);
        PLog.i("onCreate:"+mContext.toString());
        // initData runs first because initView reads the vibrate state from mMainActivity.
        initData();
        initView();
    }

    private void initData() {
        // One receiver instance is created here. The same instance is registered on each resume
        // and unregistered on each pause.
        receiver = new MyBroadcast();
        mMainActivity = mApplication.mMainActivity;
    }

    private void initView() {
        // 标题栏
        TextView mTitleTV = (TextView) mTitleRL.findViewById(R.id.part_title_bar_center_text);
        mTitleTV.setText(R.string.BLE_Setting);
        mBackBtn = (ImageButton) mTitleRL.findViewById(R.id.part_title_bar_left_letter_btn);
        mBackBtn.setBackgroundResource(R.drawable.all_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 断开连接
        TextView mDisconnectTV = (TextView) mDisconnectRL.findViewById(R.id.part_bs_tv);
        mDisconnectTV.setText(R.string.BLE_Disconnect);

        // 修改密码
        TextView mPwdTV = (TextView) mPwdRL.findViewById(R.id.part_bs_tv);
        mPwdTV.setText(R.string.BLE_ModifyPwd);

        // 修改名称
        TextView mNameTV = (TextView) mNameRL.findViewById(R.id.part_bs_tv);
        mNameTV.setText(R.string.BLE_ModifyName);

        // 震动开关
        mVibrateIv = (ImageView)mVibrateRL.findViewById(R.id.part_bs2_iv);
        // The icon is set from mMainActivity's stored value, not from a local flag, so it always
        // reflects what mMainActivity holds.
        mVibrateIv.setSelected(mMainActivity.isOneVibrete());
        mVibrateIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is read back after the toggle so it matches mMainActivity even if the
                // setter changes the value.
                mMainActivity.setOneVibrete(!mMainActivity.isOneVibrete());
                mVibrateIv.setSelected(mMainActivity.isOneVibrete());
            }
        });

        // 低灵敏度
        mLowerTv = (TextView) mLowerRL.findViewById(R.id.part_all_ti_tv_2);
        mLowerTv.setText(R.string.BLE_SensitivityLower);
        mLowerIv = (ImageView) mLowerRL.findViewById(R.id.part_all_ti_iv_2);
        // 中灵敏度
        mNormalTv = (TextView) mNormalRL.findViewById(R.id.part_all_ti_tv_2);
        mNormalTv.setText(R.string.BLE_SensitivityNormal);
        mNormalIv = (ImageView) mNormalRL.findViewById(R.id.part_all_ti_iv_2);
        // 高灵敏度
        mHigherTv = (TextView) mHigherRL.findViewById(R.id.part_all_ti_tv_2);
        mHigherTv.setText(R.string.BLE_SensitivityHigher);
        mHigherIv = (ImageView) mHigherRL.findViewById(R.id.part_all_ti_iv_2);

        // 默认底色
        mLowerRL.setBackgroundResource(R.drawable.layout_gray);
        mNormalRL.setBackgroundResource(R.drawable.layout_gray);
        mHigherRL.setBackgroundResource(R.drawable.layout_gray);

        // 灵敏度图标, 初始选中第一项
        mTypeIv = new ImageView[3];
        mTypeIv[0] = mLowerIv;
        mTypeIv[1] = mNormalIv;
        mTypeIv[2] = mHigherIv;
        // current starts at 1 so that setClick(0) differs from it: the call deselects mTypeIv[1],
        // selects mTypeIv[0] and sets current to 0. If current started at 0, the call would return
        // without selecting anything.
        current = 1;
        setClick(0);
    }

    //灵敏度设置
    @OnClick({R.id.ble_setting_lower_RL, R.id.ble_setting_normal_RL, R.id.ble_setting_higher_RL}) void TurnChange(View view) {
        // Only sends the level (0 lower, 1 normal, 2 higher) with the second argument 0x14. The
        // highlighted icon changes later, when an ACTION_Set_Turn broadcast reports the level
        // back.
        switch (view.getId()) {
            case R.id.ble_setting_lower_RL:
                mMainActivity.hrbleDeviceAction.setorder(0,0x14);
                break;
            case R.id.ble_setting_normal_RL:
                mMainActivity.hrbleDeviceAction.setorder(1,0x14);
                break;
            case R.id.ble_setting_higher_RL:
                mMainActivity.hrbleDeviceAction.setorder(2,0x14);
                break;
        }
    }

    //断开连接
    @OnClick(R.id.ble_setting_disconnect_RL) void Disconnect() {
        // The screen stays open here; it closes only after the ACTION_Disconnect broadcast posts
        // messages 3 and 17.
        mMainActivity.hrbleDeviceAction.disconnect();
    }

    //修改密码
    @OnClick(R.id.ble_setting_pwd_RL) void PwdChange() {
        Dialog.showInputconfirmDialog(mContext,
                getString(R.string.LS_ModifyBLEPassword), "0123456789",
                6,
                getString(R.string.LS_ModifyBLE_PasswordOld),
                getString(R.string.LS_Passwordlengthis6New),
                getString(R.string.LS_ModifyBLE_PasswordNew_Confirm),
                getString(R.string.cancel), getString(R.string.modify),
                new Dialog.DialogInputconfirmClickListener() {
                    @Override
                    public void confirm(String oldinput,String input,String inputconfirm) {
                        // The checks run in a fixed order, and the first failure picks the
                        // message. Old length not 6 gives 5. Old not equal to the stored password
                        // gives 8. New length not 6 gives 5. New equal to old gives 7. New not
                        // equal to the confirmation gives 6. For example, old 123456 matching the
                        // stored password with 654321 typed twice stores newpwd and posts 16.
                        if(oldinput.length()==6){
                            if(oldinput.equals(mMainActivity.hrbleDeviceAction.getPwd())){
                                if(input.length()==6){
                                    if(oldinput.equals(input)){
                                        // This check comes before the confirmation match, so
                                        // reusing the old password reports 7 even when both new
                                        // entries agree.
                                        mHandler.sendEmptyMessage(7);
                                    }else if(input.equals(inputconfirm)){//合法,开始设置
                                        newpwd = input;
                                        // newpwd has to be set before the message is posted,
                                        // because case 16 reads it.
                                        mHandler.sendEmptyMessage(16);
                                    }else {
                                        mHandler.sendEmptyMessage(6);
                                    }
                                }else {
                                    mHandler.sendEmptyMessage(5);
                                }
                            }else {
                                mHandler.sendEmptyMessage(8);
                            }
                        }else {
                            mHandler.sendEmptyMessage(5);
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                });
    }

    //修改名称
    @OnClick(R.id.ble_setting_name_RL) void NameChange() {
        Dialog.showInputDialog(this,
                getString(R.string.LS_ModifyBLEName),
                "qwertyuiopasdfghjklzxcvbnm0123456789QWERTYUIOPASDFGHJKLZXCVBNM`,./;'[]-=*-+\\~!@#$%^&*()", 15,
                getString(R.string.LS_ModifyBLEName),
                "123",
                new Dialog.DialogInputClickListener() {
                    @Override
                    public void confirm(String input) {
                        // TextUtils.isEmpty treats null and an empty string alike, so both show
                        // message 9 instead of sending a rename.
                        if (!TextUtils.isEmpty(input)) {
                            mMainActivity.hrbleDeviceAction.renameble(input);
                        } else {
                            mHandler.sendEmptyMessage(9);
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                });
    }

    //PV200设置平衡
    @OnClick(R.id.ble_setting_calibration_tv) void Balance()
    {
        Dialog.showSelectDialog(mContext,
                getString(R.string.BLE_CalibrationBalancePop),
                getString(R.string.cancel), getString(R.string.BLE_Calibrate),
                new Dialog.DialogClickListener()
                {
            @Override
            public void confirm() throws UnsupportedEncodingException {
                // Uses the same setorder call as TurnChange, here with 1 and 0x15. Cancel sends
                // nothing.
                mMainActivity.hrbleDeviceAction.setorder(1,0x15);
            }
            @Override
            public void cancel() {

            }
        });
    }

    //设置灵敏度
    private void setClick(int position) {
        // Icons change only when the level changes, and the old index is cleared before current
        // moves to the new one. position must be 0 to 2 because it indexes mTypeIv.
        if (position != current) {
            //如果不一致
            mTypeIv[current].setSelected(false);
            mTypeIv[position].setSelected(true);
            current = position;
        }
    }

    /**
     * The handler is created on the thread that constructs the activity and is tied to that
     * thread's looper, so handleMessage runs there. The message codes are shared by the dialog
     * callbacks and the broadcast receiver.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 设置成功
                    SVProgressHUD.showSuccessWithStatus(mContext, getString(R.string.set_success), 1000);
                    break;
                case 2:
                    // 设置失败
                    SVProgressHUD.showErrorWithStatus(mContext, getString(R.string.set_fail),1000);
                    break;
                case 3:
                    // 连接丢失
                    SVProgressHUD.showErrorWithStatus(mContext, getString(R.string.LSBLE_BikeHasBeenDisconnected),1000);
                    break;
                case 5:
                    // 密码长度错误提示
                    SVProgressHUD.showInfoWithStatus(mContext, getString(R.string.LSBLE_BLE_PwdTip));
                    break;
                case 6:
                    // 两次密码不一致
                    SVProgressHUD.showInfoWithStatus(mContext, getString(R.string.LS_ModifyBLE_PasswordNew_NotMatch));
                    break;
                case 7:
                    //新密码与原密码一致
                    SVProgressHUD.showInfoWithStatus(mContext, getString(R.string.LS_ModifyBLE_PasswordOld_New));
                    break;
                case 8:
                    //原密码错误
                    SVProgressHUD.showInfoWithStatus(mContext, getString(R.string.LS_ModifyBLE_PasswordOld_Old));
                    break;
                case 9:
                    //新名字不能为空
                    SVProgressHUD.showInfoWithStatus(mContext, getString(R.string.LS_NewNameCannotEmpty));
                    break;
                case 16:
                    // The stored password is updated right after the order is sent, without
                    // waiting for a result broadcast, so the next change dialog checks against
                    // newpwd.
                    mMainActivity.hrbleDeviceAction.setpwdorder(Util.passwdToByte(newpwd));
                    mMainActivity.hrbleDeviceAction.setPwd(newpwd);
                    break;
                case 17:
                    // Posted 1000 ms after message 3, so the 1000 ms disconnection notice runs its
                    // course before the screen closes.
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterRecevier();
    }

    /**
     * Listens for four actions; onReceive ignores any other action.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.ble.broad.action.ACTION_Disconnect");
        intentFilter.addAction("android.ble.broad.action.ACTION_Set_Turn");
        intentFilter.addAction("android.ble.broad.action.ACTION_Setting_Success");
        intentFilter.addAction("android.ble.broad.action.ACTION_Setting_Fail");
        // Registration goes through BaseActivity's registerAppReceiver, while removal uses the
        // plain unregisterReceiver.
        registerAppReceiver(receiver, intentFilter);
    }

    private void unregisterRecevier() {
        // Any exception from unregistering, for example for a receiver that is not registered, is
        // dropped so onPause still completes.
        try {
            unregisterReceiver(receiver);
        } catch (Exception ex) {
        }
    }

    private class MyBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("android.ble.broad.action.ACTION_Disconnect".equals(action)) {
                //PV200断开连接
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(3);
                        mHandler.sendEmptyMessageDelayed(17, 1000);
                    }
                });
            } else if ("android.ble.broad.action.ACTION_Set_Turn".equals(action)) {
                //灵敏度设置成功
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing Turn extra reads as 0 and selects the lower icon.
                        setClick(intent.getIntExtra("Turn",0));
                    }
                });
            } else if ("android.ble.broad.action.ACTION_Setting_Success".equals(action)) {
                //设置成功
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(1);
                    }
                });
            } else if ("android.ble.broad.action.ACTION_Setting_Fail".equals(action)) {
                //设置失败
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(2);
                    }
                });
            }
        }
    }
}
