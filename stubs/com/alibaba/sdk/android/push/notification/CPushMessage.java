package com.alibaba.sdk.android.push.notification;

/**
 * Stand-in for the push SDK (not served): a pass-through message.
 */
public class CPushMessage {
    private String title;
    private String content;
    private String messageId;

    public CPushMessage(String title, String content, String messageId) {
        this.title = title;
        this.content = content;
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
