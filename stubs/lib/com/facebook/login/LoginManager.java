// Stand-in for the Facebook Login SDK's LoginManager (a sign-in service, not rebuilt here).
// Only the members the app calls. logInWithReadPermissions() opens the sign-in screen for a result,
// as the SDK does; the host hands the result back to the activity, which passes it to its
// CallbackManager. The stand-in keeps no session, so logOut() has nothing to forget.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    /** The sign-in screen's action; its result carries the extras named below. */
    public static final String ACTION_SIGN_IN = "com.facebook.login.SIGN_IN";
    public static final String EXTRA_TOKEN = "access_token";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_GENDER = "gender";
    public static final String EXTRA_PICTURE = "picture";
    public static final int REQUEST_CODE = 64206;

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(ACTION_SIGN_IN), REQUEST_CODE);
    }

    public void logOut() {
    }
}
