package com.dralanix.Grenergy.modules.follow.domian;

/**
 * Reply to deleting a post.
 */
public class DeleteHttp {
    private String result;

    public String getResult() {
        return result;
    }
}
