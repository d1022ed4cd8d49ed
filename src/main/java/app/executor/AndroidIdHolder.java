/*
 * Reads the ANDROID_ID secure setting through the global context on first use and reuses it. A
 * null result is not kept, so the next call reads it again.
 */
package app.executor;

import android.provider.Settings;

import com.renlavik.android.fila.GlobalContext;

/**
 * The device's Android id, read once.
 */
public class AndroidIdHolder {

    public static String androidId;

    public static String getAndroidId() {
        if (androidId == null) {
            androidId = Settings.Secure.getString(GlobalContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }
}
