// Stand-in for the Tencent GDT ad SDK's error (the SDK can't be had here).
package com.qq.e.comm.util;

public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
