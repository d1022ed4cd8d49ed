/*
 * Reports memory figures. getAvailMemory returns ActivityManager's available memory in bytes.
 * getMemoryUsagePercent compares that figure with the MemTotal line of /proc/meminfo to get a used
 * percentage.
 */
package app.clean.util;

import android.app.ActivityManager;
import android.content.Context;

import com.renlavik.android.fila.GlobalContext;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MemoryUtil {

    /**
     * 获取可用内存
     */

    public static long getAvailMemory() {
        ActivityManager am = (ActivityManager) GlobalContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * 获取内存占用百分比
     *
     * @return 占用百分比
     */

    public static int getMemoryUsagePercent() {

        try {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader mBufferedReader = new BufferedReader(localFileReader, 2048);
            // Only the first line is read, which is expected to be the MemTotal line, given in kB.
            String memoryLines = mBufferedReader.readLine();
            memoryLines = memoryLines.substring(memoryLines.indexOf("MemTotal:"));

            mBufferedReader.close();
            // Stripping every non-digit leaves the number, so "MemTotal:  3884400 kB" becomes
            // 3884400.
            long totalMemorySize = Integer.parseInt(memoryLines.replaceAll("\\D+", ""));
            // Bytes divided by 1024 give kB, matching MemTotal's unit.
            long availableSize = MemoryUtil.getAvailMemory() / 1024;
            // For example, a total of 4,000,000 kB with 1,000,000 kB available gives (3,000,000 /
            // 4,000,000) × 100 = 75.
            return (int) ((totalMemorySize - availableSize) / (float) totalMemorySize * 100);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 85 is returned only when an IOException is caught while reading.
        return 85;
    }

}
