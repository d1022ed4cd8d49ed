// Stand-in for the vivo push SDK's notification message (the SDK can't be had here).
package com.vivo.push.model;

public class UPSNotificationMessage {
    public final String title;
    public final String content;

    public UPSNotificationMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
