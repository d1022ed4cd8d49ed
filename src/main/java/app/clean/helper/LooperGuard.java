/*
 * Keeps the main thread alive past one kind of crash on a fixed set of device and OS combinations.
 * needsLooperGuard matches upper-cased Build.MODEL substrings, some also requiring an exact
 * Build.MANUFACTURER, against exact SDK_INT levels. installLooperGuard does nothing unless that
 * check passes; otherwise it posts a task to the main looper that runs a nested Looper.loop()
 * forever and survives only the matched exception type.
 */
package app.clean.helper;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AndroidRuntimeException;
import android.util.Log;

public class LooperGuard {

    /**
     * Each rule needs an exact SDK_INT match, so the same model on another level is not guarded;
     * any exception while reading or comparing the build fields yields false.
     */
    public static boolean needsLooperGuard() {
        try{
            String brand = android.os.Build.MANUFACTURER;
            String model = android.os.Build.MODEL;

            if (model.toUpperCase().contains("AL10")&& Build.VERSION.SDK_INT==24) {
                return true;
            }
            if (model.toUpperCase().contains("AL00")&& Build.VERSION.SDK_INT==24) {
                return true;
            }
            if (model.toUpperCase().contains("TL10")&& Build.VERSION.SDK_INT==24) {
                return true;
            }
            if (model.toUpperCase().contains("TL10A")&& Build.VERSION.SDK_INT==24) {
                return true;
            }
            if (model.toUpperCase().contains("DL09")&& Build.VERSION.SDK_INT==24) {
                return true;
            }
            if (model.toUpperCase().contains("W09")&& Build.VERSION.SDK_INT==24) {
                return true;
            }
            // vivo Y31 Android 51
            if (brand.toUpperCase().equals("VIVO")&&
                    model.toUpperCase().contains("Y31")&& Build.VERSION.SDK_INT==22) {
                return true;
            }
            if (brand.toUpperCase().equals("VIVO")&&
                    model.toUpperCase().contains("Y51")&& Build.VERSION.SDK_INT==22) {
                return true;
            }

            if (brand.toUpperCase().equals("VIVO")&&
                    model.toUpperCase().contains("Y31")&& Build.VERSION.SDK_INT==23) {
                return true;
            }
            if (brand.toUpperCase().equals("VIVO")&&
                    model.toUpperCase().contains("Y51")&& Build.VERSION.SDK_INT==23) {
                return true;
            }
            if (brand.toUpperCase().equals("HUAWEI")&& model.toUpperCase().contains("MED-AL00")&& Build.VERSION.SDK_INT==29) {
                return true;
            }

            if (brand.toUpperCase().equals("VIVO")&&
                    model.toUpperCase().contains("Y31")&& Build.VERSION.SDK_INT==21) {
                return true;
            }
            if (brand.toUpperCase().equals("VIVO")&&
                    model.toUpperCase().contains("Y51")&& Build.VERSION.SDK_INT==21) {
                return true;
            }
            if (brand.toUpperCase().equals("TCL")&& model.toUpperCase().contains("V760")&& Build.VERSION.SDK_INT==25) {
                return true;
            }
            if (model.toUpperCase().contains("OC106")&& Build.VERSION.SDK_INT==25) {
                return true;
            }
            if (model.toUpperCase().contains("OC105")&& Build.VERSION.SDK_INT==24) {
                return true;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public static void installLooperGuard() {
        if (!LooperGuard.needsLooperGuard()) return;

        // Posting puts the nested loop on the main thread whatever thread calls this, and it
        // starts only once the main looper reaches the message.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // Messages thrown out of dispatch surface here instead of in the outer
                        // loop; the while then restarts dispatch, so this posted task never
                        // returns.
                        Looper.loop();
                    } catch (android.util.AndroidRuntimeException e) {
                        // The match is on toString text, which holds the exception class name; any
                        // other AndroidRuntimeException is rethrown and crashes as usual.
                        if (e.toString().contains("android.app.RemoteServiceException")) {
                            Log.e("LooperGuard"," loop crash:"+e);
                        } else {
                            throw e;
                        }
                    }
                }
            }
        });
    }
}
