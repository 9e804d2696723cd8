/*
 * Wires three buttons: two open the phone login and sign-up screens, and the third starts a
 * Facebook login asking only for public_profile. A successful Facebook login triggers a Graph "me"
 * request for name, gender and picture, and its answer goes to HttpOtherLogin. When the server
 * answers "0" there, the Facebook values and the returned profile are saved to SharedPreferences
 * and the application. HttpCheck then fetches version info and opens MainActivity whether it
 * succeeds or not. The Facebook result reaches the registered callback only because
 * onActivityResult forwards it to mCallbackManager.
 */
package com.dralanix.Grenergy.modules.start.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseActivity;
import com.dralanix.Grenergy.common.PLog;
import com.dralanix.Grenergy.common.utils.SharedPreferenceUtil;
import com.dralanix.Grenergy.common.view.SVProgress.SVProgressHUD;
import com.dralanix.Grenergy.component.RetrofitSingleton;
import com.dralanix.Grenergy.modules.ble.domain.VersionHttp;
import com.dralanix.Grenergy.modules.main.ui.MainActivity;
import com.dralanix.Grenergy.modules.start.domain.OtherLoginHttp;

import org.json.JSONObject;

import java.util.Arrays;

import rx.Subscriber;

/**
 * Landing screen for a signed-out user (first run, logout, account used elsewhere): log in with a
 * phone number, sign up, or log in with Facebook. A Facebook login is kept the way AutoLoginActivity
 * keeps it (the AutoOther* keys), so the next launch logs in again by itself.
 */
public class StartActivity extends BaseActivity {

    /**
     * Created in onCreate before any button can be tapped, and fed every activity result in
     * onActivityResult.
     */
    private CallbackManager mCallbackManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        findViewById(R.id.start_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(LoginActivity.class);
            }
        });
        findViewById(R.id.start_sign_up_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SignUpActivity.class);
            }
        });
        findViewById(R.id.start_facebook_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Facebook's login screen returns through onActivityResult, which hands the result
                // to the callback registered below.
                LoginManager.getInstance().logInWithReadPermissions(StartActivity.this, Arrays.asList("public_profile"));
            }
        });
        mCallbackManager = CallbackManager.Factory.create();
        // Registered once per onCreate on the shared LoginManager, bound to this activity's
        // callback manager.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // The access token from the login authorises the Graph request; the same token is
                // later sent to the app server.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // optJSONObject and optString return null or "" instead of throwing, so a
                        // missing field becomes an empty value.
                        JSONObject picture = object.optJSONObject("picture");
                        // With no picture object the url is "", and otherwise it is read from
                        // picture.data.url in the Graph answer.
                        String url = picture == null ? "" : picture.optJSONObject("data").optString("url");
                        // Argument order matters: token, picture url, gender, name, matching
                        // HttpOtherLogin's parameters.
                        HttpOtherLogin(loginResult.getAccessToken().getToken(), url,
                                object.optString("gender"), object.optString("name"));
                    }
                });
                Bundle parameters = new Bundle();
                // Limits the Graph answer to exactly the three fields read in onCompleted.
                parameters.putString("fields", "name,gender,picture");
                request.setParameters(parameters);
                // Returns at once; onCompleted runs when the Graph answer arrives.
                request.executeAsync();
            }

            // A cancelled login shows nothing and leaves the user on this screen.
            @Override
            public void onCancel() {
            }

            // A Facebook-side failure is logged and shown with the same message as a failed server
            // call.
            @Override
            public void onError(FacebookException error) {
                PLog.e(error.toString());
                ShowError(getString(R.string.Http_Web_Error));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward, the Facebook callbacks above would not receive the login result.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void ShowError(String error) {
        // The error HUD stays up for 1000 ms.
        SVProgressHUD.showErrorWithStatus(mContext, error, 1000L);
    }

    private void HttpOtherLogin(final String other_token, final String other_url,
                                final String other_gender, final String other_name) {
        // The spinner stays up through HttpCheck; only HttpCheck's onNext dismisses it explicitly.
        SVProgressHUD.show(mContext);
        // Sends provider "facebook", the token, the push id, the Graph values and platform
        // "Android"; bindToLifecycle ties the subscription to this activity's lifecycle.
        RetrofitSingleton.getInstance().HttpOtherLogin("facebook", other_token, mApplication.jpushid,
                other_url, other_gender, other_name, "Android")
                .compose(this.<OtherLoginHttp>bindToLifecycle())
                .subscribe(new Subscriber<OtherLoginHttp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        PLog.e(e.toString());
                        ShowError(getString(R.string.Http_Web_Error));
                    }

                    @Override
                    public void onNext(OtherLoginHttp otherLoginHttp) {
                        // Only "0" counts as success; any other code shows the generic web error
                        // and stores nothing.
                        if (otherLoginHttp.getResult().equals("0")) {
                            // isLogin and the AutoOther* keys keep the Facebook values exactly as
                            // they were sent, so the same request can be rebuilt later.
                            SharedPreferenceUtil.getInstance().putBoolean("isLogin", true);
                            SharedPreferenceUtil.getInstance().putString("AutoOtherToken", other_token);
                            SharedPreferenceUtil.getInstance().putString("AutoOtherName", other_name);
                            SharedPreferenceUtil.getInstance().putString("AutoOtherUrl", other_url);
                            SharedPreferenceUtil.getInstance().putString("AutoOtherGender", other_gender);

                            // The Auto* keys copy the server's profile field by field: userId and
                            // age as ints, the rest as strings.
                            SharedPreferenceUtil.getInstance().putString("AutoSex", otherLoginHttp.getData().getSex());
                            SharedPreferenceUtil.getInstance().putString("AutoToken", otherLoginHttp.getData().getToken());
                            SharedPreferenceUtil.getInstance().putString("AutoAddress", otherLoginHttp.getData().getAddress());
                            SharedPreferenceUtil.getInstance().putInt("AutoUserId", otherLoginHttp.getData().getUserId());
                            SharedPreferenceUtil.getInstance().putInt("AutoAge", otherLoginHttp.getData().getAge());
                            SharedPreferenceUtil.getInstance().putString("AutoName", otherLoginHttp.getData().getName());
                            SharedPreferenceUtil.getInstance().putString("AutoUserName", otherLoginHttp.getData().getUserName());
                            SharedPreferenceUtil.getInstance().putString("AutoMyActionCount", otherLoginHttp.getData().getMyActionCount());
                            SharedPreferenceUtil.getInstance().putString("AutoFansCount", otherLoginHttp.getData().getFansCount());
                            SharedPreferenceUtil.getInstance().putString("AutoUrl", otherLoginHttp.getData().getUrl());
                            SharedPreferenceUtil.getInstance().putString("AutoMyInfo", otherLoginHttp.getData().getMyInfo());

                            // mBaseData holds the server's profile, and mCloneData is a separate
                            // clone that edit screens such as ProfileSexFragment write to.
                            mApplication.mBaseData = otherLoginHttp.getData();
                            mApplication.mCloneData = mApplication.mBaseData.clone();
                            // The version check runs only after the login data is stored, so
                            // MainActivity opens with it in place.
                            HttpCheck();
                        } else {
                            ShowError(getString(R.string.Http_Web_Error));
                        }
                    }
                });
    }

    private void HttpCheck() {
        // Bound to the lifecycle like the login call, so a reply after this activity ends is
        // dropped.
        RetrofitSingleton.getInstance().HttpCheck()
                .compose(this.<VersionHttp>bindToLifecycle())
                .subscribe(new Subscriber<VersionHttp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed check still opens MainActivity, and DownloadVersion and
                        // DownloadUrl keep their earlier values.
                        startActivity(MainActivity.class);
                        // finish() takes this screen off the back stack, so Back from MainActivity
                        // does not return here.
                        finish();
                    }

                    @Override
                    public void onNext(VersionHttp versionHttp) {
                        SVProgressHUD.dismiss(mContext);
                        // Saves the server's latest version number and download url for later
                        // reads.
                        SharedPreferenceUtil.getInstance().putString("DownloadVersion", versionHttp.getVersionNub());
                        SharedPreferenceUtil.getInstance().putString("DownloadUrl", versionHttp.getUrl());
                        startActivity(MainActivity.class);
                        finish();
                    }
                });
    }
}
