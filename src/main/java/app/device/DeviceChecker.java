/*
 * One brand test behind three entry points that always agree. Each returns true on any of the four
 * brands that BrandChecker recognises here, and false on every other phone.
 */
package app.device;

import app.clean.helper.BrandChecker;

/**
 * Tells whether the phone's ROM keeps an extra pop-up switch of its own beside the overlay
 * permission (Huawei, Xiaomi, OPPO, vivo), so the user needs FloatingPermissionGuide.
 */
public class DeviceChecker {

    public static boolean isSupported() {
        return BrandChecker.isHuawei() || BrandChecker.isXiaomi()
                || BrandChecker.isOppo() || BrandChecker.isVivo();
    }

    public static boolean needsGuide() {
        return isSupported();
    }

    public static boolean check() {
        return isSupported();
    }
}
