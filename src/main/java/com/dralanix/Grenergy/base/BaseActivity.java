/*
 * Base activity that gives subclasses a context, the application singleton, a photo preview
 * launcher and forced-logout handling. onCreate builds the connectivity receiver, onResume
 * registers it and onPause unregisters it, so it is live only between those two callbacks.
 * showphoto copies image URLs into a reused list inside mCameraSdkParameterInfo and then calls
 * openCameraSDKImagePreview, which sends that object to the preview activity. isBeLogged shows a
 * dialog whose confirm path clears preferences except three kept keys, deletes a stored binary
 * file and restarts at StartActivity.
 */
package com.dralanix.Grenergy.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.facebook.login.LoginManager;
import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.camera.model.CameraSdkParameterInfo;
import com.dralanix.Grenergy.common.utils.SharedPreferenceUtil;
import com.dralanix.Grenergy.common.view.Dialog;
import com.dralanix.Grenergy.modules.start.ui.StartActivity;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.io.File;
import java.util.ArrayList;

public class BaseActivity extends RxAppCompatActivity {
    private static String TAG = BaseActivity.class.getSimpleName();
    public Context mContext;
    public BaseApplication mApplication;
    private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();
    /**
     * Reused on every call: showphoto clears it before refilling it, and this same list object is
     * what mCameraSdkParameterInfo holds.
     */
    private ArrayList<String> PicList = new ArrayList<String>();
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mApplication = BaseApplication.getINSTANCE();
        // Created here so that the first onResume has a receiver to register.
        receiver = new MyBroadcast();
    }

    public void openCameraSDKImagePreview(Activity mContext, int position) {
        mCameraSdkParameterInfo.setPosition(position);
        Intent intent = new Intent();
        // The target is named by a string, so renaming that activity class would not be caught at
        // compile time.
        intent.setClassName(mContext.getApplication(), "com.dralanix.Grenergy.camera.model.PreviewActivity");
        Bundle b = new Bundle();
        b.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
        intent.putExtras(b);
        intent.putExtra("Del", false);
        // Request code 300; the preview's result comes back to onActivityResult under this code.
        startActivityForResult(intent, 300);
    }

    public void showphoto(int itemposition, ArrayList<ListBean.PhotoListBean> photoList) {
        PicList.clear();
        for (int i = 0; i < photoList.size(); i++) {
            PicList.add(photoList.get(i).getImgUrl());
        }
        mCameraSdkParameterInfo.setImage_list(PicList);
        openCameraSDKImagePreview(this, itemposition);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public <T> void startActivity(Class<T> class1) {
        startActivity(new Intent(mContext, class1));
    }

    public void isBeLogged() {
        Dialog.showRadioDialog(mContext, getString(R.string.LSCommon_AccountHasBeenLoggedOtherDevices), new Dialog.DialogClickListener() {
            @Override
            public void confirm() {
                LoginManager.getInstance().logOut();
                // The three values to keep are read before clearData wipes every preference.
                String name = SharedPreferenceUtil.getInstance().getString("UserName", "");
                boolean isFirst = SharedPreferenceUtil.getInstance().getBoolean("isAppFirst", false);
                String jpushid = SharedPreferenceUtil.getInstance().getString("AutoJPushId", "");

                SharedPreferenceUtil.getInstance().clearData();

                // Writing them back keeps the user name, the first-launch flag and the push id
                // across the logout.
                SharedPreferenceUtil.getInstance().putString("UserName", name);
                SharedPreferenceUtil.getInstance().putBoolean("isAppFirst", isFirst);
                SharedPreferenceUtil.getInstance().putString("AutoJPushId", jpushid);

                File latenstApp = new File(getFilesDir(), "app_motor_control.bin");
                if (latenstApp.exists()) {
                    latenstApp.delete();
                }
                // The connection is closed only when isConnect reports one, so disconnect is never
                // called on an idle link.
                if (mApplication.mMainActivity.hrbleDeviceAction.isConnect)
                    mApplication.mMainActivity.hrbleDeviceAction.disconnect();
                // Finishing after the start screen opens stops Back from returning to this
                // logged-out screen.
                startActivity(StartActivity.class);
                finish();
            }

            @Override
            public void cancel() {

            }
        });
    }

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

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        // Listens only for CONNECTIVITY_ACTION; the matching unregister happens in onPause.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);
    }

    /**
     * Registers a receiver for broadcasts that only this app sends, so it is not exported.
     */
    protected void registerAppReceiver(BroadcastReceiver appReceiver, IntentFilter filter) {
        // The three-argument overload with the export flag exists only from API 33, hence the
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(appReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(appReceiver, filter);
        }
    }

    private void unregisterRecevier() {
        // Exceptions are swallowed so that onPause cannot crash when the receiver is not currently
        // registered; unregisterReceiver throws IllegalArgumentException in that case.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    private class MyBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Connectivity is examined only while the isLogin preference is true.
                if (SharedPreferenceUtil.getInstance().getBoolean("isLogin", false)) {
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mobNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo wifiNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    // Devices without a mobile or wifi radio report no network info for it
                    if ((mobNetInfo == null || !mobNetInfo.isConnected())
                            && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {

                    }
                }
            }
        }
    }
}
