package com.dralanix.Grenergy.modules.forum.domain;

/**
 * Reply to a follow or unfollow.
 */
public class FocusHttp {
    private String result;

    public String getResult() {
        return result;
    }
}
