// Stand-in for the Getui push SDK's pass-through message (the SDK can't be had here).
package com.igexin.sdk.message;

public class GTTransmitMessage {
    public final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }
}
