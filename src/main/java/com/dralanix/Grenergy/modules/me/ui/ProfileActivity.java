/*
 * Shows and edits the signed-in user's profile, reading the displayed values from
 * mApplication.mCloneData, a working copy of mApplication.mBaseData, and opening
 * ProfileNextActivity to edit single fields. Changing the avatar runs a chain of storage and
 * camera permission checks, then a gallery pick or camera shot, then a square crop whose output
 * path is kept in imagelocation and uploaded later. Leaving through the title-bar back button or
 * logging out while mApplication.isChange() is true first offers to save. HttpUpData posts every
 * field, HttpGetUserInfo then reloads both copies, and the isBack and isToExit flags decide what
 * happens one second later. Logout ends in editToStart whether or not the server call succeeds.
 */
package com.dralanix.Grenergy.modules.me.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.login.LoginManager;
import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseActivity;
import com.dralanix.Grenergy.base.BaseApplication;
import com.dralanix.Grenergy.common.MyAppData;
import com.dralanix.Grenergy.common.PLog;
import com.dralanix.Grenergy.common.utils.SharedPreferenceUtil;
import com.dralanix.Grenergy.common.view.CircleImageView;
import com.dralanix.Grenergy.common.view.Dialog;
import com.dralanix.Grenergy.common.view.SVProgress.SVProgressHUD;
import com.dralanix.Grenergy.component.RetrofitSingleton;
import com.dralanix.Grenergy.modules.follow.domian.ExitHttp;
import com.dralanix.Grenergy.modules.main.ui.MainActivity;
import com.dralanix.Grenergy.modules.me.domain.UpdateUserInfoHttp;
import com.dralanix.Grenergy.modules.me.domain.UserInfoHttp;
import com.dralanix.Grenergy.modules.start.ui.StartActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Subscriber;

public class ProfileActivity extends BaseActivity {
    @Bind(R.id.profile_avatar)
    CircleImageView mAvatarCi;
    @Bind(R.id.profile_title)
    RelativeLayout mTitleRL;
    @Bind(R.id.profile_name_RL)
    RelativeLayout mNameRL;
    @Bind(R.id.profile_sex_RL)
    RelativeLayout mSexRL;
    @Bind(R.id.profile_age_RL)
    RelativeLayout mAgeRL;
    @Bind(R.id.profile_location_RL)
    RelativeLayout mLocationRL;
    @Bind(R.id.profile_sign_RL)
    RelativeLayout mSignRL;

    /**
     * Info views found inside each bound row by initView; they stay null until initView runs, and
     * onResume relies on onCreate having done that first.
     */
    TextView mNameTv,mSexTv,mAgeTv,mLocationTv,mInfoTv;
    /**
     * Taken from the application once in initData; editToStart uses its hrbleDeviceAction to
     * disconnect when isConnect is set.
     */
    MainActivity mMainActivity;
    private Uri imageUri;
    /**
     * Set only when the title-bar back button found unsaved changes; after a successful save it
     * makes the delayed callback in HttpGetUserInfo finish the screen.
     */
    private boolean isBack;
    /**
     * token and userid are captured once in initData and sent with every request; imagelocation
     * stays null until a crop is started, and a non-empty value is what makes HttpUpData attach a
     * file.
     */
    private String token,userid,imagelocation;
    /**
     * Set when the save was started from the logout prompt; the delayed callback checks it before
     * isBack, so the exit confirmation is shown instead of finishing. showEditDialog and a failed
     * upload clear it.
     */
    private boolean isToExit;
    /**
     * Request codes for the two permission prompts, matched again in onRequestPermissionsResult.
     */
    private static final int Request_Write = 300;
    private static final int Request_Camera = 301;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Binding must happen before initView, which looks up child views inside the bound rows.
        ButterKnife.bind(this);
        PLog.i("onCreate:"+mContext.toString());
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refills the text rows from mCloneData each time the screen comes back, so whatever
        // mCloneData holds after ProfileNextActivity closes shows up here.
        mNameTv.setText(mApplication.mCloneData.getUserName());
        String sex;
        // Sex is stored as a string: empty shows nothing, "0" shows the woman label, and any other
        // value, for example "1", shows the man label.
        if(TextUtils.isEmpty(mApplication.mCloneData.getSex())){
            sex = "";
        }
        else if(mApplication.mCloneData.getSex().equals("0")){
            sex = getString(R.string.Profile_Edit_Woman);
        }
        else{
            sex = getString(R.string.Profile_Edit_Man);
        }
        mSexTv.setText(sex);
        // Concatenating with "" turns the age into text, so an age of 25 is shown as "25".
        mAgeTv.setText(""+mApplication.mCloneData.getAge());
        mLocationTv.setText(mApplication.mCloneData.getAddress());
        mInfoTv.setText(mApplication.mCloneData.getMyInfo());
        PLog.i("个性签名："+mApplication.mCloneData.getMyInfo());
    }

    /**
     * First link of the avatar permission chain. On Android 6.0 and above it asks for storage
     * write access if that is missing, otherwise it moves on to the camera check; below that there
     * are no runtime permissions and the chooser opens straight away.
     */
    private void  getWritePermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                // The answer arrives in onRequestPermissionsResult, which continues to
                // getCameraPermission only on a grant; a refusal ends the chain without any
                // message.
                ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},Request_Write);

            }
            else
            {
                getCameraPermission();
            }

        }
        else {
            ChangeAvatar();
        }
    }
    /**
     * Second link, reached only on Android 6.0 and above, either from getWritePermission or after
     * the storage grant; it requests camera access if that is missing, otherwise it opens the
     * chooser.
     */
    private void  getCameraPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.CAMERA},Request_Camera);
            }
            else
            {
                ChangeAvatar();
            }
        }
    }
    /**
     * Continues the permission chain: a storage grant (code 300) leads to the camera check, and a
     * camera grant (code 301) opens the chooser; denials fall through and nothing happens.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // An interrupted permission request delivers no results
        if(requestCode == Request_Write && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            getCameraPermission();
        }
        if(requestCode == Request_Camera && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            ChangeAvatar();
        }
    }
    /**
     * Offers take-photo or album; the choice is found by comparing the returned label with the
     * same string resources, so the two labels must differ. The gallery uses request code 1 and
     * the camera uses code 3, and onActivityResult sends both through the crop.
     */
    private void ChangeAvatar() {
        String[] theitem = {getString(R.string.Common_Take_Photo),getString(R.string.Common_Photo_Album)};
        Dialog.showListDialog(mContext, getString(R.string.Common_Choose), theitem, new Dialog.DialogItemClickListener() {
            @Override
            public void confirm(String result) {
                if (getString(R.string.Common_Photo_Album).equals(result)) {
                    Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
                    intentFromGallery.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intentFromGallery, 1);
                } else if (getString(R.string.Common_Take_Photo).equals(result)) {
                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes its picture to photoUri, the fixed photo.jpg in
                    // MyAppData.AppDir, which case 3 of onActivityResult then passes to the crop;
                    // each new shot overwrites that file.
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    // Makes sure the avatar folder exists before the camera is launched.
                    creatfile();
                    startActivityForResult(intentFromCapture, 3);
                }

            }
        });

    }
    /**
     * Copies the token, the user id (as text, through "" concatenation) and the main activity
     * reference out of the application once; later replacements of mBaseData do not change these
     * fields.
     */
    private void initData()
    {
        token = mApplication.mBaseData.getToken();
        userid = ""+mApplication.mBaseData.getUserId();
        mMainActivity = mApplication.mMainActivity;
    }
    private void initView()
    {
        ((TextView)mTitleRL.findViewById(R.id.part_title_bar_center_text)).setText(R.string.Profile_Title);
        ImageButton mBackBtn = (ImageButton) mTitleRL.findViewById(R.id.part_title_bar_left_letter_btn);
        mBackBtn.setBackgroundResource(R.drawable.all_back);
        // With unsaved changes the back button shows the progress HUD and asks whether to save.
        // Saving marks isBack so the delayed callback in HttpGetUserInfo finishes the screen;
        // declining dismisses the HUD, throws the edits away by recloning mBaseData into
        // mCloneData, and leaves.
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mApplication.isChange())
                {
                    isBack = true;
                    SVProgressHUD.show(mContext);
                    Dialog.showSelectDialog(mContext, getString(R.string.Profile_Sure), new Dialog.DialogClickListener() {
                        @Override
                        public void confirm() {
                            try {
                                HttpUpData();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void cancel() {
                            SVProgressHUD.dismiss(mContext);
                            mApplication.mCloneData = mApplication.mBaseData.clone();
                            finish();
                        }
                    });

                }
                else {
                    finish();
                }
            }
        });


        ((TextView)mNameRL.findViewById(R.id.part_tti_title)).setText(R.string.Profile_Name);
        ((TextView)mSexRL.findViewById(R.id.part_tti_title)).setText(R.string.Profile_Sex);
        ((TextView)mAgeRL.findViewById(R.id.part_tti_title)).setText(R.string.Profile_Age);
        ((TextView)mLocationRL.findViewById(R.id.part_tti_title)).setText(R.string.Profile_Location);
        ((TextView)mSignRL.findViewById(R.id.part_tti_title)).setText(R.string.Profile_Signature);
        mNameTv = (TextView)mNameRL.findViewById(R.id.part_tti_info);
        mSexTv = (TextView)mSexRL.findViewById(R.id.part_tti_info);
        mAgeTv = (TextView)mAgeRL.findViewById(R.id.part_tti_info);
        mLocationTv = (TextView)mLocationRL.findViewById(R.id.part_tti_info);
        mInfoTv = (TextView)mSignRL.findViewById(R.id.part_tti_info);
        PLog.i("avatar:"+mApplication.mCloneData.getUrl()+";---base"+mApplication.mBaseData.getUrl()+";--base:"+BaseApplication.getINSTANCE().mBaseData.getUrl());
        // The starting avatar comes from the URL in mCloneData, with the bundled default image
        // used when that URL is empty.
        if(TextUtils.isEmpty(mApplication.mCloneData.getUrl())) {
            mAvatarCi.setImageResource(R.drawable.me_default);
        }
        else {
            ImageLoader.getInstance().displayImage(mApplication.mCloneData.getUrl(),mAvatarCi,mApplication.options);
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    /**
     * Fixed target for camera shots; as a field initializer it is set before onCreate runs, so it
     * is ready when ChangeAvatar builds the capture intent.
     */
    private Uri photoUri = Uri.parse("file:///" + MyAppData.AppDir + "/photo.jpg");
    private final int ToZoom = 1;
    private final int ZoomIsNull = 2;
    private final int ToPic = 3;
    /**
     * Every bound row is routed here by id. The five text rows differ only in the ProfileTitle
     * extra that tells ProfileNextActivity which field to edit, the avatar row starts the
     * permission chain, and the logout label starts the exit flow.
     */
    @OnClick({R.id.profile_avatar_RL, R.id.profile_name_RL, R.id.profile_sex_RL, R.id.profile_age_RL, R.id.profile_location_RL, R.id.profile_sign_RL, R.id.profile_logout_tv})
    void OnClick(View v)
    {
        Intent nameintent;
        switch (v.getId())
        {
            case R.id.profile_avatar_RL:
                getWritePermission();
                break;
            case R.id.profile_name_RL:
                nameintent = new Intent(mContext,ProfileNextActivity.class);
                nameintent.putExtra("ProfileTitle",getString(R.string.Profile_Name));
                startActivity(nameintent);
                break;

            case R.id.profile_sex_RL:
                nameintent = new Intent(mContext,ProfileNextActivity.class);
                nameintent.putExtra("ProfileTitle",getString(R.string.Profile_Sex));
                startActivity(nameintent);
                break;

            case R.id.profile_age_RL:
                nameintent = new Intent(mContext,ProfileNextActivity.class);
                nameintent.putExtra("ProfileTitle",getString(R.string.Profile_Age));
                startActivity(nameintent);
                break;

            case R.id.profile_location_RL:
                nameintent = new Intent(mContext,ProfileNextActivity.class);
                nameintent.putExtra("ProfileTitle",getString(R.string.Profile_Location));
                startActivity(nameintent);
                break;

            case R.id.profile_sign_RL:
                nameintent = new Intent(mContext,ProfileNextActivity.class);
                nameintent.putExtra("ProfileTitle",getString(R.string.Profile_Signature));
                startActivity(nameintent);
                break;

            // Logout with unsaved changes first offers to save. Confirming sets isToExit so the
            // exit confirmation appears one second after a successful save; declining skips the
            // save and goes straight to the exit confirmation without reverting mCloneData.
            case R.id.profile_logout_tv:
                if(mApplication.isChange())
                {
                    SVProgressHUD.show(mContext);
                    Dialog.showSelectDialog(mContext, getString(R.string.Profile_Sure), new Dialog.DialogClickListener() {
                        @Override
                        public void confirm() {
                            try {
                                isToExit = true;
                                HttpUpData();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void cancel() {
                            SVProgressHUD.dismiss(mContext);
                            showEditDialog();
                        }
                    });
                }
                else{
                    showEditDialog();
                }
                break;
        }
    }
    /**
     * Drives the avatar steps by request code: 1 is a gallery pick whose URI goes to the crop, 3
     * is a camera shot read back from photoUri, and 2 is the finished crop. A cancelled result at
     * any step is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 结果码不等于取消时候
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 1:
                    // A gallery result without data is dropped instead of being passed to the
                    // crop.
                    if(data!=null) {
                        PLog.i("111");
                        startPhotoZoom(data.getData());
                    }
                    break;
                case 3:
                    PLog.i("333");
                    startPhotoZoom(photoUri);
                    break;
                case 2:
                    // 有可能点击舍弃
                    try {
                        // A null data intent would throw inside setPicToView; the catch absorbs it
                        // and the avatar stays as it was.
                        setPicToView(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Asks a crop activity for a 1:1 crop scaled to 300 by 300 pixels and saved as JPEG to a new
     * file named after the current time. At time 123456, for example, the path is MyAppData.AppDir
     * + "/avatar123456.jpg". That path is kept in imagelocation for display and upload, and the
     * result comes back with request code 2.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scaleUpIfNeeded", true);
        creatfile();
        imagelocation = MyAppData.AppDir + "/avatar"+""+System.currentTimeMillis()+".jpg" ;
        imageUri = Uri.parse("file:///" + imagelocation);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 2);
    }
    /**
     * Creates the avatar folder under MyAppData.AppDir when it is missing; the result of mkdirs is
     * not checked and any exception is only printed, so a failure here does not stop the flow.
     */
    private void creatfile() {
        String SavePath = MyAppData.AppDir + "/avatar";
        PLog.i("文件夹："+SavePath);
        try {
            File path = new File(SavePath);
            if (!path.exists()) {
                // 若不存在，创建目录，可以在应用启动的时候创建
                path.mkdirs();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Takes a crop result that carries extras as a success: it shows the file at imagelocation in
     * the avatar view and raises the application's change flag, so the back and logout handlers
     * offer to save it. HttpUpData uploads the file only later.
     */
    private void setPicToView(Intent picdata) throws FileNotFoundException {
        PLog.i("222"+imagelocation);
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            ImageLoader.getInstance().displayImage("file:///"+imagelocation,mAvatarCi,mApplication.options);
            mApplication.setChange(true);
        }
    }
    /**
     * Final logout confirmation. It clears isToExit first so a later save does not reopen this
     * dialog; confirming calls HttpExit and cancelling does nothing.
     */
    private void showEditDialog() {
        isToExit = false;
        Dialog.showSelectDialog(mContext,getString(R.string.Profile_Exit_Tip),new Dialog.DialogClickListener(){
            @Override
            public void confirm() throws UnsupportedEncodingException {
                HttpExit();

            }
            @Override
            public void cancel() {
            }
        });
    }

    /**
     * Signs out locally. It logs out of Facebook and clears all shared preferences except UserName
     * and isAppFirst, which are read before clearData and written back, so a stored name and a
     * true first-run flag both survive. It then disconnects the device if it is connected, opens
     * StartActivity and finishes this screen.
     */
    private void editToStart() {
        LoginManager.getInstance().logOut();
        String name = SharedPreferenceUtil.getInstance().getString("UserName","");
        // When the key was never written the default false is read, so the flag is stored as false
        // after the reset.
        boolean isFirst = SharedPreferenceUtil.getInstance().getBoolean("isAppFirst",false);
        SharedPreferenceUtil.getInstance().clearData();
        SharedPreferenceUtil.getInstance().putString("UserName", name);
        SharedPreferenceUtil.getInstance().putBoolean("isAppFirst", isFirst);
        // Removes app_motor_control.bin from the app's files directory so it is not left
        // behind for the next account.
        File outputFile = new File(getFilesDir(), "app_motor_control.bin");
        if(outputFile.exists()) {
            outputFile.delete();
        }
        // mMainActivity comes from mApplication.mMainActivity, captured in initData.
        if(mMainActivity.hrbleDeviceAction.isConnect)
        {
            mMainActivity.hrbleDeviceAction.disconnect();
        }
        startActivity(StartActivity.class);
        finish();
    }
    /**
     * Both helpers show the HUD status for 1000 ms, the same delay HttpGetUserInfo waits before
     * closing or prompting again.
     */
    private void ShowSuccess(String success)
    {
        SVProgressHUD.showSuccessWithStatus(mContext,success,1000);
    }
    private void ShowError(String error)
    {
        SVProgressHUD.showErrorWithStatus(mContext,error,1000);
    }
    /**
     * Builds one map of parts from token, userid and each mCloneData field. Empty fields are still
     * sent as empty text, so every key is present on each request, and the doc part is a file only
     * when imagelocation is set.
     */
    private void HttpUpData() throws UnsupportedEncodingException {

            RequestBody httptoken = RequestBody.create(MediaType.parse("text/plain"), token);
            RequestBody httpuserid = RequestBody.create(MediaType.parse("text/plain"), userid);
            RequestBody httpfile;
            if (TextUtils.isEmpty(imagelocation)) {
                httpfile = RequestBody.create(MediaType.parse("text/plain"), "");
            } else {
                httpfile = RequestBody.create(MediaType.parse("image/*"), new File(imagelocation));
            }
            RequestBody httpaddress;
            if (TextUtils.isEmpty(mApplication.mCloneData.getAddress())) {
                httpaddress = RequestBody.create(MediaType.parse("text/plain"), "");
            } else {
                httpaddress = RequestBody.create(MediaType.parse("text/plain"), mApplication.mCloneData.getAddress());
            }
            RequestBody httpsex;
            if (TextUtils.isEmpty(mApplication.mCloneData.getSex())) {
                httpsex = RequestBody.create(MediaType.parse("text/plain"), "");
            } else {
                httpsex = RequestBody.create(MediaType.parse("text/plain"), mApplication.mCloneData.getSex());
            }
            RequestBody httpname;
            if (TextUtils.isEmpty(mApplication.mCloneData.getUserName())) {
                httpname = RequestBody.create(MediaType.parse("text/plain"), "");
            } else {
                httpname = RequestBody.create(MediaType.parse("text/plain"), mApplication.mCloneData.getUserName());
            }

            RequestBody httpinfo;

            if (TextUtils.isEmpty(mApplication.mCloneData.getMyInfo())) {
                httpinfo = RequestBody.create(MediaType.parse("text/plain"), "");
            } else {
                httpinfo = RequestBody.create(MediaType.parse("text/plain"), mApplication.mCloneData.getMyInfo().toString());
            }
            Map<String, RequestBody> params = new HashMap<>();
            params.put("appToken", httptoken);
            params.put("user.id", httpuserid);
            if (TextUtils.isEmpty(imagelocation)) {
                params.put("doc", httpfile);
            } else {
                // With a file, the key closes the part name's quote and appends a filename, so a
                // header written as name="key" becomes name="doc"; filename="path" and the part is
                // sent as a file.
                params.put("doc\"; filename=\"" + imagelocation, httpfile);
            }
            params.put("user.address", httpaddress);
            params.put("user.sex", httpsex);
            params.put("user.userName", httpname);
            // Age is always sent, turned into text by concatenation.
            params.put("user.age", RequestBody.create(MediaType.parse("text/plain"), "" + mApplication.mCloneData.getAge()));

            params.put("user.myInfo", httpinfo);


            RetrofitSingleton.getInstance()
                    .HttpUpdataUserInfo(params)
                    .compose(bindToLifecycle())
                    .subscribe(new Subscriber<UpdateUserInfoHttp>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed save from the logout prompt must not open it on a later save.
                            isToExit = false;
                            ShowError(getString(R.string.Http_Web_Error));
                        }

                        // Result "0" means the save went through and starts a reload of the
                        // profile; "-1" goes to isBeLogged; any other value shows the generic
                        // network error.
                        @Override
                        public void onNext(UpdateUserInfoHttp updateUserInfoHttp) {
                            if (updateUserInfoHttp.getResult().equals("0")) {
                                HttpGetUserInfo();
                            } else if (updateUserInfoHttp.getResult().equals("-1")) {
                                isBeLogged();
                            } else {
                                ShowError(getString(R.string.Http_Web_Error));
                            }
                        }
                    });

    }
    /**
     * Handles no messages and serves only to schedule the delayed step after a save; it is created
     * as a field on the main thread, so that step runs there.
     */
    Handler mHandler = new Handler()
    {

    };
    /**
     * Reloads the profile from the server after a save, with userid passed for two arguments. On
     * result "0" it clears the change flag, replaces mBaseData with the server copy and reclones
     * mCloneData, so both copies match what was saved.
     */
    private void HttpGetUserInfo() {
        RetrofitSingleton.getInstance()
                .HttpUserInfo(token,userid,userid)
                .compose(bindToLifecycle())
                .subscribe(new Subscriber<UserInfoHttp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ShowError(getString(R.string.Http_Web_Error));
                    }

                    @Override
                    public void onNext(UserInfoHttp userInfoHttp) {
                        if (userInfoHttp.getResult().equals("0")) {
                            mApplication.setChange(false);
                            mApplication.mBaseData = userInfoHttp.getData();
                            mApplication.mCloneData = mApplication.mBaseData.clone();
                            ShowSuccess(getString(R.string.Profile_Suc));
                            // Waits 1000 ms so the success HUD finishes first. isToExit takes
                            // priority over isBack, and when neither is set the screen stays open.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(isToExit) {
                                        SVProgressHUD.dismiss(mContext);
                                        showEditDialog();
                                    }
                                    else if(isBack){
                                        finish();
                                    }
                                }
                            }, 1000);

                        } else if (userInfoHttp.getResult().equals("-1")) {
                            isBeLogged();
                        } else {
                            ShowError(getString(R.string.Http_Web_Error));
                        }
                    }
                });

    }
    /**
     * Tells the server about the logout, then runs editToStart on both success and error, so a
     * failed request never blocks the local sign-out.
     */
    private void HttpExit()
    {
        RetrofitSingleton.getInstance()
                .HttpExit(token,userid)
                .compose(bindToLifecycle())
                .subscribe(new Subscriber<ExitHttp>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        editToStart();
                    }
                    @Override
                    public void onNext(ExitHttp exitHttp) {
                        editToStart();

                    }
                });
    }
}
