package com.torbelor.cdtourist.mergepark.model;

/**
 * 发给页面的消息提醒：未读数、最新消息标题和时间
 */
public class JMessage {
    private String newMsgTitle;
    private String newMsgTime;
    private int noReadCount;

    public JMessage() {
    }

    public JMessage(String newMsgTitle, String newMsgTime, int noReadCount) {
        this.newMsgTitle = newMsgTitle;
        this.newMsgTime = newMsgTime;
        this.noReadCount = noReadCount;
    }

    public void setNewMsgTitle(String newMsgTitle) {
        this.newMsgTitle = newMsgTitle;
    }

    public void setNewMsgTime(String newMsgTime) {
        this.newMsgTime = newMsgTime;
    }

    public void setNoReadCount(int noReadCount) {
        this.noReadCount = noReadCount;
    }
}
