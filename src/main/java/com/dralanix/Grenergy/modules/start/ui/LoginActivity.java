/*
 * Signs a user in with phone number and password. Login hides the keyboard, checks the phone
 * format and a password of at least 6 characters, shows a progress HUD, and sends the credentials
 * with mApplication.jpushid. On result "0" it saves the credentials and profile into shared
 * preferences and the application object. It then asks the server for version info and opens
 * MainActivity whether that check succeeds or fails. The title bar supplies the screen title and a
 * back button, and an underlined text leads to ForgotPwdActivity.
 */
package com.dralanix.Grenergy.modules.start.ui;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseActivity;
import com.dralanix.Grenergy.common.PLog;
import com.dralanix.Grenergy.common.utils.SharedPreferenceUtil;
import com.dralanix.Grenergy.common.utils.Util;
import com.dralanix.Grenergy.common.view.SVProgress.SVProgressHUD;
import com.dralanix.Grenergy.component.RetrofitSingleton;
import com.dralanix.Grenergy.modules.ble.domain.VersionHttp;
import com.dralanix.Grenergy.modules.main.ui.MainActivity;
import com.dralanix.Grenergy.modules.start.domain.LoginHttp;

import rx.Observable;
import rx.Subscriber;

public class LoginActivity extends BaseActivity {

    @Bind(R.id.login_title)             RelativeLayout mTitleRL;
    @Bind(R.id.login_to_forgot_tv)      TextView mToForgotTv;
    @Bind(R.id.login_phone_edit)        EditText mPhoneEd;
    @Bind(R.id.login_pwd_edit)          EditText mPwdEd;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must come before initView, which reads the bound title bar, text view and phone
        // field.
        ButterKnife.bind(this);
        PLog.i("onCreate:"+mContext.toString());
        initView();
    }

    private void initView(){
        // The title text and back button are looked up inside the title bar layout, not bound as
        // fields.
        TextView mTextView = (TextView)mTitleRL.findViewById(R.id.part_title_bar_center_text);
        mTextView.setText(R.string.Start_Login);

        ImageButton mBackBtn= (ImageButton)mTitleRL.findViewById(R.id.part_title_bar_left_letter_btn);
        mBackBtn.setBackgroundResource(R.drawable.all_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.finish();
            }
        });
        // Prefills the phone with the UserName saved by the last successful login, or an empty
        // string.
        mPhoneEd.setText(SharedPreferenceUtil.getInstance().getString("UserName",""));
        //下划线
        mToForgotTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
        // The setFlags call above replaces all existing paint flags with the underline flag, so
        // anti-aliasing is set again on top of it.
        mToForgotTv.getPaint().setAntiAlias(true);//抗锯齿
    }


    //忘记密码
    @OnClick(R.id.login_to_forgot_tv) void ForgotPwd(){
        startActivity(ForgotPwdActivity.class);
    }

    //登陆
    @OnClick(R.id.login_to_main_btn) void Login(){
        // Closing the keyboard first means it hides on every outcome of the checks below.
        CloseKey();
        if(Util.isJudgePhone(mPhoneEd.getText().toString())) {
            // The password must be 6 or more characters: "12345" shows the password error, and
            // "123456" goes through.
            if (!TextUtils.isEmpty(mPwdEd.getText().toString()) && mPwdEd.getText().toString().length() >= 6) {
                // On the success path this HUD is dismissed only in HttpCheck's onNext.
                SVProgressHUD.show(mContext);
                HttpLogin(mPhoneEd.getText().toString(), mPwdEd.getText().toString());
            } else {
                ShowError(getString(R.string.Start_PwdError));
            }
        }else {
            //手机号格式是错误的
            ShowError(getString(R.string.Start_PhoneNumberError));
        }
    }
    /*关闭键盘事件*/
    public void CloseKey(){
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void ShowError(String error){
        SVProgressHUD.showErrorWithStatus(mContext, error, 1000L);
    }

    /**
     * ******************************************************************************************
     *
     *                                         Http请求
     *
     * ******************************************************************************************
     */

    private void HttpLogin(final String name, final String pwd){//网络数据请求
        // Sends the name and password with mApplication.jpushid and the fixed label "Android".
        Observable<LoginHttp> observable = RetrofitSingleton.getInstance().HttpLogin(name, pwd, mApplication.jpushid, "Android");
        observable.compose(this.<LoginHttp>bindToLifecycle())
                .subscribe(new Subscriber<LoginHttp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        //处理错误
                        PLog.e(e.toString());
                        // Any error from the request is logged and shown as the generic web error.
                        ShowError(getString(R.string.Http_Web_Error));
                    }

                    @Override
                    public void onNext(LoginHttp loginHttp) {
                        // "0" is success; "2", "3" and "4" each show an error, and "4" reuses the
                        // generic web error text.
                        if(loginHttp.getResult().equals("0")){
                            //成功
                            //自动登录设置
                            SharedPreferenceUtil.getInstance().putBoolean("isLogin",true);
                            // Saves the typed name and password plus the profile fields from the
                            // response under fixed keys, with isLogin set true, for later screens
                            // to read.
                            SharedPreferenceUtil.getInstance().putString("UserName",name);
                            SharedPreferenceUtil.getInstance().putString("UserPwd",pwd);
                            SharedPreferenceUtil.getInstance().putString("AutoSex",loginHttp.getData().getSex());
                            SharedPreferenceUtil.getInstance().putString("AutoToken",loginHttp.getData().getToken());
                            SharedPreferenceUtil.getInstance().putString("AutoAddress",loginHttp.getData().getAddress());
                            SharedPreferenceUtil.getInstance().putInt("AutoUserId",loginHttp.getData().getUserId());
                            SharedPreferenceUtil.getInstance().putInt("AutoAge",loginHttp.getData().getAge());
                            SharedPreferenceUtil.getInstance().putString("AutoName",loginHttp.getData().getName());
                            SharedPreferenceUtil.getInstance().putString("AutoUserName",loginHttp.getData().getUserName());
                            SharedPreferenceUtil.getInstance().putString("AutoMyActionCount",loginHttp.getData().getMyActionCount());
                            SharedPreferenceUtil.getInstance().putString("AutoFansCount",loginHttp.getData().getFansCount());
                            SharedPreferenceUtil.getInstance().putString("AutoUrl",loginHttp.getData().getUrl());
                            SharedPreferenceUtil.getInstance().putString("AutoMyInfo",loginHttp.getData().getMyInfo());
                            // The response data becomes the application-wide mBaseData, and
                            // mCloneData holds what mBaseData.clone() returns at this moment.
                            mApplication.mBaseData=loginHttp.getData();
                            mApplication.mCloneData=mApplication.mBaseData.clone();
                            //检查更新
                            HttpCheck();
                        }else if(loginHttp.getResult().equals("2")){
                            ShowError(getString(R.string.Start_Login_Error));
                        }else if(loginHttp.getResult().equals("3")){
                            ShowError(getString(R.string.Start_Login_Error2));
                        }else if(loginHttp.getResult().equals("4")){
                            ShowError(getString(R.string.Http_Web_Error));
                        }
                    }
                });
    }

    //检查更新
    private void HttpCheck(){//网络数据请求
        // Runs only after a successful login; both of its outcomes open MainActivity and finish
        // this screen, so a failed version check does not block sign-in.
        Observable<VersionHttp> observable = RetrofitSingleton.getInstance().HttpCheck();
        observable.compose(this.<VersionHttp>bindToLifecycle())
                .subscribe(new Subscriber<VersionHttp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure no version data is stored and navigation continues.
                        startActivity(MainActivity.class);
                        LoginActivity.this.finish();
                    }

                    @Override
                    public void onNext(VersionHttp versionHttp) {
                        // Dismisses the login HUD and stores the latest version number and
                        // download URL before moving on.
                        SVProgressHUD.dismiss(mContext);
                        SharedPreferenceUtil.getInstance().putString("DownloadVersion",versionHttp.getVersionNub());
                        SharedPreferenceUtil.getInstance().putString("DownloadUrl",versionHttp.getUrl());
                        startActivity(MainActivity.class);
                        LoginActivity.this.finish();
                    }
                });
    }
}
