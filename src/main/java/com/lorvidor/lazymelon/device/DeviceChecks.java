/*
 * Groups device and runtime checks, most of them native. The Java checks each report a plain
 * result: checkMonkey and javaDebug return 1 when their condition holds and 0 otherwise, and
 * getSensors returns a list of short sensor names. The Java methods keep no state between calls
 * and can be called in any order, but each one that takes a Context needs a live one. checkMonkey
 * swallows exceptions and getSensors ignores them, so a failure shows up as a 0 or a shorter list
 * rather than a crash.
 */
package com.lorvidor.lazymelon.device;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Debug;

import app.flags.BuildFlags;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DeviceChecks {

    public static native int isR();

    public static native boolean f();

    /**
     * Returns 1 only when ActivityManager reports that the UI is being driven by the monkey test
     * tool. Any exception from that query is printed and treated as 0.
     */
    public static int checkMonkey(Context context) {
        try {
            if (ActivityManager.isUserAMonkey()) {
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    // Collects the first word of each sensor name, skipping names that overlap an already collected one.
    public static List<String> getSensors(Context context) {
        List<String> sensorList = new ArrayList<>();
        Set<String> set = new HashSet<>();
        try {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            List<Sensor> list = sensorManager.getSensorList(Sensor.TYPE_ALL);
            if (null != list && list.size() > 0) {
                for (Sensor sensor : list) {
                    String[] sensorName = sensor.getName().split("\\s");
                    if (sensorName.length == 0) {
                        continue;
                    }
                    if (!set.contains(sensorName[0])) {
                        boolean acc = false;
                        set.add(sensorName[0]);
                        for (int j = 0; j < sensorList.size(); j++) {
                            if (sensorList.get(j).contains(sensorName[0]) || sensorName[0].contains(sensorList.get(j))) {
                                acc = true;
                                break;
                            }
                        }
                        if (!acc) {
                            sensorList.add(sensorName[0]);
                            if (BuildFlags.enabled) {
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return sensorList;
    }

    /**
     * Returns 1 when a debugger is attached right now, or when the app's manifest marks it as
     * debuggable. Otherwise it returns 0.
     */
    public static int javaDebug(Context context) {
        if (Debug.isDebuggerConnected()) {
            return 1;
        }
        if (null != context.getApplicationInfo()) {
            // ApplicationInfo.FLAG_DEBUGGABLE
            if ((context.getApplicationInfo().flags & 2) != 0) {
                return 1;
            }
        }
        return 0;
    }

    public static native String getDescription();

    public static native byte[] getT();

    public static native String getS();

    public static native String a();

    public static native String getFingerprint();

    public static native String getFile();

    public static native int getMask();

    public static native String checkD(int mask, String[] partialNumbers);

}
