/*
 * Runs the firmware update screen: it offers a newer firmware, downloads it through
 * DownloadService, then sends it to the vehicle over the hrbleDeviceAction of MainActivity. Local
 * broadcasts from the download drive the progress bar until it reaches 101. After that the file is
 * handed to the device if it is connected and mApplication.isBalance is false. Device broadcasts
 * then mark the update as ready, successful, failed or disconnected. Most view changes go through
 * numbered messages on mHandler. isDownloadNow and isUpdateNow block both back routes while work
 * is in progress.
 */
package com.dralanix.Grenergy.modules.me.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseActivity;
import com.dralanix.Grenergy.common.PLog;
import com.dralanix.Grenergy.common.utils.SharedPreferenceUtil;
import com.dralanix.Grenergy.common.utils.Util;
import com.dralanix.Grenergy.common.view.Dialog;
import com.dralanix.Grenergy.common.view.SVProgress.SVProgressHUD;
import com.dralanix.Grenergy.component.download.Download;
import com.dralanix.Grenergy.component.download.DownloadService;
import com.dralanix.Grenergy.component.download.FileUtils;
import com.dralanix.Grenergy.modules.main.ui.MainActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class UpdateActivity extends BaseActivity {
    @Bind(R.id.update_bottom_RL)
    RelativeLayout mBottomRL;
    @Bind(R.id.update_to_RL)
    RelativeLayout mToRL;
    @Bind(R.id.update_ok_RL)
    RelativeLayout mOKRL;
    @Bind(R.id.update_progress)
    ProgressBar mProgress;
    @Bind(R.id.update_title)
    RelativeLayout mTitleRL;
    @Bind(R.id.update_to_now_btn)
    Button mNowBtn;

    /**
     * The device-update bar is a timer, not real progress: case 16 adds one step every 85 ms, so a
     * full bar takes 3280 × 85 = 278800 ms, about 4.6 minutes.
     */
    int MaxUpdateProgress=3280;//进度条最大值
    /**
     * Reset to 0 when the device reports ready, advanced only by case 16.
     */
    int bleUpdateProgress;//进度条刷新计数
    /**
     * Copied from mApplication in initView and used for all device calls. onResume reads it, so it
     * must be set before the first resume.
     */
    MainActivity mMainActivity;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        ButterKnife.bind(this);
        PLog.i("onCreate:"+mContext.toString());

        initView();
    }

    /**
     * Sets up the title bar, compares firmware versions to pick which panels are shown, and
     * registers the download receiver.
     */
    private void initView() {
        //返回键
        ((TextView) mTitleRL.findViewById(R.id.part_title_bar_center_text)).setText(R.string.Me_Update);
        ImageButton mBackBtn = (ImageButton) mTitleRL.findViewById(R.id.part_title_bar_left_letter_btn);
        mBackBtn.setBackgroundResource(R.drawable.all_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same rule as onKeyDown, so the title back button and the hardware key behave
                // alike.
                if (isUpdateNow||isDownloadNow){//固件升级中，返回按钮无效
                    Toast.makeText(mContext,getString(R.string.LS_FirmwareING),Toast.LENGTH_SHORT).show();
                }else {
                    finish();
                }
            }
        });

        mMainActivity=mApplication.mMainActivity;

        //初始化
        receiver = new UpdateActivity.MyBroadcast();

        //读取上次下载的固件版本号

        String version = SharedPreferenceUtil.getInstance().getString("DownloadVersion", "");
        // -1 stands for no downloaded version on record, so the offer panel appears only when
        // bleVersion is below -1.
        int versionNub;
        if(TextUtils.isEmpty(version)){
            versionNub = -1;
        }
        else {
            versionNub=Integer.valueOf(version);//服务器的版本号
        }
        SharedPreferenceUtil.getInstance().getBoolean("DownloadComplete", false);

        //注册广播
        registerReceiver();

        //固件版本显示
        PLog.i("服务器版本:"+versionNub+";车辆版本:"+mApplication.bleVersion);
        // Example: a stored "12" against a bleVersion of 10 gives 12 > 10, so the offer panel and
        // its buttons show. A stored "10" falls to the up-to-date branch.
        if(versionNub>mApplication.bleVersion){//服务器的版本号>车辆使用的版本号
            mOKRL.setVisibility(View.GONE);
            mToRL.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
            mBottomRL.setVisibility(View.VISIBLE);
        }else {
            // Only the OK panel is shown and the bottom bar is hidden here. mToRL and mProgress
            // keep their layout visibility.
            mOKRL.setVisibility(View.VISIBLE);
            //bottom：oncreat时不显示,其他时候显示
            mBottomRL.setVisibility(View.GONE);
        }


    }

    //注册广播
    private LocalBroadcastManager bManager;
    /**
     * Registered once in initView and removed only in onDestroy, so download events still reach
     * the screen while it is paused.
     */
    private void registerReceiver() {

        bManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DownloadProgress");
        intentFilter.addAction("DownloadFail");
        bManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeCallbacksAndMessages(null) drops the one-second completion runnable and the
        // pending case-16 tick, so neither touches views after destroy.
        bManager.unregisterReceiver(broadcastReceiver);
        mHandler.removeCallbacksAndMessages(null);
    }


    //下载最新的固件
    @OnClick(R.id.update_to_now_btn)
    void toDownload(){
        //显示加载动画
        mProgress.setVisibility(View.VISIBLE);
        // Hiding the bottom bar stops a second tap on the button while the download runs. Case 18
        // shows it again after a failure.
        mBottomRL.setVisibility(View.GONE);

        Intent intent=new Intent(this,DownloadService.class);
        // Progress and failure come back as the "DownloadProgress" and "DownloadFail" local
        // broadcasts.
        startService(intent);//开启固件服务下载
    }
    @OnClick(R.id.update_to_next_btn)
    void toNextTime(){
        finish();
    }

    /**
     * Completion handling runs at most once per activity instance, because nothing sets this back
     * to true.
     */
    boolean isFirst=true;
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("DownloadProgress")) {
                isDownloadNow=true;
                Download download = intent.getParcelableExtra("download");
                //progress
                mProgress.setMax(101);
                mProgress.setProgress(download.getProgress());
                if(download.getProgress()==101&&isFirst){
                    isFirst=false;
                    isDownloadNow=false;
                    mHandler.sendEmptyMessage(5);//下载完成提示
                    // The one-second delay matches the success HUD from case 5 before the bar is
                    // hidden and the device step starts.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //隐藏加载动画
                            mProgress.setVisibility(View.GONE);
                            // This is the same file later read in full for sending and deleted by
                            // case 17.
                            File file=new File(getFilesDir(),"app_motor_control.bin");
                            if(file.exists()){//下载完成后执行
                                // There are three outcomes: disconnected shows a warning,
                                // isBalance asks the user to stop and offers to leave, otherwise
                                // the device is told the firmware byte length.
                                if (mMainActivity.hrbleDeviceAction.isConnect){//连接中，或保持连接时调用
                                    if (mApplication.isBalance){//是静止
                                        showIsBalanceDialog();
                                    }else {

                                        // The flow continues in MyBroadcast, which handles the
                                        // ready-update actions.
                                        mMainActivity.hrbleDeviceAction.readyUpdate(FileUtils.File2byte(file).length);
                                    }
                                }else {//蓝牙不稳定，提示
                                    // Both dialog callbacks are empty, so the dialog only informs
                                    // and the screen stays as it is.
                                    Dialog.showRadioDialog(mContext, getString(R.string.LS_BLEStability), new Dialog.DialogClickListener() {
                                        @Override
                                        public void confirm() throws UnsupportedEncodingException {

                                        }

                                        @Override
                                        public void cancel() {

                                        }
                                    });
                                }
                            }
                        }
                    },1000);
                }
            }else if (intent.getAction().equals("DownloadFail")){
                // The messages run in send order on the main looper: 9 hides the bar, 6 shows the
                // error HUD, and 18 restores the download button for a retry.
                isDownloadNow=false;
                //progress
                mHandler.sendEmptyMessage(9);
                mHandler.sendEmptyMessage(6);//下载失败提示
                //保持显示下载按钮，可以再次下载
                mHandler.sendEmptyMessage(18);
            }
        }
    };

    //界面更新消息
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Codes 1, 2 and 3 are progress-HUD actions; 5 and 6 report download results; 7 and 8
            // are device commands; 9 and 18 toggle views; 16 ticks the update bar; 17 deletes the
            // firmware file.
            switch (msg.what) {
                case 1:
                    SVProgressHUD.show(mContext);
                    break;
                case 2:
                    SVProgressHUD.dismiss(mContext);
                    break;

                case 3:
                    SVProgressHUD.showSuccessWithStatus(mContext,
                            getString(R.string.LS_FirmwareSuccess), 1000);
                    break;
                case 5:
                    SVProgressHUD.showSuccessWithStatus(mContext,
                            getString(R.string.LS_DownloadSuc), 1000);
                    break;
                case 6:
                    SVProgressHUD.showErrorWithStatus(mContext,
                            getString(R.string.LS_DownloadFialed), 1000);
                    break;
                case 7:
                    // After a successful update, the stored password from getPwd is converted to
                    // bytes and sent to the device.
                    mMainActivity.hrbleDeviceAction.setverifyorder(Util.passwdToByte(mMainActivity.hrbleDeviceAction.getPwd()));//升级完成后设置密码
                    break;
                case 8:
                    mMainActivity.hrbleDeviceAction.disconnect();//升级失败后断开蓝牙
                    break;
                case 9:
                    //取消显示进度条
                    mProgress.setVisibility(View.GONE);
                    break;
                case 16:
                    // The tick reschedules itself until the counter passes MaxUpdateProgress, or
                    // until a success, failure or disconnect removes pending 16 messages.
                    if(bleUpdateProgress<=MaxUpdateProgress){
                        mProgress.setMax(MaxUpdateProgress);
                        mProgress.setProgress(bleUpdateProgress);
                        bleUpdateProgress=bleUpdateProgress+1;
                        mHandler.sendEmptyMessageDelayed(16,85L);
                    }
                    break;
                case 17:
                    // Sent after both success and failure, so any new attempt has to download the
                    // file again.
                    File file=new File(getFilesDir(),"app_motor_control.bin");
                    if(file.exists()){
                        PLog.i("升级删除");
                        file.delete();//升级结束后删除固件文件
                    }
                    break;
                case 18:
                    //显示更新按钮
                    mBottomRL.setVisibility(View.VISIBLE);
                    break;
            }
        }

    };

    //下载中、升级中标志
    boolean isDownloadNow=false;
    /**
     * isUpdateNow is true from sending the file until success, failure or a disconnect.
     */
    boolean isUpdateNow=false;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity stays open while either flag is
        // set.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (isUpdateNow||isDownloadNow){
                Toast.makeText(this,getString(R.string.LS_FirmwareING),Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //升级中回到页面时断开蓝牙连接
    @Override
    public void onResume() {
        super.onResume();
        // The device receiver is only registered while the screen is in the foreground; onPause
        // removes it.
        registerMyReceiver();

        // Coming back to the screen during an update drops the connection. The receiver was
        // registered just above, so it is listening when the disconnect happens.
        if (mMainActivity.hrbleDeviceAction.isConnect&&isUpdateNow){
            mMainActivity.hrbleDeviceAction.disconnect();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        unregisterMyRecevier();
    }
    //升级-------------------------------------------------------------------------

    /**
     * 注册广播
     */
    private void registerMyReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.ble.broad.action.ACTION_Ready_Update");
        filter.addAction("android.ble.broad.action.ACTION_Ready_Update_Fail");
        filter.addAction("android.ble.broad.action.ACTION_Update_Success");
        filter.addAction("android.ble.broad.action.ACTION_Update_Fail");
        filter.addAction("android.ble.broad.action.ACTION_Disconnect");
        // Registration goes through the base-class helper, and the matching removal uses
        // Context.unregisterReceiver.
        registerAppReceiver(receiver, filter);
    }

    //取消注册广播
    private void unregisterMyRecevier() {
        // Any exception from unregistering is ignored, such as the one Android throws for a
        // receiver that is not registered.
        try {
            this.unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    /**注册广播的定义*/
    private BroadcastReceiver receiver;

    /**
     * Handles the device-side phases of the update, which follow readyUpdate.
     */
    private class MyBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.ble.broad.action.ACTION_Ready_Update".equals(action)) {//升级准备就绪

                // The whole firmware file is read into memory and sent in one call before
                // isUpdateNow is set.
                File file=new File(getFilesDir(),"app_motor_control.bin");
                //读取文件转化为byte 数组
                mMainActivity.hrbleDeviceAction.sendUpdateBag(FileUtils.File2byte(file));
                isUpdateNow = true;

                // View changes are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgress.setVisibility(View.VISIBLE);
                        mProgress.setProgress(0);
                    }
                });

                //升级进度条刷新
                bleUpdateProgress = 0;//初始化置零
                // Starts the timed bar from zero. The loop ends on its own at the maximum, or on
                // removal of pending 16 messages.
                mHandler.sendEmptyMessage(16);


            } else if ("android.ble.broad.action.ACTION_Ready_Update_Fail".equals(action)) {
                // The device refused to get ready, so the user sees the same stop-and-leave prompt
                // as the isBalance case.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showIsBalanceDialog();
                    }
                });

            } else if ("android.ble.broad.action.ACTION_Update_Success".equals(action)) {

                // On success: stop the ticks, hide the bar, resend the password, show the success
                // HUD, and delete the file.
                isUpdateNow = false;
                mHandler.removeMessages(16);
                mHandler.sendEmptyMessage(9);
                mHandler.sendEmptyMessage(7);
                mHandler.sendEmptyMessage(3);
                mHandler.sendEmptyMessage(17);
                // After the one-second success HUD, the offer panel is swapped for the up-to-date
                // panel.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mToRL.setVisibility(View.GONE);
                        mOKRL.setVisibility(View.VISIBLE);

                    }
                },1000);

            } else if ("android.ble.broad.action.ACTION_Disconnect".equals(action)) {
                // A disconnect during an update is treated as a failure with an exit prompt.
                // Outside an update it only shows a brief error HUD.
                if (isUpdateNow) {
                    isUpdateNow = false;
                    mHandler.removeMessages(16);
                    mHandler.sendEmptyMessage(9);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Dialog.showMyRadioDialog(mContext, getString(R.string.LS_FirmwareFailed),getString(R.string.LS_FirmwareFailedContent), new Dialog.DialogClickListener() {
                                @Override
                                public void confirm() throws UnsupportedEncodingException {
                                    //按确定退出
                                    finish();
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SVProgressHUD.showErrorWithStatus(mContext,
                                    getString(R.string.LSBLE_BikeHasBeenDisconnected), 1000);
                        }
                    });
                }
            } else if ("android.ble.broad.action.ACTION_Update_Fail".equals(action)) {
                //升级失败
                isUpdateNow = false;
                // The failure path mirrors success, but message 8 disconnects the device instead
                // of setting the password.
                mHandler.removeMessages(16);
                mHandler.sendEmptyMessage(9);
                mHandler.sendEmptyMessage(8);
                mHandler.sendEmptyMessage(17);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Dialog.showMyRadioDialog(mContext, getString(R.string.LS_FirmwareFailed),getString(R.string.LS_FirmwareFailedContent2), new Dialog.DialogClickListener() {
                            @Override
                            public void confirm() throws UnsupportedEncodingException {
                                //按确定退出
                                finish();
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }
                });

            }
        }

    }

    //是否静止的弹框
    private void showIsBalanceDialog() {
        // Confirming closes the screen; cancelling leaves it open with its current panels.
        Dialog.showRadioDialog(mContext, getString(R.string.LS_IsBalancingState), new Dialog.DialogClickListener() {
            @Override
            public void confirm() throws UnsupportedEncodingException {
                //按确定退出
                finish();
            }

            @Override
            public void cancel() {

            }
        });
    }
}
