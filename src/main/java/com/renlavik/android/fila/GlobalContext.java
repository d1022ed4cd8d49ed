/*
 * Holds a single process-wide Context in a static field, and each setContext call replaces the
 * previous one.
 */
package com.renlavik.android.fila;

import android.content.Context;

import androidx.annotation.Keep;

@Keep
public class GlobalContext {
    public static Context mContext;

    public static Context getContext() {
        return mContext;
    }

    public static void setContext(Context context) {
        mContext = context;
    }
}
