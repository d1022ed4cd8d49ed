/*
 * Deletes a file tree from the bottom up, because File.delete fails on a folder that still has
 * children.
 */
package app.client.core.common.util;

import java.io.File;

/**
 * Deletes a file, or a folder with everything in it.
 */
public class FileRemover {

    /** True when nothing is left at the path. */
    public static boolean remove(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    remove(child);
                }
            }
        }
        // The children's results are ignored. A failed delete still counts as success when the
        // path no longer exists.
        return file.delete() || !file.exists();
    }
}
