/*
 * Runs the main screen of a Bluetooth device app. It creates one BLEDeviceAction with an inner
 * callback, and it shows either a scan prompt or a two-page pager depending on the link's
 * isConnect flag. Most link events become action-only broadcasts for other screens. stateResult
 * instead feeds raw status frames to whichever pager fragment is visible, raises at most one
 * low-value warning per connection, and records version and mode flags in the shared application
 * object once per connection. onCreate must bind views, then build the device action, then build
 * the title bar and pager, because each step uses what the one before it set.
 */
package com.dralanix.Grenergy.modules.main.ui;

import android.Manifest;
import android.app.ActivityManager;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseActivity;
import com.dralanix.Grenergy.common.PLog;
import com.dralanix.Grenergy.common.utils.DensityUtil;
import com.dralanix.Grenergy.common.utils.SharedPreferenceUtil;
import com.dralanix.Grenergy.common.view.Dialog;
import com.dralanix.Grenergy.common.view.SVProgress.SVProgressHUD;
import com.dralanix.Grenergy.modules.ble.forlib.BLEDeviceAction;
import com.dralanix.Grenergy.modules.ble.forlib.BLEInterfaceUtil;
import com.dralanix.Grenergy.modules.ble.ui.BLESettingActivity;
import com.dralanix.Grenergy.modules.ble.ui.ScanActivity;
import com.dralanix.Grenergy.modules.me.ui.MeActivity;
import com.dralanix.Grenergy.modules.me.ui.UpdateActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class MainActivity extends BaseActivity{
    @Bind(R.id.main_title)
    RelativeLayout mTitleRL;

    @Bind(R.id.main_scan_btn)
    Button mScanBtn;

    @Bind(R.id.main_center_LL)
    LinearLayout mCenterLL;

    @Bind(R.id.main_title_tv)
    TextView mTitleTv;

    ImageButton mToSetBtn;

    @Bind(R.id.main_vp)
    ViewPager mVp;

    @Bind(R.id.main_vp_indicator)
    LinearLayout mIndicatorLL;

    /**
     * Holds the pager's indicator dots, with index i belonging to page i. initIndicator fills it
     * and onPageSelected recolours it.
     */
    private ArrayList<ImageView> mDotImgList = new ArrayList<ImageView>();

    /**
     * Created once with the activity. FragmentAdapter returns these same instances, or takes the
     * ones a recreated activity gets back, and stateResult calls them directly, so they stay the
     * pager's fragments.
     */
    private MainOneFragment mOneFra = new MainOneFragment();
    private MainTwoFragment mTwoFra = new MainTwoFragment();

    /**
     * Set by the first back press and cleared by a delayed runnable 2000 ms later. While it is
     * true, a back press exits.
     */
    private boolean mIsExit;

    private boolean mOneVibrete = true;

    public static final int ToConnectBLE = 11;

    /**
     * Limits the low-value dialog in stateResult to once per connection. The disconnect callback
     * resets it.
     */
    private boolean isShowLow = false;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int Request_Write = 200;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must happen before initView and initVP, because both dereference bound fields
        // such as mTitleRL, mVp and mIndicatorLL.
        ButterKnife.bind(this);
        PLog.i("onCreate:" + mContext.toString());
        // initData runs first so that hrbleDeviceAction exists before onResume reads its isConnect
        // flag.
        initData();
        initView();
        initVP();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-syncs the layout every time the screen returns, since the link may have opened or
        // closed while another screen was in front. The connected branch hides the scan prompt and
        // shows the pager. The other branch matches what the disconnect callback applies.
        if (hrbleDeviceAction.isConnect) {
            mScanBtn.setVisibility(View.GONE);
            mCenterLL.setVisibility(View.GONE);
            mTitleTv.setVisibility(View.VISIBLE);
            mVp.setVisibility(View.VISIBLE);
            mIndicatorLL.setVisibility(View.VISIBLE);
            mToSetBtn.setVisibility(View.VISIBLE);
        } else {
            mScanBtn.setVisibility(View.VISIBLE);
            mCenterLL.setVisibility(View.VISIBLE);
            mTitleTv.setVisibility(View.GONE);
            mVp.setVisibility(View.GONE);
            mIndicatorLL.setVisibility(View.GONE);
            mToSetBtn.setVisibility(View.GONE);
        }

        // Runs on every resume, so the request is made again on each return while the permission
        // stays ungranted.
        getWritePermission();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press shows a toast and arms mIsExit. A second press within 2000 ms
        // closes the vehicle link and finishes the activity. Returning true consumes the key, so
        // the default back handling does not also close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsExit) {
                hrbleDeviceAction.disconnect();
                finish();
            } else {
                Toast.makeText(MainActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
                mIsExit = true;
                // The Handler is created on the main thread here, so the runnable that disarms
                // mIsExit also runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsExit = false;
                    }
                }, 2000);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void getWritePermission(){
        // Runtime permission checks apply only from API 23. Older versions grant the permission at
        // install time, so nothing is requested.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)  != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE},Request_Write);
            }
        }
    }

    public boolean isOneVibrete() {
        return mOneVibrete;
    }

    public void setOneVibrete(boolean mOneVibrete) {
        this.mOneVibrete = mOneVibrete;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case Request_Write:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//允许
                }
                break;
            default:
                break;
        }

    }

    /**
     * Reads the single front task's top activity and tests whether its class name contains the
     * package plus this class's path. It is true only while this screen is in front.
     */
    private boolean isTopActivity(){
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        return cn.getClassName().contains(cn.getPackageName() + ".modules.main.ui.MainActivity");
    }

    private void initData() {
        // Registers this activity on the shared application object so other code can reach it
        // through mMainActivity.
        mApplication.mMainActivity = this;
        // callback is a field initializer, so it is already non-null when onCreate reaches this
        // line.
        hrbleDeviceAction = new BLEDeviceAction(mContext, callback);
    }

    private void initView() {
        //onLeftClick
        ImageButton mToMeBtn = (ImageButton) mTitleRL.findViewById(R.id.part_title_bar_left_letter_btn);
        mToMeBtn.setBackgroundResource(R.drawable.main_to_me);
        mToMeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MeActivity.class);
            }
        });

        //onRightClick
        mToSetBtn = (ImageButton) mTitleRL.findViewById(R.id.part_title_bar_right_letter_btn);
        // Kept as a field, unlike the left button, because onResume and the disconnect callback
        // toggle its visibility. Its click does nothing unless the link is connected.
        mToSetBtn.setBackgroundResource(R.drawable.main_setting);
        mToSetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hrbleDeviceAction.isConnect) {
                    startActivity(BLESettingActivity.class);
                }
            }
        });
    }

    //ViewOnCLick
    @OnClick({R.id.main_scan_btn})
    void OnClick(View v) {
        // Only the scan button is routed here by the @OnClick binding.
        switch (v.getId()) {
            case R.id.main_scan_btn:
                startActivity(ScanActivity.class);
                break;
        }
    }

    //ViewPager adapter
    private void initVP() {
        // Runs only once. initIndicator appends dots to mIndicatorLL, and a second call would
        // duplicate them.
        if (mVp.getAdapter() == null) {
            // Dots are created before the adapter and the listener are attached, so onPageSelected
            // always finds both entries in mDotImgList.
            initIndicator();
            mVp.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
            mVp.addOnPageChangeListener(new MyPageChangeListener());
        }
    }

    private void initIndicator() {
        // The count of 2 must match getCount. Dot 0 starts white because the pager opens on page
        // 0.
        for (int i = 0; i < 2; i++) {
            ImageView iv = new ImageView(mContext);
            if (i == 0) {
                iv.setBackgroundResource(R.drawable.vp_indicator_white);
            } else {
                iv.setBackgroundResource(R.drawable.vp_indicator_gray);
            }

            mDotImgList.add(iv);
            mIndicatorLL.addView(iv);

            // Each dot is a 5 dp square with 3 dp side margins and 5 dp top and bottom margins.
            // dip2px converts these to pixels for the screen density.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    DensityUtil.dip2px(mContext, 5),
                    DensityUtil.dip2px(mContext, 5));
            lp.setMargins(DensityUtil.dip2px(mContext, 3),
                    DensityUtil.dip2px(mContext, 5),
                    DensityUtil.dip2px(mContext, 3),
                    DensityUtil.dip2px(mContext, 5));
            iv.setLayoutParams(lp);
        }
    }

    /**
     * Serves the two fragments held by the activity's fields and keeps those fields pointing at
     * the instances the pager actually shows.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return mOneFra;
            } else if (position == 1) {
                return mTwoFra;
            }
            // Not reached while getCount returns 2, since the pager asks only for positions 0 and
            // 1.
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * A recreated activity gets back the fragments the manager kept, not getItem's: the fields
         * follow the pager's own.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            if (position == 0) {
                mOneFra = (MainOneFragment) fragment;
            } else {
                mTwoFra = (MainTwoFragment) fragment;
            }
            return fragment;
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int pos) {
            // Walks both dots and whitens only the selected one. For pos 1, dot 0 turns gray and
            // dot 1 turns white.
            for (int i = 0; i < 2; i++) {
                if (i == pos) {
                    mDotImgList.get(pos).setBackgroundResource(R.drawable.vp_indicator_white);
                } else {
                    mDotImgList.get(i).setBackgroundResource(R.drawable.vp_indicator_gray);
                }
            }
        }
    }


    //BLE   self define
    public BLEDeviceAction hrbleDeviceAction;
    public static BluetoothGatt mBluetoothGatt = null;  

    /**
     * Created with the activity and handed to BLEDeviceAction in initData, which reports link
     * events through it.
     */
    private BLEInterfaceUtil.DeviceActionCallBack callback = new deviceActionCallBack();

    /**
     * Turns link events into UI changes and broadcasts. Most methods post to the main thread and
     * send an Intent carrying only an action string, which other screens pick up by that action.
     */
    private class deviceActionCallBack implements BLEInterfaceUtil.DeviceActionCallBack {


        @Override
        public void pwdfail() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent("android.ble.broad.action.ACTION_Pwd_Fail");
                    mContext.sendBroadcast(intent);
                }
            });
        }

        @Override
        public void disconnect() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Other screens learn of the drop first. The status popup appears only when
                    // this screen is in front, for 1000 ms.
                    Intent intent = new Intent("android.ble.broad.action.ACTION_Disconnect");
                    mContext.sendBroadcast(intent);
                    if(isTopActivity()){
                        SVProgressHUD.showErrorWithStatus(mContext, getString(R.string.LSBLE_BikeHasBeenDisconnected), 1000);//连接断开
                    }

                    // Resetting these flags, together with isShowLow, lets the first status frame
                    // of the next connection re-read the version and mode and warn again.
                    mApplication.isBalance = false;
                    mApplication.isPowerLow = false;
                    mApplication.bleVersion = -1;
                    mApplication.isGetVersion = false;
                    isShowLow = false;

                    // Same layout as onResume's disconnected branch, so the scan prompt returns
                    // without waiting for a resume.
                    mScanBtn.setVisibility(View.VISIBLE);
                    mCenterLL.setVisibility(View.VISIBLE);
                    mTitleTv.setVisibility(View.GONE);
                    mVp.setVisibility(View.GONE);
                    mIndicatorLL.setVisibility(View.GONE);
                    mToSetBtn.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void actionResult(int order, int state) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void detailReasult(int order, int state) {
        }

        @Override
        public void detailReasult(int order, int state1, int state2) {
        }

        @Override
        public void stateResult(byte[] res) {
            // Every frame, whatever its length, goes to each fragment that is currently visible. A
            // fragment that is not added or is hidden gets nothing.
            if(mOneFra.isVisible())mOneFra.showAllData(res);
            if(mTwoFra.isVisible())mTwoFra.showAllData(res);

            // Only 16-byte frames, and only while this screen is in front, go through the warning
            // and version logic below.
            if(res.length == 16){
                if(isTopActivity()){
                    // res[5] is the value formatted into the warning text. The byte is signed, so
                    // this compares values from -128 to 127.
                    if(res[5] < 25 && !isShowLow){
                        isShowLow = true;
                        // Shown from the main thread, like the new-firmware dialog below: this
                        // callback runs on the Bluetooth thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Picks the message suffix. For example, res[5] = 20 fails the 15
                                // test and gets the LessThan_25 text, while res[5] = 10 gets the
                                // LessThan_15 text.
                                if(res[5] <= 15){
                                    Dialog.showRadioDialog(mContext, String.format(getString(R.string.BLE_Power_Less), res[5]) + getString(R.string.BLE_Power_LessThan_15), new Dialog.DialogClickListener() {
                                        @Override
                                        public void confirm() throws UnsupportedEncodingException {

                                        }

                                        @Override
                                        public void cancel() {

                                        }
                                    });
                                }else{
                                    Dialog.showRadioDialog(mContext, String.format(getString(R.string.BLE_Power_Less), res[5]) + getString(R.string.BLE_Power_LessThan_25), new Dialog.DialogClickListener() {
                                        @Override
                                        public void confirm() throws UnsupportedEncodingException {

                                        }

                                        @Override
                                        public void cancel() {

                                        }
                                    });
                                }
                            }
                        });
                    }

                    // Runs once per connection, because the flag is set here and cleared only in
                    // the disconnect callback.
                    if(!mApplication.isGetVersion){
                        mApplication.isGetVersion = true;
                        mApplication.bleVersion = res[9];
                        String version = SharedPreferenceUtil.getInstance().getString("DownloadVersion", "");
                        // Stays -1 when no version has been stored, which keeps the update dialog
                        // from appearing for any non-negative device version.
                        int versionNub = -1;
                        if(!TextUtils.isEmpty(version))
                            versionNub = Integer.valueOf(version);

                        if (res[5] < 25) {
                            mApplication.isPowerLow = true;
                        }else{
                            mApplication.isPowerLow = false;
                        }

                        // Shift binds tighter than &, so this reads bit 5 of res[10]. For example,
                        // 0x20 gives 1 and sets isBalance, while 0x40 gives 0. The result can only
                        // be 0 or 1, so one branch always runs.
                        int followtype = res[10] >> 5 & 0x01;
                        if (followtype == 1) {
                            mApplication.isBalance = true;
                        } else if(followtype == 0){
                            mApplication.isBalance = false;
                        }

                        // Copied into a final local so the anonymous Runnable can capture it.
                        final int i = versionNub;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Offers the update only when neither flag is set and the stored
                                // version is newer. For example, stored "12" with res[9] = 10
                                // shows the dialog, and confirming it opens UpdateActivity.
                                if(!mApplication.isPowerLow && !mApplication.isBalance && i > mApplication.bleVersion){//版本比较
                                    Dialog.showSelectDialog(mContext, getString(R.string.LS_FirmwareNew), getString(R.string.LS_FirmwareUpdate), new Dialog.DialogClickListener() {
                                        @Override
                                        public void confirm() throws UnsupportedEncodingException {
                                            startActivity(UpdateActivity.class);
                                        }

                                        @Override
                                        public void cancel() {

                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }

            // Sent for every frame, regardless of its length or which screen is on top.
            Intent intent = new Intent("android.ble.broad.action.ACTION_Set_Turn");
            // The Turn extra carries bits 6 and 7 of res[10]. For example, 0x60 gives 1. The mask
            // also matters for negative bytes: 0xC0 is -64, and -64 >> 6 is -1, which & 3 turns
            // into 3, so the value stays within 0 to 3.
            intent.putExtra("Turn", (res[10] >> 6) & 0x03);
            mContext.sendBroadcast(intent);
        }

        @Override
        public void nullorder() {
        }

        @Override
        public void readyUpdate() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent("android.ble.broad.action.ACTION_Ready_Update");
                    mContext.sendBroadcast(intent);
                }
            });
        }

        @Override
        public void readyUpdateFail() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent("android.ble.broad.action.ACTION_Ready_Update_Fail");
                    mContext.sendBroadcast(intent);
                }
            });
        }

        @Override
        public void updateSuccess() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent("android.ble.broad.action.ACTION_Update_Success");
                    mContext.sendBroadcast(intent);
                }
            });
        }

        @Override
        public void updateFail() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent("android.ble.broad.action.ACTION_Update_Fail");
                    mContext.sendBroadcast(intent);
                }
            });
        }

        @Override
        public void connectsuccess() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent("android.ble.broad.action.ACTION_Connect_Success");
                    mContext.sendBroadcast(intent);
                }
            });
        }

        @Override
        public void connectfail() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent("android.ble.broad.action.ACTION_Connect_Fail");
                    mContext.sendBroadcast(intent);
                }
            });
        }

        @Override
        public void connecttimeout() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent("android.ble.broad.action.ACTION_Connect_Timeout");
                    mContext.sendBroadcast(intent);
                }
            });
        }

        @Override
        public void actionsuccess() {
            // Unlike the connect and update events, this broadcast and the one below are sent
            // directly on the calling thread, without being posted through runOnUiThread.
            Intent intent = new Intent("android.ble.broad.action.ACTION_Setting_Success");
            mContext.sendBroadcast(intent);
        }

        @Override
        public void actionfail() {
            Intent intent = new Intent("android.ble.broad.action.ACTION_Setting_Fail");
            mContext.sendBroadcast(intent);
        }
    }
}
