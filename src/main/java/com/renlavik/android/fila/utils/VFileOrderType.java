/*
 * Supplies a sort order for VFile lists, one per constant. Each comparator wraps both realPath
 * values in java.io.File and queries the file system on every comparison, so the results follow
 * what is on disk now rather than any values cached in VFile. DATE and SIZE sort descending, NAME
 * ascending, and DIR only splits directories from everything else.
 */
package com.renlavik.android.fila.utils;

import com.renlavik.android.fila.virtual.VFile;

import java.io.File;
import java.util.Comparator;

public enum VFileOrderType {

    NAME,
    DATE,
    SIZE,
    DIR;

    /**
     * Returns a new comparator object on each call; the switch covers all four constants.
     */
    public Comparator<VFile> getComparator() {

        switch (this) {
            case DIR:
                return new Comparator<VFile>() {
                    @Override
                    public int compare(VFile o1, VFile o2) {
                        File f1 = new File(o1.realPath);
                        File f2 = new File(o2.realPath);
                        // Directories come first; two of a kind compare equal.
                        return Boolean.compare(f2.isDirectory(), f1.isDirectory());
                    }
                };
            case DATE:
                return new Comparator<VFile>() {
                    @Override
                    public int compare(VFile o1, VFile o2) {
                        File f1 = new File(o1.realPath);
                        File f2 = new File(o2.realPath);
                        // Arguments are swapped for newest first: o1 at 100 and o2 at 200 gives
                        // Long.compare(200, 100) > 0, so o1 sorts after o2. A missing file reports
                        // 0 and sinks to the end.
                        return Long.compare(f2.lastModified(), f1.lastModified());
                    }
                };
            case SIZE:
                return new Comparator<VFile>() {
                    @Override
                    public int compare(VFile o1, VFile o2) {
                        File f1 = new File(o1.realPath);
                        File f2 = new File(o2.realPath);
                        // Largest first, in the same swapped way; directories and missing files
                        // often report a length of 0 and sort last.
                        return Long.compare(f2.length(), f1.length());
                    }
                };
            case NAME:
                return new Comparator<VFile>() {
                    @Override
                    public int compare(VFile o1, VFile o2) {
                        File f1 = new File(o1.realPath);
                        File f2 = new File(o2.realPath);
                        // Plain String.compareTo is case-sensitive, so "Zeta" sorts before
                        // "alpha"; only the last path segment is compared.
                        return f1.getName().compareTo(f2.getName());
                    }
                };

        }
        // Unreachable for the four declared constants, since each case returns.
        return null;
    }
}
