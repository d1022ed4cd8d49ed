/*
 * Identifies the device maker by comparing Build.MANUFACTURER against four fixed names, ignoring
 * case, so the mixed letter case of the literals does not matter.
 */
package app.clean.helper;

import android.os.Build;

public class BrandChecker {

    public static boolean isHuawei() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isOppo() {
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }


}
