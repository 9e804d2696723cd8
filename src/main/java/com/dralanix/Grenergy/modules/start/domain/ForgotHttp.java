package com.dralanix.Grenergy.modules.start.domain;

/**
 * Reply to a password reset.
 */
public class ForgotHttp {
    private String result;

    public String getResult() {
        return result;
    }
}
