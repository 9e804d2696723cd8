/*
 * Holds a login reply's result code and profile data; neither has a setter, so only
 * deserialization fills them.
 */
package com.dralanix.Grenergy.modules.start.domain;

import com.dralanix.Grenergy.base.DataBean;

/**
 * Reply to a phone login.
 */
public class LoginHttp {
    private String result;
    private DataBean data;

    public String getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }
}
