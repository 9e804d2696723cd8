package com.dralanix.Grenergy.modules.forum.domain;

/**
 * Reply to a new post.
 */
public class PostCircleHttp {
    private String result;

    public String getResult() {
        return result;
    }
}
