package com.dralanix.Grenergy.modules.forum.domain;

/**
 * Reply to a collect or uncollect.
 */
public class CollectionHttp {
    private String result;

    public String getResult() {
        return result;
    }
}
