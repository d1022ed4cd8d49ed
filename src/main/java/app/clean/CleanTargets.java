/*
 * Creates the virtual folders that group cleanable items into temp, cache, log and apk sets. Each
 * call returns a new VFile that pairs a fixed id with a label read from the App instance's string
 * resources.
 */
package app.clean;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.virtual.VFile;

public class CleanTargets {
    public static VFile getTempFolder() {
        return new VFile("clean_temp", App.getInstance().getString(R.string.clean_group_temp));
    }
    public static VFile getCacheFolder() {
        return new VFile("clean_cache", App.getInstance().getString(R.string.clean_group_cache));
    }
    public static VFile getLogFolder() {
        return new VFile("clean_log", App.getInstance().getString(R.string.clean_group_log));
    }
    public static VFile getApkFolder() {
        return new VFile("clean_apk", App.getInstance().getString(R.string.clean_group_apk));
    }
}
