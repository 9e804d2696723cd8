// Stand-in for the Facebook SDK's AccessToken (see login/LoginManager). It keeps the profile the
// sign-in screen returned, which GraphRequest's "me" request answers with.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {
    private final String token;
    final JSONObject me;

    AccessToken(String token, JSONObject me) {
        this.token = token;
        this.me = me;
    }

    public String getToken() {
        return token;
    }
}
