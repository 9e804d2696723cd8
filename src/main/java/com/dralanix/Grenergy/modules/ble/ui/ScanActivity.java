/*
 * Scans for nearby Bluetooth LE devices and lets the user connect to one with a six-character
 * password. On each resume it checks that Bluetooth is on and location permission is granted, then
 * runs a six-second scan with a spinning animation, and collects named devices into a list.
 * Tapping a row stops the scan and asks for the password. The connect call goes through the
 * MainActivity held by the application. The result comes back as broadcasts, which MyBroadcast
 * turns into progress messages through mHandler. A successful connect closes the screen after one
 * second.
 */
package com.dralanix.Grenergy.modules.ble.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseActivity;
import com.dralanix.Grenergy.common.PLog;
import com.dralanix.Grenergy.common.utils.RxUtils;
import com.dralanix.Grenergy.common.view.Dialog;
import com.dralanix.Grenergy.common.view.SVProgress.SVProgressHUD;
import com.dralanix.Grenergy.modules.ble.domain.BluetoothDeviceAndRssi;
import com.dralanix.Grenergy.modules.main.ui.MainActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public class ScanActivity extends BaseActivity {
    /**
     * Request code matched in onActivityResult, where a cancelled enable dialog closes this
     * screen.
     */
    private final static int REQUEST_ENABLE_BT = 1;
    /**
     * Request code for the location permission, checked in onRequestPermissionsResult before any
     * scan starts.
     */
    private final static int Request_BLE = 100;
    /**
     * Scan length in milliseconds: startScanAnim schedules the stop 6000 ms (6 s) after the scan
     * begins.
     */
    private static final long SCAN_PERIOD = 6000;
    @Bind(R.id.scan_title)
    RelativeLayout mTitleRL;
    @Bind(R.id.scan_connect_bg_iv)
    ImageView mScanBgIv;
    @Bind(R.id.scan_connect_RL)
    RelativeLayout mScanRL;
    @Bind(R.id.scan_lv)
    ListView mScanLv;
    TextView mRefreshTv;
    Animation operatingAnim;
    Timer finishtimer;
    /**
     * These three flags are each set for 1000 ms after their failure broadcast, so that a
     * Disconnect broadcast arriving in that window does not show the generic disconnected message
     * over the specific one.
     */
    boolean isPwdFail = false;
    boolean isConnectFail = false;
    boolean isConnectTimeout = false;
    private LeDeviceListAdapter mDeviceListAdapter;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * True from startLeScan until the timer task ends the scan; the item click reads it to decide
     * whether a running scan must be stopped.
     */
    private boolean mScanning;
    /**
     * Non-null only while a scan period is pending. startScanAnim checks for null, so a call
     * during a scan only clears the list and starts no second scan.
     */
    private Timer mScanTimer;
    private BroadcastReceiver receiver;
    private MainActivity mMainActivity;
    /**
     * Turns message codes into HUD, toast and view changes, so callers off the main thread, such
     * as the scan timer, can request UI work. Codes 1 and 2 show and dismiss the progress HUD, 3
     * to 7 show timed error texts, 8 a toast, and 16 ends the scan display.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    SVProgressHUD.show(mContext);
                    break;
                case 2:
                    SVProgressHUD.dismiss(mContext);
                    break;
                case 3:
                    SVProgressHUD.showErrorWithStatus(mContext, getString(R.string.LSBLE_BikeHasBeenDisconnected), 1000);
                    break;
                case 4:
                    SVProgressHUD.showErrorWithStatus(mContext, getString(R.string.LSBLE_ConnectPasswordError), 1000);
                    break;
                case 5:
                    SVProgressHUD.showErrorWithStatus(mContext, getString(R.string.LSBLE_ConnectionException), 1000);
                    break;
                case 6:
                    SVProgressHUD.showErrorWithStatus(mContext, getString(R.string.LSBLE_ConnectTimeOut), 1000);
                    break;
                case 7:
                    SVProgressHUD.showErrorWithStatus(mContext, getString(R.string.LSBLE_BLE_PwdTip), 1000);
                    break;
                case 8:
                    Toast.makeText(mContext, getString(R.string.LSBLE_PleaseTurnOnBluetooth), Toast.LENGTH_SHORT).show();
                    break;
                case 16:
                    // Code 16 comes from the scan timer task: it stops the spin, brings back the
                    // refresh text, and swaps the scanning layout for the device list.
                    mScanBgIv.clearAnimation();
                    mRefreshTv.setVisibility(View.VISIBLE);
                    mScanRL.setVisibility(View.GONE);
                    mScanLv.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_ble);
        ButterKnife.bind(this);

        PLog.i("onCreate:" + mContext.toString());
        // initData must run first: it creates the receiver and mMainActivity, which onResume and the
        // item clicks use.
        initData();
        initView();
    }

    /**
     * Wires the title bar: the left button closes the screen, and the right text starts a new
     * enable/permission/scan pass. The right text stays hidden until a scan ends. Then it attaches
     * a fresh adapter and the row click handler.
     */
    private void initView() {
        ImageButton mBackBtn = (ImageButton) mTitleRL.findViewById(R.id.part_title_bar_left_letter_btn);
        mBackBtn.setBackgroundResource(R.drawable.all_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRefreshTv = (TextView) mTitleRL.findViewById(R.id.part_title_bar_right_text);
        mRefreshTv.setText(R.string.BLE_Refresh);
        mRefreshTv.setVisibility(View.GONE);
        mRefreshTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestBLEenable();
            }
        });
        if (mDeviceListAdapter != null) {
            mDeviceListAdapter.clear();
            mDeviceListAdapter.notifyDataSetChanged();
        }
        mDeviceListAdapter = new LeDeviceListAdapter();
        mScanLv.setAdapter(mDeviceListAdapter);
        setClick();
    }

    /**
     * Closes the screen when the device lacks BLE or has no Bluetooth adapter. Otherwise it
     * creates the broadcast receiver and takes the MainActivity reference whose hrbleDeviceAction
     * performs the connect.
     */
    private void initData() {
        // 判断硬件是否支持BLE
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            finish();
        }
        // 初始化Bluetooth适配器
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // 检查设备上是否支持蓝牙

        if (mBluetoothAdapter == null) {
            finish();
        } else {
            receiver = new MyBroadcast();
            mMainActivity = mApplication.mMainActivity;
        }
    }

    /**
     * A row tap stops any running scan and asks for the password before connecting to that row's
     * device.
     */
    private void setClick() {
        mScanLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {

                // Position indexes mLeDevices in the order the adapter shows them.
                final BluetoothDevice device = mDeviceListAdapter.getDevice(position).getBle();
                if (device != null) {
                    if (mScanning) {
                        mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    }
                    Dialog.showInputDialog(mContext, getString(R.string.LSBLE_BLE_EnterPwd), "0123456789", 6, getString(R.string.BLE_Pwd_Hint), new Dialog.DialogInputClickListener() {
                        @Override
                        public void confirm(String input) {
                            // Only input of exactly six characters proceeds. For example, "12345"
                            // sends code 7, which shows the password hint, and nothing is sent to
                            // the device.
                            if (input.length() == 6) {
                                mHandler.sendEmptyMessage(1);
                                mMainActivity.hrbleDeviceAction.setPwd(input);
                                // Connects by the device's MAC address; the outcome arrives later
                                // as one of the broadcasts that MyBroadcast handles.
                                mMainActivity.hrbleDeviceAction.connect(device.getAddress());
                            } else {
                                mHandler.sendEmptyMessage(7);
                            }
                        }

                        @Override
                        public void cancel() {

                        }
                    });


                }
            }
        });
    }

    private void requestBLEenable() {

        // When Bluetooth is off, the system enable dialog is shown. After it returns,
        // onActivityResult runs and then onResume calls this method again; with Bluetooth now on,
        // it moves on to getBLEPermission.
        if (!mBluetoothAdapter.isEnabled()) {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        } else {
            PLog.i("请求蓝牙开启，获取permission");
            getBLEPermission();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a cancelled enable request closes the screen; every other result is passed to the
        // superclass.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
            finish();
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears the list, then starts the LE scan, the spinning background and a timer that ends the
     * scan after SCAN_PERIOD.
     */
    private void startScanAnim() {
        if (mDeviceListAdapter != null) {
            mDeviceListAdapter.clear();
            mDeviceListAdapter.notifyDataSetChanged();
        }
        if (mScanTimer == null) {
            mScanTimer = new Timer();
            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            operatingAnim = AnimationUtils.loadAnimation(this, R.anim.scan_anim);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            mRefreshTv.setVisibility(View.GONE);
            mScanRL.setVisibility(View.VISIBLE);
            if (operatingAnim != null) {
                mScanBgIv.startAnimation(operatingAnim);
            }
            mScanLv.setVisibility(View.GONE);
            // The task runs on the Timer's own thread, so it changes no views itself and sends
            // code 16 to mHandler instead.
            mScanTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    // Cancelling and nulling the timer lets the next startScanAnim call begin a
                    // new scan.
                    mScanTimer.cancel();
                    mScanTimer = null;
                    mHandler.sendEmptyMessage(16);
                }
            }, SCAN_PERIOD);
        }
    }

    private void getBLEPermission() {
        // On API 23 and above, scanning waits for the runtime location permission. Below that, the
        // scan starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Request_BLE);
            } else {
                PLog.i("高版本，已有权限");
                startScanAnim();
            }
        } else {
            PLog.i("低版本，已有权限");
            startScanAnim();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Scanning starts only when the first result is granted; a denial leaves the screen idle
        // until the next resume or refresh.
        if (requestCode == Request_BLE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            PLog.i("请求开启蓝牙权限");
            startScanAnim();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered here and unregistered in onPause, so connection broadcasts
        // are handled only while the screen is in front.
        registerReceiver();
        requestBLEenable();
        if (mDeviceListAdapter != null) {
            mDeviceListAdapter.clear();
            mDeviceListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The scan timer is cancelled with the scan, so onResume starts a new one.
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        if (mScanTimer != null) {
            mScanTimer.cancel();
            mScanTimer = null;
        }
        if (mDeviceListAdapter != null) {
            mDeviceListAdapter.clear();
            mDeviceListAdapter.notifyDataSetChanged();
        }
        unregisterRecevier();
    }

    /**
     * The callback may run off the main thread, so each result is posted to the UI thread before
     * the adapter's lists and the ListView are touched.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            ScanActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Devices with a null or empty name are dropped, so the adapter never stores a
                    // nameless device.
                    if (!TextUtils.isEmpty(device.getName())) {
                        BluetoothDeviceAndRssi BLEdevice = new BluetoothDeviceAndRssi();
                        BLEdevice.setBle(device);
                        BLEdevice.setRssi(rssi);
                        mDeviceListAdapter.addDevice(BLEdevice);
                        mDeviceListAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    };

    /**
     * These five action strings must match those compared in MyBroadcast; a new action has to be
     * added in both places.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.ble.broad.action.ACTION_Connect_Success");
        filter.addAction("android.ble.broad.action.ACTION_Connect_Fail");
        filter.addAction("android.ble.broad.action.ACTION_Connect_Timeout");
        filter.addAction("android.ble.broad.action.ACTION_Pwd_Fail");
        filter.addAction("android.ble.broad.action.ACTION_Disconnect");
        registerAppReceiver(receiver, filter);
    }

    private void unregisterRecevier() {
        // Any exception from unregistering is swallowed, so onPause always finishes its cleanup.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    /**
     * Backs the device ListView. mLeDevices holds the rows and mDeviceNameList holds their names
     * in parallel, and clear() empties both together.
     */
    private class LeDeviceListAdapter extends BaseAdapter {
        private ArrayList<BluetoothDeviceAndRssi> mLeDevices;
        private ArrayList<String> mDeviceNameList;
        private LayoutInflater mInflator;

        public LeDeviceListAdapter() {
            super();
            mLeDevices = new ArrayList<>();
            mDeviceNameList = new ArrayList<>();
            mInflator = ScanActivity.this.getLayoutInflater();
        }

        public void addDevice(BluetoothDeviceAndRssi device) {
            // Rows are deduplicated by name, not address. Two devices advertising the same name
            // give one row, the first seen. Repeated results from one device neither add rows nor
            // update its signal icon.
            if (!mDeviceNameList.contains(device.getBle().getName())) {
                mLeDevices.add(device);
                mDeviceNameList.add(device.getBle().getName());
            }
        }

        public BluetoothDeviceAndRssi getDevice(int position) {
            return mLeDevices.get(position);
        }

        public void clear() {
            mLeDevices.clear();
            mDeviceNameList.clear();
        }

        @Override
        public int getCount() {
            return mLeDevices.size();
        }

        @Override
        public Object getItem(int i) {
            return mLeDevices.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is just the position.
            return i;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // General ListView optimization code.
            if (view == null) {
                view = mInflator.inflate(R.layout.part_listitem_device, null);
                viewHolder = new ViewHolder();
                viewHolder.deviceName = (TextView) view.findViewById(R.id.device_name);
                viewHolder.deviceRSSI = (ImageView) view.findViewById(R.id.device_rssi);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            BluetoothDeviceAndRssi device = mLeDevices.get(i);
            final String deviceName = device.getBle().getName();
            if (deviceName != null && deviceName.length() > 0)
                viewHolder.deviceName.setText(deviceName);
            // The signal icon comes from setrssi; its value is the RSSI taken when the row was
            // first added.
            viewHolder.deviceRSSI.setBackgroundResource(setrssi(device.getRssi()));
            return view;
        }
    }

    static class ViewHolder {
        TextView deviceName;
        ImageView deviceRSSI;
    }

    /**
     * Turns connection broadcasts into user feedback. Success shows a message and closes the
     * screen. Each failure shows its own error and briefly raises a flag. A disconnect shows the
     * generic error only when no flag is raised.
     */
    private class MyBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.ble.broad.action.ACTION_Connect_Success".equals(action)) {
                SVProgressHUD.showSuccessWithStatus(mContext, getString(R.string.LSBLE_ConnectSuccessful), 1000);
                //使用RxJava实现延迟关闭界面
                Observable.timer(1, TimeUnit.SECONDS).compose(RxUtils.<Long>rxSchedulerHelper())
                        .compose(bindToLifecycle()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        finish();
                    }
                });
            } else if ("android.ble.broad.action.ACTION_Connect_Fail".equals(action)) {
                isConnectFail = true;
                mHandler.sendEmptyMessage(5);
                // The flag is lowered after 1000 ms; only a Disconnect inside that window is
                // treated as part of this failure.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isConnectFail = false;
                    }
                }, 1000);
            } else if ("android.ble.broad.action.ACTION_Connect_Timeout".equals(action)) {
                isConnectTimeout = true;
                mHandler.sendEmptyMessage(6);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isConnectTimeout = false;
                    }
                }, 1000);
            } else if ("android.ble.broad.action.ACTION_Pwd_Fail".equals(action)) {
                isPwdFail = true;
                mHandler.sendEmptyMessage(4);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isPwdFail = false;
                    }
                }, 1000);
            } else if ("android.ble.broad.action.ACTION_Disconnect".equals(action)) {
                ScanActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: Pwd_Fail arrives at t=0 and Disconnect at t=300 ms, so
                        // isPwdFail is still true and code 3 is not sent. If the Disconnect
                        // arrives at t=1200 ms, the flag has been cleared and the disconnected
                        // error shows.
                        if (!isConnectFail && !isPwdFail && !isConnectTimeout) {
                            if (finishtimer != null) {
                                finishtimer.cancel();
                                finishtimer = null;
                            }
                            mHandler.sendEmptyMessage(3);
                        }
                    }
                });
            }
        }
    }

    /**
     * Maps an RSSI in dBm to one of six signal icons, from strongest to weakest. The ranges cover
     * every int, so the initial 0 is always replaced. For example, -40 gives rssi_5, -65 gives
     * rssi_2, -90 gives rssi_1 and -91 gives rssi_0.
     */
    private int setrssi(int rssi) {
        int draw = 0;
        if (rssi >= -40) {
            draw = R.drawable.ble_scan_rssi_5;
        } else if (rssi >= -50 && rssi < -40) {
            draw = R.drawable.ble_scan_rssi_4;
        } else if (rssi >= -60 && rssi < -50) {
            draw = R.drawable.ble_scan_rssi_3;
        } else if (rssi >= -70 && rssi < -60) {
            draw = R.drawable.ble_scan_rssi_2;
        } else if (rssi >= -90 && rssi < -70) {
            draw = R.drawable.ble_scan_rssi_1;
        } else if (rssi < -90) {
            draw = R.drawable.ble_scan_rssi_0;
        }
        return draw;
    }
}
