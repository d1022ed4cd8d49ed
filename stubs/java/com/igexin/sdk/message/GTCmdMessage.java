// Stand-in for the Getui push SDK's command result (the SDK can't be had here).
package com.igexin.sdk.message;

public class GTCmdMessage {
    public final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }
}
