package com.dralanix.Grenergy.base;

/**
 * The signed-in user as the server sends it; BaseApplication keeps it as mBaseData and the profile edits work on a clone.
 */
public class DataBean implements Cloneable {
    private String token;
    private int userId;
    /**
     * "0" is a woman, anything else a man.
     */
    private String sex;
    private int age;
    private String address;
    /**
     * The account name (the phone number for a phone login).
     */
    private String name;
    /**
     * The name shown to others.
     */
    private String userName;
    /**
     * How many users this one follows, shown as it comes.
     */
    private String myActionCount;
    private String fansCount;
    /**
     * Absolute address of the avatar.
     */
    private String url;
    /**
     * The signature.
     */
    private String myInfo;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMyActionCount() {
        return myActionCount;
    }

    public void setMyActionCount(String myActionCount) {
        this.myActionCount = myActionCount;
    }

    public String getFansCount() {
        return fansCount;
    }

    public void setFansCount(String fansCount) {
        this.fansCount = fansCount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMyInfo() {
        return myInfo;
    }

    public void setMyInfo(String myInfo) {
        this.myInfo = myInfo;
    }

    /**
     * Every field is a String or an int, so a shallow copy is a full one.
     */
    @Override
    public DataBean clone() {
        try {
            return (DataBean) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
