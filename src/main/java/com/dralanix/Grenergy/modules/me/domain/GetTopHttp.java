package com.dralanix.Grenergy.modules.me.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the likes others gave the user's posts.
 */
public class GetTopHttp {
    private String result;
    private List<ListBean> list = new ArrayList<>();

    public String getResult() {
        return result;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A like: who gave it and on which post (firendId, spelt as the server spells it).
     */
    public static class ListBean {
        private String createDate;
        private String userName;
        private String url;
        private int firendId;

        public String getCreateDate() {
            return createDate;
        }

        public String getUserName() {
            return userName;
        }

        public String getUrl() {
            return url;
        }

        public int getFirendId() {
            return firendId;
        }
    }
}
