/*
 * Holds the server's result string and the profile as one DataBean, which stays null until set.
 */
package com.dralanix.Grenergy.modules.me.domain;

import com.dralanix.Grenergy.base.DataBean;

/**
 * Reply with a user's whole profile.
 */
public class UserInfoHttp {
    private String result;
    private DataBean data;

    public String getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }
}
