/*
 * Holds the server's result string and the collected posts as ListBean entries. The list starts
 * empty rather than null.
 */
package com.dralanix.Grenergy.modules.follow.domian;

import com.dralanix.Grenergy.base.ListBean;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of the user's collected posts.
 */
public class GetCollectionHttp {
    private String result;
    private List<ListBean> list = new ArrayList<>();

    public String getResult() {
        return result;
    }

    public List<ListBean> getList() {
        return list;
    }
}
