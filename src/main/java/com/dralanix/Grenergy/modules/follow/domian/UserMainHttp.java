/*
 * Holds the header of a user's page as plain fields, plus one page of their posts as ListBean
 * entries, all read through getters.
 */
package com.dralanix.Grenergy.modules.follow.domian;

import com.dralanix.Grenergy.base.ListBean;
import java.util.ArrayList;
import java.util.List;

/**
 * A user's page: the header and one page of their posts; isAction is 1 when the signed-in user follows them.
 */
public class UserMainHttp {
    private String result;
    private int userId;
    private String userName;
    private String sex;
    private int age;
    /**
     * Both counts are strings, unlike age, and nothing here parses them.
     */
    private String fansCount;
    private String myActionCount;
    private String myInfo;
    private String url;
    private int isAction;
    /**
     * Starts as an empty list, not null.
     */
    private List<ListBean> list = new ArrayList<>();

    public String getResult() {
        return result;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getFansCount() {
        return fansCount;
    }

    public String getMyActionCount() {
        return myActionCount;
    }

    public String getMyInfo() {
        return myInfo;
    }

    public String getUrl() {
        return url;
    }

    public int getIsAction() {
        return isAction;
    }

    /**
     * This is the only setter, so isAction is the one field a caller can change after the reply
     * arrives.
     */
    public void setIsAction(int isAction) {
        this.isAction = isAction;
    }

    public List<ListBean> getList() {
        return list;
    }
}
