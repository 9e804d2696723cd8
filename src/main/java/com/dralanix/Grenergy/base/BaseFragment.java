/*
 * Base for the app's fragments: it sets mContext and mApplication in onViewCreated, calls the
 * subclass's lazyLoad once the fragment is visible, and adds shared helpers. showphoto feeds photo
 * URLs into one reused parameter object, which openCameraSDKImagePreview sends to the preview
 * screen. isBeLogged asks the user to confirm, then signs out and returns to StartActivity.
 * Helpers that read mContext need onViewCreated to have run first.
 */
package com.dralanix.Grenergy.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.facebook.login.LoginManager;
import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.camera.model.CameraSdkParameterInfo;
import com.dralanix.Grenergy.common.MyAppData;
import com.dralanix.Grenergy.common.utils.SharedPreferenceUtil;
import com.dralanix.Grenergy.common.view.Dialog;
import com.dralanix.Grenergy.modules.start.ui.StartActivity;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.io.File;
import java.util.ArrayList;

public abstract class BaseFragment extends RxFragment {

    public Context mContext;

    public BaseApplication mApplication;

    /**
     * Starts false and no code in this class sets it, yet setUserVisibleHint calls lazyLoad only
     * when it is true.
     */
    protected boolean mIsCreateView = false;
    /**
     * One instance is reused by every preview call, so the position and image list from the latest
     * call overwrite the earlier ones.
     */
    private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();

    private ArrayList<String> PicList = new ArrayList<String>();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mIsCreateView) {
            lazyLoad();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a fragment that is already visible when it is created, because setUserVisibleHint
        // skips lazyLoad while mIsCreateView is false.
        if (getUserVisibleHint()) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        mApplication = BaseApplication.getINSTANCE();
    }

    public void openCameraSDKImagePreview(Activity activity, int position) {
        mCameraSdkParameterInfo.setPosition(position);

        Intent gotoPreviewActivity = new Intent();
        // The target is named by a string, so renaming that activity class breaks this at run
        // time, not at compile time.
        gotoPreviewActivity.setClassName(activity.getApplication(), "com.dralanix.Grenergy.camera.model.PreviewActivity");

        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);

        gotoPreviewActivity.putExtras(bundle);
        gotoPreviewActivity.putExtra("Del", false);
        // Request code 300 sends the result back to this fragment's onActivityResult.
        startActivityForResult(gotoPreviewActivity, 300);
    }

    public void showphoto(int itemposition, ArrayList<ListBean.PhotoListBean> photoList) {

        // Cleared first so URLs from an earlier call do not stay ahead of the new ones; an empty
        // photoList gives an empty list.
        PicList.clear();
        for (int i = 0; i < photoList.size(); i++) {
            PicList.add(photoList.get(i).getImgUrl());
        }

        mCameraSdkParameterInfo.setImage_list(PicList);

        openCameraSDKImagePreview(getActivity(), itemposition);

    }

    protected void safeSetTitle(String title) {
        // Throws ClassCastException if the host is not an AppCompatActivity; a missing action bar
        // is simply skipped.
        ActionBar appBarLayout = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (appBarLayout != null) {
            appBarLayout.setTitle(title);
        }
    }

    public <T> void startActivity(Class<T> class1) {
        Intent intent = new Intent(mContext, class1);
        startActivity(intent);
    }

    public void isBeLogged() {

        Dialog.showRadioDialog(mContext, getString(R.string.LSCommon_AccountHasBeenLoggedOtherDevices), new Dialog.DialogClickListener() {
            @Override
            public void confirm() {


                LoginManager.getInstance().logOut();

                // keep the user name and first-start flag across the wipe
                String strName = SharedPreferenceUtil.getInstance().getString(MyAppData.UserName, "");
                boolean IsApp = SharedPreferenceUtil.getInstance().getBoolean(MyAppData.isAppFirst, false);

                // The two values must be read before this wipe, which would otherwise erase them.
                SharedPreferenceUtil.getInstance().clearData();
                SharedPreferenceUtil.getInstance().putString(MyAppData.UserName, strName);
                SharedPreferenceUtil.getInstance().putBoolean(MyAppData.isAppFirst, IsApp);

                File file = new File(mContext.getFilesDir(), "app_motor_control.bin");
                if (file.exists())
                {
                    file.delete();
                }

                if (mApplication.mMainActivity.hrbleDeviceAction.isConnect) {
                    mApplication.mMainActivity.hrbleDeviceAction.disconnect();
                }

                startActivity(StartActivity.class);

                // Finishing the host takes it off the back stack, so Back from StartActivity does
                // not return to the logged-out screen.
                getActivity().finish();

            }

            @Override
            public void cancel() {

            }
        });

    }

}
