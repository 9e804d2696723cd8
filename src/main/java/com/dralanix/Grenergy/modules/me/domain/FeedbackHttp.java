package com.dralanix.Grenergy.modules.me.domain;

/**
 * Reply to a feedback message.
 */
public class FeedbackHttp {
    private String result;

    public String getResult() {
        return result;
    }
}
