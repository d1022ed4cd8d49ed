package app.clean;

import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.virtual.VFile;

public class CleanTargets {
    /**
     * Each call builds a new VFile. The label is read from resources at call time, so it follows
     * the current locale.
     */
    public static VFile getTempFolder() {
        return new VFile("clean_temp", App.getInstance().getString(2131755120));
    }
    public static VFile getCacheFolder() {
        return new VFile("clean_cache", App.getInstance().getString(2131755118));
    }
    public static VFile getLogFolder() {
        return new VFile("clean_log", App.getInstance().getString(2131755119));
    }
    public static VFile getApkFolder() {
        return new VFile("clean_apk", App.getInstance().getString(2131755116));
    }
}
