/*
 * Runs the sign-up screen: the user enters a phone number, requests a verification code, then
 * submits phone, password, address and code, while the device location, once permitted, fills the
 * address field with a city name. getCode and SignUp check input locally before HttpCode or
 * HttpRegister call the server, whose string result codes pick a success path or an error message.
 * isSendCode links the two steps: registering is refused until a code request returns "0", which
 * also starts TimeCount to lock the code button. onResume drives a fine-then-coarse permission
 * chain into initLocation, and onPause removes the location listener.
 */
package com.dralanix.Grenergy.modules.start.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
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
import com.dralanix.Grenergy.common.utils.Util;
import com.dralanix.Grenergy.common.view.SVProgress.SVProgressHUD;
import com.dralanix.Grenergy.component.RetrofitSingleton;
import com.dralanix.Grenergy.modules.me.ui.ServiceStatementActivity;
import com.dralanix.Grenergy.modules.start.domain.CodeHttp;
import com.dralanix.Grenergy.modules.start.domain.RegisterHttp;

import java.util.List;
import java.util.Locale;

import rx.Subscriber;

public class SignUpActivity extends BaseActivity {

    //====================================Field===============================================
    @Bind(R.id.sign_up_title) RelativeLayout mTitleRL;
    @Bind(R.id.sign_up_phone_ed) EditText mPhoneEd;
    @Bind(R.id.sign_up_pwd_ed) EditText mPwdEd;
    @Bind(R.id.sign_up_address_ed) EditText mAddressEd;
    @Bind(R.id.sign_up_code_ed) EditText mCodeEd;
    @Bind(R.id.sign_up_code_btn) Button mCodeBtn;
    /**
     * Created in initData during onCreate and started only after a successful code request;
     * onDestroy cancels it without a null check, relying on onCreate having created it.
     */
    private TimeCount TC;
    /**
     * Set to true once the server accepts a code request and never reset in this class, so a later
     * failed code request does not lock registering again.
     */
    private boolean isSendCode=false;
    /**
     * Set when either location permission request is refused; after that onResume stops starting
     * the permission chain.
     */
    private boolean isPermissionDenied=false;
    /**
     * Keeps initLocation from opening the location settings screen more than once per activity
     * instance.
     */
    private boolean isSettingsOpened=false;
    private String locationProvider;
    private LocationManager locationManager;
    /**
     * Created while the activity is built, so it posts to the main thread; it is used only to
     * delay finish after a successful sign-up.
     */
    Handler mHandler=new Handler(){
    };

    //====================================Life===============================================
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        ButterKnife.bind(this);
        PLog.i("onCreate:"+mContext.toString());
        // initView needs the views bound by ButterKnife.bind above, and initData creates TC, which
        // HttpCode and onDestroy use later.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the permission dialog or the location settings
        // screen re-checks permissions and retries location setup, until a permission is refused.
        if (!isPermissionDenied) {
            getFineLoctionPermission();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume registers the listener again.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TC.cancel();
    }

    //====================================初始化===============================================
    private void initView() {
        // The title text and back button are looked up inside the mTitleRL subtree, not among the
        // activity's own bound views.
        TextView mTitle= (TextView) mTitleRL.findViewById(R.id.part_title_bar_center_text);
        mTitle.setText(R.string.Start_Sign_up);
        ImageButton mBackBtn= (ImageButton) mTitleRL.findViewById(R.id.part_title_bar_left_letter_btn);
        mBackBtn.setBackgroundResource(R.drawable.all_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 60000*2 gives 120000 ms with a tick every 1000 ms, so the code button counts down whole
     * seconds from about 120 before onFinish unlocks it.
     */
    private void initData(){
        //计时器，120s倒计时
        TC=new TimeCount(60000*2,1000);

    }

    //====================================Bind===============================================
    @OnClick(R.id.sign_up_code_btn)
    void getCode(){
        //判断手机号输入正确
        if (Util.isJudgePhone(mPhoneEd.getText().toString())){
            // The keyboard is hidden and the progress HUD shown before the request; HttpCode's
            // callbacks either dismiss the HUD on result "0" or show an error status.
            CloseKey();
            SVProgressHUD.show(mContext);
            HttpCode(mPhoneEd.getText().toString());
        }else {
            ShowError(getString(R.string.Start_PhoneNumberError));
        }
    }

    //====================================权限管理===============================================
    private void getFineLoctionPermission() {
        // 判断系统版本是否 >= 23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查是否已经有访问位置信息的权限
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // 请求位置信息的权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
            }else {
                // Fine location is held, so the chain moves on to the coarse check; initLocation
                // is reached on API 23 and above only when both permissions are held.
                getCoarseLoctionPermission();
            }
        } else {
            // Below API 23 permissions are granted at install time, so location setup starts
            // directly.
            initLocation();
        }
    }

    /**
     * Second step of the permission chain; request code 101 lets onRequestPermissionsResult tell
     * this answer apart from the fine request's 100.
     */
    private void getCoarseLoctionPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
            }else {
                initLocation();
            }
        }
    }

    /**
     * Continues the chain after each permission dialog: a granted 100 moves on to the coarse
     * check, a granted 101 starts location, and a refusal of either sets isPermissionDenied. An
     * empty grantResults, as from a cancelled request, matches none of the branches, so the next
     * onResume asks again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 请求位置信息权限时的回调
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getCoarseLoctionPermission();
        }
        if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initLocation();
        }
        if ((requestCode == 100 || requestCode == 101) && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            isPermissionDenied = true;
        }
    }
    //====================================网络监听===============================================
    //注册
    @OnClick(R.id.sign_up_complete_btn)
    void SignUp(){
        ///隐藏键盘
        CloseKey();
        //判断手机号输入正确
        if (Util.isJudgePhone(mPhoneEd.getText().toString())){
            //判断验证码发送成功了，并且验证码为4位
            if (isSendCode&&mCodeEd.getText().toString().length()==4){
                //判断密码长度
                if(!TextUtils.isEmpty(mPwdEd.getText().toString())&&mPwdEd.getText().toString().length()>=6){
                    SVProgressHUD.show(mContext);
                    // Arguments go in the order phone, password, address, code; HttpRegister
                    // passes them on to the Retrofit call with the password first.
                    HttpRegister(mPhoneEd.getText().toString(),mPwdEd.getText().toString(),mAddressEd.getText().toString(),mCodeEd.getText().toString());
                }else {
                    ShowError(getString(R.string.Start_PwdError));
                }
            }else if (!isSendCode){
                // Reached when the code is not exactly four characters or no code was sent: a
                // missing code request is reported first, then a code shorter than four.
                ShowError(getString(R.string.Start_Forgot_GetCode));
            }else if (mCodeEd.getText().toString().length()<4){
                ShowError(getString(R.string.Start_Forgot_EnterCode));
            }

        }else {
            ShowError(getString(R.string.Start_PhoneNumberError));
        }
    }
    @OnClick({R.id.sign_up_agreement_2,R.id.sign_up_agreement_4})
    void toAgreement(){
        startActivity(ServiceStatementActivity.class);
    }

    //====================================Function===============================================

    public void CloseKey(){
        // peekDecorView returns null until the window's decor view exists, so the keyboard is
        // hidden only when a window token can be taken from it.
        View view = this.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    private void ShowError(String error){
        SVProgressHUD.showErrorWithStatus(mContext,error,1000);
    }

    /**
     * 访问网络，获取验证码
     *
     */
    private void HttpCode(String name){
        RetrofitSingleton.getInstance().HttpRegisterCode(name)
                .compose(this.<CodeHttp>bindToLifecycle())//设置网络请求与当前activity的生命周期一致，防止内存泄露
                .subscribe(new Subscriber<CodeHttp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure of the request observable shows the generic web error in
                        // place of the spinner and leaves isSendCode unchanged.
                        ShowError(getString(R.string.Http_Web_Error));
                    }

                    @Override
                    public void onNext(CodeHttp codeHttp) {
                        // Result "0" means the code was sent: the spinner is dismissed, isSendCode
                        // allows registering and TC starts locking the button. "1" and "2" show
                        // their own messages, and any other value takes no branch.
                        if (codeHttp.getResult().equals("0")){
                            SVProgressHUD.dismiss(mContext);
                            isSendCode=true;
                            TC.start();
                        }else if (codeHttp.getResult().equals("1")){
                            ShowError(getString(R.string.Start_SignUp_Error));
                        }else if (codeHttp.getResult().equals("2")){
                            ShowError(getString(R.string.Start_Code_SendFailed));
                        }
                    }
                });
    }

    /**
     * 访问网络，注册
     *
     */
    private void HttpRegister(String phone,String pwd,String address,String code){
        // The singleton's HttpRegister takes the password first and the phone second, the reverse
        // of this method's parameter order.
        RetrofitSingleton.getInstance().HttpRegister(pwd,phone,address,code)
                .compose(this.<RegisterHttp>bindToLifecycle())//设置网络请求与当前activity的生命周期一致，防止内存泄露
                .subscribe(new Subscriber<RegisterHttp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ShowError(getString(R.string.Http_Web_Error));
                    }

                    @Override
                    public void onNext(RegisterHttp registerHttp) {
                        // On result "0" the success status shows for 1000 ms and mHandler finishes
                        // the activity after the same delay, so the message is seen before the
                        // screen closes. "4", "3" and "5" map to their own messages, and other
                        // values take no branch.
                        if (registerHttp.getResult().equals("0")){
                            SVProgressHUD.showSuccessWithStatus(mContext,getString(R.string.Start_SignUpSuccess),1000);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            },1000);

                        }else if (registerHttp.getResult().equals("4")){
                            ShowError(getString(R.string.Start_SignUp_Error));
                        }else if (registerHttp.getResult().equals("3")){
                            ShowError(getString(R.string.Start_Forgot_Error));
                        }else if (registerHttp.getResult().equals("5")){
                            ShowError(getString(R.string.Start_Code_Expired));
                        }

                    }
                });
    }
    /**
     * getProviders(true) returns only enabled providers; the network provider is tested first, so
     * it wins over GPS when both are enabled.
     */
    private void initLocation(){
        //获取地理位置管理器
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //获取所有可用的位置提供器
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是Network
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS
            locationProvider = LocationManager.GPS_PROVIDER;
        }else {
            // With no enabled provider, opens the system location settings once and stops.
            // onResume retries after the user returns, without opening them again.
            if (!isSettingsOpened) {
                isSettingsOpened = true;
                Intent i = new Intent();
                i.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(i);
            }
            return;
        }
        // Permissions are checked again before requestLocationUpdates, and the listener is
        // registered when either fine or coarse location is granted.
        if ( ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            SVProgressHUD.showErrorWithStatus(mContext,getString(R.string.Permission_Error),1000);
        } else {
            //注册位置监听器，每隔三秒获取一次位置信息，1.0表示必须大于1米的距离变化才触发回调
            locationManager.requestLocationUpdates(locationProvider,3000, (float) 1.0,locationListener);
        }

    }

    //====================================class===============================================
    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        /**
         * Counts down from millisInFuture, calling onTick every countDownInterval ms and onFinish
         * once at the end.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the button's label, clickability and white text once the countdown ends,
            // allowing a new code request.
            mCodeBtn.setText(R.string.Start_Code);
            mCodeBtn.setClickable(true);
            mCodeBtn.setTextColor(Color.WHITE);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Each tick keeps the button locked and grey and shows the whole seconds left by
            // integer division, so 119500 ms shows 119.
            mCodeBtn.setClickable(false);
            mCodeBtn.setTextColor(ContextCompat.getColor(mContext,R.color.Gray_hint));
            mCodeBtn.setText(millisUntilFinished/1000+"");
        }
    }

    /**
     * Registered by initLocation and removed in onPause; only onLocationChanged does any work, and
     * the other callbacks are empty.
     */
    LocationListener locationListener=new LocationListener() {
        @Override
        public void onLocationChanged(final Location location) {
            if (location!= null) {
                // The geocoder may block on the network, so it runs off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String mcityName="";
                            Geocoder gc=new Geocoder(mContext, Locale.getDefault());
                            // At most one address is asked for, so the loop adds at most one
                            // locality name to the empty string.
                            List<Address> locationList=gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                            if (locationList!=null&&locationList.size()>0){
                                for (int i=0;i<locationList.size();i++){
                                    Address add=locationList.get(i);
                                    mcityName=mcityName+add.getLocality();
                                }
                                final String cityName=mcityName;
                                // The EditText is changed only on the UI thread, so the result
                                // from the worker thread is posted there.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAddressEd.setText(cityName);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // Geocoder failures are only logged, and the address field keeps its
                            // current text.
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle arg2) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };
}
