/*
 * A plain message record with getters and one setter, Serializable so it can pass whole between
 * screens.
 */
package com.belmebex.cnt.gwc.driver.entity;

import java.io.Serializable;

/**
 * A pushed message; travels to MsgContentActivity as an intent extra.
 */
public class MessageEntite implements Serializable {

    private String msgId;
    private String msgTitle;
    private String msgText;
    /** Epoch milliseconds. */
    private long addTime;
    /** "0" unread, "1" read. */
    private String status;

    public String getMsgId() {
        return msgId;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getMsgText() {
        return msgText;
    }

    public long getAddTime() {
        return addTime;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The only setter, so the read state can be changed locally, e.g. from "0" to "1".
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
