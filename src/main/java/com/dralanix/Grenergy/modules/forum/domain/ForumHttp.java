/*
 * Holds the server's result string and the page's posts as ListBean entries. The list starts
 * empty, not null.
 */
package com.dralanix.Grenergy.modules.forum.domain;

import com.dralanix.Grenergy.base.ListBean;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of posts.
 */
public class ForumHttp {
    private String result;
    private List<ListBean> list = new ArrayList<>();

    public String getResult() {
        return result;
    }

    public List<ListBean> getList() {
        return list;
    }
}
