/*
 * Callback for QbSdk.openFileReader that logs any non-empty result string; the adapter passed to
 * the constructor is not stored.
 */
package app.media.browser;

import android.text.TextUtils;

import com.tencent.smtt.sdk.ValueCallback;

import app.clean.util.Logger;

public class ReaderResultLogger implements ValueCallback<String> {
    public ReaderResultLogger(FileListAdapter fileListAdapter) {}

    @Override
    public void onReceiveValue(String s) {
        if (!TextUtils.isEmpty(s))
        {
            Logger.logDebugDefault("onReceiveValue s = " + s);
        }

    }
}
