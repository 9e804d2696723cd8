/*
 * Lets a user reset a password by phone number. A tap on the code button checks the phone format
 * and asks the server for a verification code. When the server reports success, isSendCode is set
 * and a TimeCount countdown starts that locks the button and shows the remaining seconds. The
 * complete button checks phone, code and password in that order, sends all three, and closes the
 * screen when the server reports success. Server replies arrive through RxJava subscribers bound
 * to the activity lifecycle, and failures are shown in a short error HUD.
 */
package com.dralanix.Grenergy.modules.start.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.dralanix.Grenergy.modules.start.domain.CodeHttp;
import com.dralanix.Grenergy.modules.start.domain.ForgotHttp;

import rx.Observable;
import rx.Subscriber;

public class ForgotPwdActivity extends BaseActivity {
    @Bind(R.id.forgot_title)            RelativeLayout mTitleRL;
    @Bind(R.id.forgot_phone_ed)         EditText mPhoneEd;
    @Bind(R.id.forgot_pwd_ed)           EditText mPwdEd;
    @Bind(R.id.forgot_code_ed)          EditText mCodeEd;
    @Bind(R.id.forgot_code_btn)         Button mCodeBtn;
    //验证码计时器
    private TimeCount TC;
    /**
     * Becomes true only when the server answers "0" to a code request and is never reset here, so
     * after one sent code Forgot no longer asks the user to fetch a code.
     */
    private boolean isSendCode=false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        // Binding must run before initView, which reads mTitleRL and mPhoneEd.
        ButterKnife.bind(this);
        PLog.i("onCreate:"+mContext.toString());
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no tick or finish callback touches mCodeBtn after the screen is
        // gone; TC is set by initData during onCreate.
        TC.cancel();
    }

    private void initView(){
        // The title text and back button are looked up inside mTitleRL rather than bound as
        // fields.
        TextView mTextView = (TextView)mTitleRL.findViewById(R.id.part_title_bar_center_text);
        mTextView.setText(R.string.Start_Login_Forgot);

       ImageButton mBackBtn= (ImageButton)mTitleRL.findViewById(R.id.part_title_bar_left_letter_btn);
        mBackBtn.setBackgroundResource(R.drawable.all_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgotPwdActivity.this.finish();
            }
        });
        // Prefills the phone with the UserName that LoginActivity saves after a successful login,
        // or an empty string if none was saved.
        mPhoneEd.setText(SharedPreferenceUtil.getInstance().getString("UserName",""));
    }

    /**
     * 120000 ms in total with a tick every 1000 ms gives a countdown of about two minutes; the
     * timer must exist before getCode can start it.
     */
    private void initData(){
        //120s倒计时, 每1000ms一次
        TC =new TimeCount(120000,1000);
    }
    //验证码
    @OnClick(R.id.forgot_code_btn) void getCode(){
        // No request is sent unless the phone passes Util.isJudgePhone.
        if(Util.isJudgePhone(mPhoneEd.getText().toString())){
            HttpCode(mPhoneEd.getText().toString());
        }else{
            //手机号格式是错误的
            ShowError(getString(R.string.Start_PhoneNumberError));
        }
    }

    //忘记密码
    @OnClick(R.id.forgot_complete_btn) void Forgot(){
        // Hides the keyboard before any validation, so it closes on both the error and the success
        // paths.
        CloseKey();
        if(Util.isJudgePhone(mPhoneEd.getText().toString())){
            // Requires a code to have been sent and exactly 4 characters to be entered; for
            // example "123", or any input before a code was sent, falls to the else branch.
            if(isSendCode&&mCodeEd.getText().toString().length()==4){
                // The password must be at least 6 characters: "abc12" (5) shows the password
                // error, and "abc123" passes.
                if(!TextUtils.isEmpty(mPwdEd.getText().toString())&&mPwdEd.getText().toString().length()>=6){
                    // The progress HUD is shown before the request starts.
                    SVProgressHUD.show(mContext);
                   HttpForgot(mPhoneEd.getText().toString(),mPwdEd.getText().toString(),mCodeEd.getText().toString());
                }else{
                    ShowError(getString(R.string.Start_PwdError));
                }
            }else{
                // Splits the failed check: if no code was sent yet, the get-code prompt is shown;
                // otherwise a code under 4 characters gives the enter-code prompt.
                if(!isSendCode){
                    //获取验证码
                    ShowError(getString(R.string.Start_Forgot_GetCode));
                }else{
                    //输入验证码
                    if(mCodeEd.getText().toString().length()<4){
                        ShowError(getString(R.string.Start_Forgot_EnterCode));
                    }
                }
            }
        }else{
            //手机号格式是错误的
            ShowError(getString(R.string.Start_PhoneNumberError));
        }

    }

    /*关闭键盘事件*/
    public void CloseKey(){
        // peekDecorView returns null when the window has no decor yet, and then there is nothing
        // to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void ShowError(String error){
        // Shows the message in an error HUD for 1000 ms.
        SVProgressHUD.showErrorWithStatus(mContext, error, 1000L);
    }


    /**
     * ******************************************************************************************
     *
     *                                         Http请求
     *
     * ******************************************************************************************
     */

    private void HttpCode(String name){//网络数据请求
        Observable<CodeHttp> observable = RetrofitSingleton.getInstance().HttpCode(name);
        // bindToLifecycle ties the subscription to this activity's lifecycle so results are not
        // delivered after it ends.
        observable.compose(this.<CodeHttp>bindToLifecycle())
                .subscribe(new Subscriber<CodeHttp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        //处理错误
                        ShowError(getString(R.string.Http_Web_Error));
                    }

                    @Override
                    public void onNext(CodeHttp codeHttp) {
                        // "0" marks the code as sent and starts the countdown; "1" and "2" each
                        // show their own error message.
                        if(codeHttp.getResult().equals("0")){
                            //获取验证码成功
                            isSendCode=true;
                            TC.start();
                        }else if(codeHttp.getResult().equals("1")){
                            ShowError(getString(R.string.Start_Login_Error2));
                        }else if(codeHttp.getResult().equals("2")){
                            //验证码发送失败发送
                            ShowError(getString(R.string.Start_Code_SendFailed));
                        }

                    }
                });
    }

    private void HttpForgot(String phone,String pwd,String code){//网络数据请求
        Observable<ForgotHttp> observable = RetrofitSingleton.getInstance().HttpForgot(phone,pwd,code);
        observable.compose(this.<ForgotHttp>bindToLifecycle())
                .subscribe(new Subscriber<ForgotHttp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        //处理错误
                        ShowError(getString(R.string.Http_Web_Error));
                    }

                    @Override
                    public void onNext(ForgotHttp forgotHttp) {
                        // "0" closes this screen; "1", "3" and "4" show matching errors, the last
                        // one for an expired code.
                        if(forgotHttp.getResult().equals("0")){
                            //忘记密码成功
                            ForgotPwdActivity.this.finish();
                        }else if(forgotHttp.getResult().equals("1")){
                            ShowError(getString(R.string.Start_Forgot_Error));
                        }else if(forgotHttp.getResult().equals("3")){
                            ShowError(getString(R.string.Start_Login_Error2));
                        }else if(forgotHttp.getResult().equals("4")){
                            //验证码过期
                            ShowError(getString(R.string.Start_Code_Expired));
                        }
                    }
                });
    }


    /**
     * ****************************************************************************************************
     *
     *                                Inner Class
     *
     * ****************************************************************************************************
     *
     */
    //验证码计时
    class TimeCount extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the button label, re-enables clicks and sets white text once the countdown
            // ends.
            mCodeBtn.setText(R.string.Start_Code);
            mCodeBtn.setClickable(true);
            mCodeBtn.setTextColor(Color.WHITE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps the button unclickable and its text grey.
            mCodeBtn.setClickable(false);
            mCodeBtn.setTextColor(ContextCompat.getColor(mContext, R.color.Gray_hint));
            // The label shows whole seconds left, truncated: 45300 ms becomes "45".
            mCodeBtn.setText(millisUntilFinished / 1000 + "");
        }
    };
}
