/*
 * Wraps a path as a value whose equality and hash come from the path text alone.
 */
package app.util;

import androidx.annotation.NonNull;

/**
 * A Glide model for a file on disk whose picture is made from the file itself (an APK's icon),
 * loaded through FilePathLoaderFactory. Two models for one path are equal, so Glide caches by
 * path.
 */
public final class FilePath {
    public final String path;

    public FilePath(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        // String.valueOf turns a null path into the text "null", so two null-path models are equal
        // and no NullPointerException is thrown.
        return o instanceof FilePath && String.valueOf(path).equals(String.valueOf(((FilePath) o).path));
    }

    @Override
    public int hashCode() {
        // Uses the same String.valueOf text as equals, so equal models always have equal hashes.
        return String.valueOf(path).hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return "FilePath{" + path + "}";
    }
}
