package com.dralanix.Grenergy.modules.start.domain;

/**
 * Reply to a request for an SMS code.
 */
public class CodeHttp {
    private String result;

    public String getResult() {
        return result;
    }
}
