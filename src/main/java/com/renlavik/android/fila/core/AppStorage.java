/*
 * Derives every path from Environment.getExternalStorageDirectory. The root, external path and id
 * are therefore the same string, and DCIM sits directly under that root.
 */
package com.renlavik.android.fila.core;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The external storage that the app cleans and browses: its root, its DCIM folder and the
 * listing of one folder.
 */
public class AppStorage {

    public String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public String getExternalPath() {
        return getRootPath();
    }

    public String getId() {
        return getRootPath();
    }

    public String getDcimDir() {
        // For example, a root of /storage/emulated/0 gives /storage/emulated/0/DCIM.
        return new File(getRootPath(), Environment.DIRECTORY_DCIM).getAbsolutePath();
    }

    /** The entries of one folder, files and folders alike; empty when it can't be read. */
    public List<File> listFiles(String dir) {
        File[] files = new File(dir).listFiles();
        // File.listFiles returns null for a missing path, a plain file or an I/O error. Callers
        // always get a new list they may change.
        return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
    }
}
