/*
 * Decides where the app goes on launch after a short splash delay, and tries to log in again with
 * saved credentials before opening the main screen. A delayed task runs initData, which settles
 * the push registration id and then picks one path: the guide on first launch, a password login, a
 * third-party login, or the start screen. Both login methods write the server's profile into
 * shared preferences and the application object, then call HttpCheck, which saves version info and
 * opens MainActivity. If a login request itself fails, the profile is rebuilt from preferences
 * saved by an earlier success and MainActivity opens anyway.
 */
package com.dralanix.Grenergy.modules.start.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseActivity;
import com.dralanix.Grenergy.common.PLog;
import com.dralanix.Grenergy.common.utils.SharedPreferenceUtil;
import com.dralanix.Grenergy.common.view.SVProgress.SVProgressHUD;
import com.dralanix.Grenergy.component.RetrofitSingleton;
import com.dralanix.Grenergy.modules.ble.domain.VersionHttp;
import com.dralanix.Grenergy.modules.main.ui.MainActivity;
import com.dralanix.Grenergy.modules.start.domain.LoginHttp;
import com.dralanix.Grenergy.modules.start.domain.OtherLoginHttp;

import rx.Subscriber;

/**
 * Splash screen with no user input; each branch below ends by starting another activity and
 * calling finish, so this screen does not stay on the back stack.
 */
public class AutoLoginActivity extends BaseActivity {

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds the
     * activity, which is the main thread; initData therefore runs on the UI thread.
     */
    Handler mHandler = new Handler() {
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto);
        // Delays the decision by 500 ms so the splash layout is shown before navigation begins.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message, so if the activity is destroyed
        // within the 500 ms delay, initData never runs on a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Reads the saved state and chooses one destination; only the two login paths make network
     * calls, and they finish the activity from their callbacks instead of here.
     */
    private void initData() {
        //存在jpush的id
        mApplication.jpushid = JPushInterface.getRegistrationID(
                mContext);
        // A fresh registration id always overwrites the saved one. When the SDK returns none, the
        // last saved id is reused: an empty SDK result with "abc" saved sends "abc" to the server.
        // If both are empty, the id stays empty and the login is still attempted.
        if (!TextUtils.isEmpty(mApplication.jpushid)) {
            //更新本地id
            SharedPreferenceUtil.getInstance().putString("AutoJPushId", mApplication.jpushid);

        } else {
            //不存在jpush的id
            //如果本地jpush的id存在
            if (!TextUtils.isEmpty(SharedPreferenceUtil.getInstance().getString("AutoJPushId", ""))) {
                //则暂时传送本地id
                mApplication.jpushid = SharedPreferenceUtil.getInstance().getString("AutoJPushId", "");
            }
        }

        // Logged after the fallback, so the value shown is the one the login requests below will
        // send.
        PLog.i("jpushid:" + mApplication.jpushid);
        // Reset on every launch; only a successful HttpCheck replaces it with the server version,
        // so when the version check fails or is never reached it stays "0".
        SharedPreferenceUtil.getInstance().putString("DownloadVersion", "0");
        //获取username,userpwd
        final String username = SharedPreferenceUtil.getInstance().getString("UserName", "");
        final String userpwd = SharedPreferenceUtil.getInstance().getString("UserPwd", "");

        // HttpOtherLogin writes these four keys after a successful login, and they are read back
        // here to repeat that login.
        final String other_token = SharedPreferenceUtil.getInstance().getString("AutoOtherToken", "");
        final String other_url = SharedPreferenceUtil.getInstance().getString("AutoOtherUrl", "");
        final String other_name = SharedPreferenceUtil.getInstance().getString("AutoOtherName", "");
        final String other_gender = SharedPreferenceUtil.getInstance().getString("AutoOtherGender", "");

        // A missing key counts as the first launch. The flag is cleared before leaving, so the
        // guide is shown once and later launches go on to the login checks.
        final boolean isAppFirst = SharedPreferenceUtil.getInstance().getBoolean("isAppFirst", true);
        if (isAppFirst) {
            SharedPreferenceUtil.getInstance().putBoolean("isAppFirst", false);

            startActivity(GuideActivity.class);
            finish();
        } else
            //判断不为空
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(userpwd)) {
                // Password login takes priority: when both saved values exist, any stored
                // third-party values are ignored.
                HttpLogin(username, userpwd);
            } else {
                // All four third-party values must be present; if any one is missing, the user
                // goes to the start screen instead.
                if (!TextUtils.isEmpty(other_token) && !TextUtils.isEmpty(other_name) && !TextUtils.isEmpty(other_url) && !TextUtils.isEmpty(other_gender)) {
                    HttpOtherLogin(other_token, other_url, other_gender, other_name);
                } else {
                    // With no usable credentials, the user must log in by hand on the start
                    // screen.
                    startActivity(StartActivity.class);
                    finish();
                }
            }
    }

    /**
     * Shows an error status in the progress HUD that closes itself after 1000 ms.
     */
    private void ShowError(String error) {
        SVProgressHUD.showErrorWithStatus(mContext, error, 1000L);
    }

    /**
     * Logs in with the saved user name and password, sending the push id and the platform string
     * "Android". On result "0" it caches the returned profile and hands off to HttpCheck; on any
     * other result it goes to the start screen.
     */
    private void HttpLogin(final String username, final String userpwd) {
        RetrofitSingleton.getInstance().HttpLogin(username, userpwd, mApplication.jpushid, "Android")
                .compose(this.<LoginHttp>bindToLifecycle())
                .subscribe(new Subscriber<LoginHttp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        PLog.e(e.toString());
                        // Reached when the request itself fails, not when the server rejects the
                        // login. The user still enters MainActivity, but with isLogin false and a
                        // profile built from the values cached by the last successful login.
                        SharedPreferenceUtil.getInstance().putBoolean("isLogin", false);
                        // These setters change the existing mBaseData object in place, so it must
                        // already exist; keys that were never saved fall back to empty strings and
                        // 0.
                        mApplication.mBaseData.setSex(SharedPreferenceUtil.getInstance().getString("AutoSex", ""));
                        mApplication.mBaseData.setToken(SharedPreferenceUtil.getInstance().getString("AutoToken", ""));
                        mApplication.mBaseData.setAddress(SharedPreferenceUtil.getInstance().getString("AutoAddress", ""));
                        mApplication.mBaseData.setUserId(SharedPreferenceUtil.getInstance().getInt("AutoUserId", 0));
                        mApplication.mBaseData.setAge(SharedPreferenceUtil.getInstance().getInt("AutoAge", 0));
                        mApplication.mBaseData.setName(SharedPreferenceUtil.getInstance().getString("AutoName", ""));
                        mApplication.mBaseData.setUserName(SharedPreferenceUtil.getInstance().getString("AutoUserName", ""));
                        mApplication.mBaseData.setMyActionCount(SharedPreferenceUtil.getInstance().getString("AutoMyActionCount", ""));
                        mApplication.mBaseData.setFansCount(SharedPreferenceUtil.getInstance().getString("AutoFansCount", ""));
                        mApplication.mBaseData.setUrl(SharedPreferenceUtil.getInstance().getString("AutoUrl", ""));
                        mApplication.mBaseData.setMyInfo(SharedPreferenceUtil.getInstance().getString("AutoMyInfo", ""));

                        // mCloneData is reassigned from mBaseData on this path as on the success
                        // path, so both fields are set before MainActivity starts.
                        mApplication.mCloneData = mApplication.mBaseData.clone();
                        startActivity(MainActivity.class);
                        finish();
                    }

                    @Override
                    public void onNext(LoginHttp loginHttp) {
                        // The credentials are saved again only after the server accepts them, and
                        // the profile keys written here are the same ones onError reads back when
                        // the request fails.
                        if (loginHttp.getResult().equals("0")) {
                            SharedPreferenceUtil.getInstance().putBoolean("isLogin", true);
                            SharedPreferenceUtil.getInstance().putString("UserName", username);
                            SharedPreferenceUtil.getInstance().putString("UserPwd", userpwd);
                            SharedPreferenceUtil.getInstance().putString("AutoSex", loginHttp.getData().getSex());
                            SharedPreferenceUtil.getInstance().putString("AutoToken", loginHttp.getData().getToken());
                            SharedPreferenceUtil.getInstance().putString("AutoAddress", loginHttp.getData().getAddress());
                            SharedPreferenceUtil.getInstance().putInt("AutoUserId", loginHttp.getData().getUserId());
                            SharedPreferenceUtil.getInstance().putInt("AutoAge", loginHttp.getData().getAge());
                            SharedPreferenceUtil.getInstance().putString("AutoName", loginHttp.getData().getName());
                            SharedPreferenceUtil.getInstance().putString("AutoUserName", loginHttp.getData().getUserName());
                            SharedPreferenceUtil.getInstance().putString("AutoMyActionCount", loginHttp.getData().getMyActionCount());
                            SharedPreferenceUtil.getInstance().putString("AutoFansCount", loginHttp.getData().getFansCount());
                            SharedPreferenceUtil.getInstance().putString("AutoUrl", loginHttp.getData().getUrl());
                            SharedPreferenceUtil.getInstance().putString("AutoMyInfo", loginHttp.getData().getMyInfo());

                            // The server's data object replaces mBaseData outright rather than
                            // being copied field by field; the version check that follows decides
                            // the final navigation.
                            mApplication.mBaseData = loginHttp.getData();
                            mApplication.mCloneData = mApplication.mBaseData.clone();
                            //查询版本更新
                            HttpCheck();

                        } else if (loginHttp.getResult().equals("2")) {
                            // Results "2" and "3" take the same route as the final else; only "0"
                            // continues to the version check.
                            startActivity(StartActivity.class);
                            finish();
                        } else if (loginHttp.getResult().equals("3")) {
                            startActivity(StartActivity.class);
                            finish();

                        } else {
                            // "4" (server error) and any other answer go back to the start screen.
                            startActivity(StartActivity.class);
                            finish();
                        }
                    }

                });

    }

    /**
     * Repeats a third-party login with the saved token, url, gender and name. It mirrors
     * HttpLogin, with the same fallback on request failure and the same profile caching on result
     * "0".
     */
    private void HttpOtherLogin(final String other_token,
                                final String other_url, final String other_gender,
                                final String other_name) {

        // The provider is fixed to "facebook", so the saved token is always sent as that
        // provider's token.
        RetrofitSingleton.getInstance().HttpOtherLogin("facebook", other_token,
                mApplication.jpushid, other_url,
                other_gender, other_name, "Android")
                .compose(this.<OtherLoginHttp>bindToLifecycle())
                .subscribe(new Subscriber<OtherLoginHttp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A request failure leads to MainActivity with isLogin false and the
                        // profile rebuilt from the cached keys, as in HttpLogin.
                        SharedPreferenceUtil.getInstance().putBoolean("isLogin", false);
                        mApplication.mBaseData.setSex(SharedPreferenceUtil.getInstance().getString("AutoSex", ""));
                        mApplication.mBaseData.setToken(SharedPreferenceUtil.getInstance().getString("AutoToken", ""));
                        mApplication.mBaseData.setAddress(SharedPreferenceUtil.getInstance().getString("AutoAddress", ""));
                        mApplication.mBaseData.setUserId(SharedPreferenceUtil.getInstance().getInt("AutoUserId", 0));
                        mApplication.mBaseData.setAge(SharedPreferenceUtil.getInstance().getInt("AutoAge", 0));
                        mApplication.mBaseData.setName(SharedPreferenceUtil.getInstance().getString("AutoName", ""));
                        mApplication.mBaseData.setUserName(SharedPreferenceUtil.getInstance().getString("AutoUserName", ""));
                        mApplication.mBaseData.setMyActionCount(SharedPreferenceUtil.getInstance().getString("AutoMyActionCount", ""));
                        mApplication.mBaseData.setFansCount(SharedPreferenceUtil.getInstance().getString("AutoFansCount", ""));
                        mApplication.mBaseData.setUrl(SharedPreferenceUtil.getInstance().getString("AutoUrl", ""));
                        mApplication.mBaseData.setMyInfo(SharedPreferenceUtil.getInstance().getString("AutoMyInfo", ""));

                        mApplication.mCloneData = mApplication.mBaseData.clone();
                        startActivity(MainActivity.class);
                        finish();
                    }

                    @Override
                    public void onNext(OtherLoginHttp otherLoginHttp) {
                        if (otherLoginHttp.getResult().equals("0")) {
                            SharedPreferenceUtil.getInstance().putBoolean("isLogin", true);
                            // The four third-party values are written back so the next launch can
                            // repeat this login; UserName and UserPwd are left untouched.
                            SharedPreferenceUtil.getInstance().putString("AutoOtherToken", other_token);
                            SharedPreferenceUtil.getInstance().putString("AutoOtherName", other_name);
                            SharedPreferenceUtil.getInstance().putString("AutoOtherUrl", other_url);
                            SharedPreferenceUtil.getInstance().putString("AutoOtherGender", other_gender);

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

                            // As in HttpLogin, the returned profile becomes mBaseData, and the
                            // version check then decides the final navigation.
                            mApplication.mBaseData = otherLoginHttp.getData();
                            mApplication.mCloneData = mApplication.mBaseData.clone();
                            //查询版本更新
                            HttpCheck();
                        } else if (otherLoginHttp.getResult().equals("4")) {
                            // Result "4" and every other result except "0" lead to the start
                            // screen for a manual login.
                            startActivity(StartActivity.class);
                            finish();
                        } else {
                            startActivity(StartActivity.class);
                            finish();
                        }


                    }

                });

    }


    /**
     * Fetches the latest version record and ends in MainActivity on both success and failure. In
     * this class it is called only after a login with result "0".
     */
    private void HttpCheck() {
        RetrofitSingleton.getInstance().HttpCheck()
                .compose(this.<VersionHttp>bindToLifecycle())
                .subscribe(new Subscriber<VersionHttp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed check does not block entry; DownloadVersion keeps the "0"
                        // written in initData.
                        startActivity(MainActivity.class);
                        finish();
                    }

                    @Override
                    public void onNext(VersionHttp versionHttp) {
                        // Closes any progress HUD still shown in this context before leaving.
                        SVProgressHUD.dismiss(mContext);
                        // Stores the server's version number and download url under
                        // DownloadVersion and DownloadUrl, replacing the "0" set in initData.
                        SharedPreferenceUtil.getInstance().putString("DownloadVersion", versionHttp.getVersionNub());
                        SharedPreferenceUtil.getInstance().putString("DownloadUrl", versionHttp.getUrl());
                        //跳转界面
                        startActivity(MainActivity.class);
                        finish();

                    }
                });
    }
}
