/*
 * Turns byte counts into display strings with KB, MB, GB or TB units. Each method divides by 1024
 * step by step and stops at the first unit whose value reaches 1. formatSize keeps two decimals,
 * and formatSizeOneDecimal keeps one. splitSize returns the number and the unit separately, with
 * decimals that depend on the unit. The two StatFs helpers report free and total bytes of the
 * external storage root, or 0 on any failure.
 */
package app.clean.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Pair;

import java.io.File;
import java.io.FileFilter;
import java.math.BigDecimal;

public class SizeFormatter {

    static {
        new Long(100 * 1024);
        new FileFilter() {

            @Override
            public boolean accept(final File path) {
                final String filename = path.getName().toLowerCase();
                if (filename.endsWith(".mp4")) {
                    return true;
                }
                return false;
            }
        };
    }

    /**
     * 格式化文件大小 保留2位小数
     */

    public static String formatSize(double size) {

        // Below 1024 bytes, any size above 1 shows as "10KB", and 1 or less shows as "0MB".
        // Otherwise 1536 bytes gives kb = 1.5 and "1.50KB".
        double kb = size / 1024;
        if (kb < 1) {
            if (size > 1) {
                return "10KB";
            } else {
                return "0MB";
            }
        }
        double mb = kb / 1024;
        if (mb < 1) {
            String strSize = Double.toString(kb);
            // Building the BigDecimal from Double.toString rounds the decimal text, so 1.005
            // becomes "1.01". Built from the double itself, its binary value 1.00499… would round
            // to "1.00".
            BigDecimal bigDecimal = new BigDecimal(strSize);
            return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        double gb = mb / 1024;
        if (gb < 1) {
            String strSize = Double.toString(mb);
            BigDecimal bigDecimal = new BigDecimal(strSize);
            return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        double tb = gb / 1024;
        if (tb < 1) {
            String strSize = Double.toString(gb);
            BigDecimal bigDecimal = new BigDecimal(strSize);
            return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }

        // This branch builds the BigDecimal from the double directly, so rounding works on its
        // exact binary value.
        BigDecimal bigDecimal = new BigDecimal(tb);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";

    }

    /**
     * 格式化文件大小 保留1位小数
     */

    public static String formatSizeOneDecimal(double size) {

        // Same thresholds as formatSize, with one decimal. For example, 1,572,864 bytes gives mb =
        // 1.5 and "1.5MB".
        double kb = size / 1024;
        if (kb < 1) {
            if (size > 1) {
                return "10KB";
            } else {
                return "0MB";
            }
        }
        double mb = kb / 1024;
        if (mb < 1) {
            String strSize = Double.toString(kb);
            BigDecimal bigDecimal = new BigDecimal(strSize);
            return bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        double gb = mb / 1024;
        if (gb < 1) {
            String strSize = Double.toString(mb);
            BigDecimal bigDecimal = new BigDecimal(strSize);
            return bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        double tb = gb / 1024;
        if (tb < 1) {
            String strSize = Double.toString(gb);
            BigDecimal bigDecimal = new BigDecimal(strSize);
            return bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }

        BigDecimal bigDecimal = new BigDecimal(tb);
        return bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";

    }

    /**
     * returns value and unit as a pair, e.g. ("1.0", "MB")
     */

    public static Pair<String, String> splitSize(double size) {
        // Under 1024 bytes the result is ("0", "MB") for any size. KB values have no decimals, MB
        // values one, and GB or TB values two. For example, 1536 bytes gives kb = 1.5, which
        // rounds half up to ("2", "KB").
        double kb = size / 1024;

        if (kb < 1) {
            return new Pair<>("0", "MB");
        }

        double mb = kb / 1024;
        if (mb < 1) {
            String strSize = Double.toString(kb);
            BigDecimal bigDecimal = new BigDecimal(strSize);
            return new Pair<>(bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString(), "KB");
        }

        double gb = mb / 1024;
        if (gb < 1) {
            String strSize = Double.toString(mb);
            BigDecimal bigDecimal = new BigDecimal(strSize);
            return new Pair<>(bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString(), "MB");
        }

        double tb = gb / 1024;
        if (tb < 1) {
            String strSize = Double.toString(gb);
            BigDecimal bigDecimal = new BigDecimal(strSize);
            return new Pair<>(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString(), "GB");
        }

        BigDecimal bigDecimal = new BigDecimal(tb);
        return new Pair<>(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString(), "TB");
    }

    /**
     * external availableBytes
     */

    static public long getExternalAvailableBytes(Context mContext) {
        try {
            File path = Environment.getExternalStorageDirectory(); //取得sdcard文件路径
            // The block size and block count are ints but are stored as longs, so the product is
            // computed in long. 4096 × 1,000,000 = 4,096,000,000 would overflow an int.
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;

        } catch ( Exception e ) {
            // Any failure, such as storage that cannot be read, is reported as 0 free bytes.
            return 0;
        }
    }

    public static long getExternalTotalBytes(Context mContext) {
        try {
            File path = Environment.getExternalStorageDirectory(); //取得sdcard文件路径
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;

        } catch ( Exception e ) {
            // As above, a failure is reported as a total of 0.
            return 0;
        }
    }

}
