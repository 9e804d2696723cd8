package com.dralanix.Grenergy.modules.me.domain;

/**
 * Reply to a profile save.
 */
public class UpdateUserInfoHttp {
    private String result;

    public String getResult() {
        return result;
    }
}
