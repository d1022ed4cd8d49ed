/*
 * Builds fixed absolute paths for a messaging folder tree under external storage and lists the
 * per-user folders found inside the message directory.
 */
package app.clean;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 微信路径
 * 
 */

public class WeChatPaths {

    public static final String rootDir = new File(Environment.getExternalStorageDirectory(), "tencent").getAbsolutePath();

    public static final String msgDir = new File(rootDir, "MicroMsg").getAbsolutePath();

    // 下载目录
    public static String downloadDir = new File(msgDir, "Download").getAbsolutePath();
    // 微信目录
    public static String weixinDir = new File(msgDir, "WeiXin").getAbsolutePath();

    public WeChatPaths() {

    }

    /**
     * Returns each entry of msgDir that is a directory or has an image2 child. If msgDir cannot be
     * listed, listFiles returns null and the result is an empty list.
     */
    public static List<String> listMsgUserDirs() {
        List<String> list = new ArrayList<>();
        File msgDirs = new File(msgDir);
        File[] files = msgDirs.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() || new File(file, "image2").exists()) {
                    list.add(file.getAbsolutePath());
                }
            }
        }
        return list;
    }

}
