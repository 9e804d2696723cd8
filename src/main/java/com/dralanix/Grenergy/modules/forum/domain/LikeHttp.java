package com.dralanix.Grenergy.modules.forum.domain;

/**
 * Reply to a like or unlike, with the post's new like count.
 */
public class LikeHttp {
    private String result;
    private int count;

    public String getResult() {
        return result;
    }

    public int getCount() {
        return count;
    }
}
