/*
 * Keeps one process-wide Context in a public static field that any caller can set or read.
 */
package com.lorvidor.lazymelon.device;

import android.content.Context;

public class ContextHolder {

    public static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        ContextHolder.context = context;
    }
}
