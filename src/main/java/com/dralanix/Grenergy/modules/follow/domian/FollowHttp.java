package com.dralanix.Grenergy.modules.follow.domian;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a user's fans or follows (firends, spelt as the server spells it).
 */
public class FollowHttp {
    private String result;
    private List<FirendsBean> firends = new ArrayList<>();

    public String getResult() {
        return result;
    }

    public List<FirendsBean> getFirends() {
        return firends;
    }

    /**
     * A user in the list; isAction is 1 when the signed-in user follows them.
     */
    public static class FirendsBean {
        private int userId;
        private String userName;
        private String info;
        private String url;
        private int isAction;

        public int getUserId() {
            return userId;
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

        public int getIsAction() {
            return isAction;
        }

        public void setIsAction(int isAction) {
            this.isAction = isAction;
        }
    }
}
