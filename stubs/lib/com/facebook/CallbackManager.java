// Stand-in for the Facebook SDK's CallbackManager (see login/LoginManager): turns the sign-in
// screen's result into the registered callback's onSuccess, onCancel or onError.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final Map<Integer, FacebookCallback<LoginResult>> callbacks = new HashMap<>();

    public void register(int requestCode, FacebookCallback<LoginResult> callback) {
        callbacks.put(requestCode, callback);
    }

    /**
     * Unlike the SDK, whose result comes from its own login activity, this reads the token and
     * profile from plain string extras. It builds the "me" JSON locally, and a missing or empty
     * token is reported through onError.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback<LoginResult> callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (data == null || TextUtils.isEmpty(data.getStringExtra(LoginManager.EXTRA_TOKEN))) {
            callback.onError(new FacebookException("sign-in returned no token"));
        } else {
            try {
                JSONObject me = new JSONObject()
                        .put("name", data.getStringExtra(LoginManager.EXTRA_NAME))
                        .put("gender", data.getStringExtra(LoginManager.EXTRA_GENDER))
                        .put("picture", new JSONObject().put("data",
                                new JSONObject().put("url", data.getStringExtra(LoginManager.EXTRA_PICTURE))));
                callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra(LoginManager.EXTRA_TOKEN), me)));
            } catch (JSONException e) {
                callback.onError(new FacebookException(e.getMessage()));
            }
        }
        return true;
    }
}
