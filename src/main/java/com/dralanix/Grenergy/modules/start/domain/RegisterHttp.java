package com.dralanix.Grenergy.modules.start.domain;

/**
 * Reply to a sign-up.
 */
public class RegisterHttp {
    private String result;

    public String getResult() {
        return result;
    }
}
