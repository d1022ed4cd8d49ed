/*
 * Holds fixed storage paths and checks whether a path is hidden. The paths are absolute strings
 * resolved once, when the class loads, from the external storage root and the standard public
 * folders, plus two folders under tencent/MicroMsg.
 */
package app.clean.helper;

import android.os.Environment;

import java.io.File;

public class PathConstants {

    /**
     * Resolved at class load, so a later change in the storage location is not reflected.
     */
    public static final String tencentDir = new File(Environment.getExternalStorageDirectory(), "tencent").getAbsolutePath();
    public static final String microMsgDir = new File(tencentDir, "MicroMsg").getAbsolutePath();

    public static final String[] defaultDirs = {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath(),
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath(),
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath(),
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(),
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(),
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath(),
        new File(microMsgDir, "Download").getAbsolutePath(),
        new File(microMsgDir, "WeiXin").getAbsolutePath(),
    };

    /**
     * Walks from the file up through each ancestor and is true if any name on the way starts with
     * ".". For example, "/sdcard/.thumbs/a.jpg" is true. The root's name is empty, and its null
     * parent ends the walk with false.
     */
    public static boolean isHiddenPath( File file ) {
        while ( !file.getName().startsWith(".") ) {
            final File parent = file.getParentFile();
            if ( parent == null ) {
                return false;
            }
            file = parent;
        }
        return true;
    }

    /**
     * Unlike isHiddenPath, only the file's own name is checked. "/sdcard/.thumbs/a.jpg" counts as
     * not hidden here.
     */
    public static boolean isNotHidden( File file ) {
        return !file.getName().startsWith(".");
    }

}
