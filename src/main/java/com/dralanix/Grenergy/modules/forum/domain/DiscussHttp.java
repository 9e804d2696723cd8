package com.dralanix.Grenergy.modules.forum.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a post's comments, with the post's current counts.
 */
public class DiscussHttp {
    private String result;
    private int discussCount;
    private int topCount;
    private List<ListBean> list = new ArrayList<>();

    public String getResult() {
        return result;
    }

    public int getDiscussCount() {
        return discussCount;
    }

    public int getTopCount() {
        return topCount;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A comment; beUserId is 0 unless it replies to someone. userImg is relative to the forum host.
     */
    public static class ListBean {
        private int userId;
        private String userName;
        private String userImg;
        private int beUserId;
        private String beUserName;
        private String content;

        public int getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserImg() {
            return userImg;
        }

        public int getBeUserId() {
            return beUserId;
        }

        public String getBeUserName() {
            return beUserName;
        }

        public String getContent() {
            return content;
        }
    }
}
