/*
 * Sorting choices for File lists; the only one, DATE, compares last-modified times.
 */
package com.renlavik.android.yu.storage.helpers;

import java.io.File;
import java.util.Comparator;

/**
 * Orders of a folder's File entries; the File twin of VFileOrderType.
 */
public enum OrderType {

    DATE;

    /** DATE puts the newest file first. */
    public Comparator<File> getComparator() {
        // Arguments are swapped for newest first; a missing file reports 0 and so sorts last.
        return (f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified());
    }
}
