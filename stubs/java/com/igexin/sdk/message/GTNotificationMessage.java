// Stand-in for the GeTui push SDK (com.igexin.sdk.message): a notification's title and content.
package com.igexin.sdk.message;

public class GTNotificationMessage extends GTPushMessage {
    private final String title;
    private final String content;

    public GTNotificationMessage(String taskId, String messageId, String pkgName, String clientId, String title, String content) {
        super(taskId, messageId, pkgName, clientId);
        this.title = title;
        this.content = content;
    }

    public String getTitle() { return title; }
    public String getContent() { return content; }
}
