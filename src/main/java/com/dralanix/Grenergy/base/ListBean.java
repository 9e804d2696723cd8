package com.dralanix.Grenergy.base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A forum post as the lists and the detail screen show it, seen by the signed-in user (isTop: liked, isCollection: collected, isAction: follows the author).
 */
public class ListBean implements Serializable {
    /**
     * The post id.
     */
    private int friendId;
    /**
     * The author.
     */
    private int userId;
    private String userName;
    /**
     * Absolute address of the author's avatar, or empty.
     */
    private String imgUrl;
    private String createDate;
    private String msg;
    private int topCount;
    private int discussCount;
    private int isTop;
    private int isCollection;
    private int isAction;
    /**
     * Never null; an ArrayList, as the adapters cast it.
     */
    private List<PhotoListBean> photoList = new ArrayList<>();

    public int getFriendId() {
        return friendId;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getMsg() {
        return msg;
    }

    public int getTopCount() {
        return topCount;
    }

    public void setTopCount(int topCount) {
        this.topCount = topCount;
    }

    public int getDiscussCount() {
        return discussCount;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }

    public int getIsAction() {
        return isAction;
    }

    public void setIsAction(int isAction) {
        this.isAction = isAction;
    }

    public List<PhotoListBean> getPhotoList() {
        return photoList;
    }

    /**
     * One photo of a post, at an absolute address.
     */
    public static class PhotoListBean implements Serializable {
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
