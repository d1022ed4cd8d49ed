// Stand-in for the Huawei HMS push SDK's RemoteMessage (the SDK can't be had here).
package com.huawei.hms.push;

public class RemoteMessage {
    public final String messageId;
    public final String data;

    public RemoteMessage(String messageId, String data) {
        this.messageId = messageId;
        this.data = data;
    }
}
