/*
 * Holds one status response: result and message strings, info text for discussions, messages and
 * likes, and counts of messages, discussions and fans. Each field has a plain getter and setter
 * with no checks, so an unset count reads as 0 and an unset string as null.
 */
package com.dralanix.Grenergy.modules.me.domain;

public class GetStatusHttp {
    private String message;
    private String result;
    private String discussInfo;
    private String msgInfo;
    private int msgCount;
    /**
     * This spelling is shared by the field, getDicussCount and setDicussCount, so any rename must
     * cover all three.
     */
    private int dicussCount;
    private String likeInfo;
    private int fansCount;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getDiscussInfo() {
        return discussInfo;
    }

    public void setDiscussInfo(String discussInfo) {
        this.discussInfo = discussInfo;
    }

    public String getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(String msgInfo) {
        this.msgInfo = msgInfo;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public int getDicussCount() {
        return dicussCount;
    }

    public void setDicussCount(int dicussCount) {
        this.dicussCount = dicussCount;
    }

    public String getLikeInfo() {
        return likeInfo;
    }

    public void setLikeInfo(String likeInfo) {
        this.likeInfo = likeInfo;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }
}
