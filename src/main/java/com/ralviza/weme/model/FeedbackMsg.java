package com.ralviza.weme.model;

/**
 * One feedback message. adminId 0 means the user wrote it, any other value the service.
 */
public class FeedbackMsg {
    private int adminId;
    private String context;
    private String createTime;

    public int getAdminId() {
        return adminId;
    }

    public void setAdminId(int adminId) {
        this.adminId = adminId;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
