package com.dralanix.Grenergy.modules.me.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the comments others left on the user's posts.
 */
public class GetDiscussHttp {
    private String result;
    private List<ListBean> list = new ArrayList<>();

    public String getResult() {
        return result;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A comment: who left it, its text and its post (firendId, spelt as the server spells it).
     */
    public static class ListBean {
        private String createDate;
        private String userName;
        private String info;
        private String url;
        private int firendId;

        public String getCreateDate() {
            return createDate;
        }

        public String getUserName() {
            return userName;
        }

        public String getInfo() {
            return info;
        }

        public String getUrl() {
            return url;
        }

        public int getFirendId() {
            return firendId;
        }
    }
}
