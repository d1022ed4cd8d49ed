// Stand-in for Tencent TBS/X5's com.tencent.smtt.sdk.QbSdk (the X5 SDK and its downloaded kernel are
// not served): "initialising" the kernel only marks it ready, and files are handed to whatever app
// on the device views them.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.HashMap;

public class QbSdk {

    private static volatile boolean coreInited;

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean ready);
    }

    public static boolean isTbsCoreInited() {
        return coreInited;
    }

    /** Marks the kernel ready and reports it on the main thread, as the SDK's callbacks arrive. */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            coreInited = true;
            if (callback != null) {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(true);
            }
        });
    }

    /** Opens the file in a viewer app; returns 0 when one was started, -1 otherwise. */
    public static int openFileReader(Context context, String path, HashMap<String, String> params,
                                     ValueCallback<String> callback) {
        // The params map is ignored here, whereas TBS's openFileReader reads options such as the
        // display style from it.
        File file = new File(path);
        int result = -1;
        if (file.exists()) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(contentUri(context, file), mime == null ? "*/*" : mime);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(Intent.createChooser(intent, file.getName())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                result = 0;
            } catch (RuntimeException e) {
                result = -1;
            }
        }
        if (callback != null) {
            callback.onReceiveValue(result == 0 ? "opened" : "failed");
        }
        return result;
    }

    /** The file through the host app's FileProvider when it declares one, else a file URI. */
    private static Uri contentUri(Context context, File file) {
        try {
            ProviderInfo[] providers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
                if (FileProvider.class.getName().equals(provider.name)) {
                    return FileProvider.getUriForFile(context, provider.authority, file);
                }
            }
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            // no provider shares this file: fall back to its path
        }
        return Uri.fromFile(file);
    }
}
