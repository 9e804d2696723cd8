package com.dralanix.Grenergy.modules.forum.domain;

/**
 * Reply to a comment.
 */
public class ToDiscussHttp {
    private String result;

    public String getResult() {
        return result;
    }
}
