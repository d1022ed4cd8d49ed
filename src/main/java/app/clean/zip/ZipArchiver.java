/*
 * Wraps a zip4j archive tied to one VFile, to pack files into it or to unpack it. With
 * createArchive the archive is a new ".zip" beside the source. Otherwise the source itself is
 * opened as the archive. Entry names use GBK either way. Packing and extracting both run on the
 * calling thread.
 */
package app.clean.zip;

import com.renlavik.android.fila.virtual.VFile;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;

/**
 * 文件压缩-解压缩
 */

public final class ZipArchiver {

    /**
     * Also the source of the output folder name used by extract.
     */
    public VFile sourceFile;
    public ZipFile zipFile;

    /**
     * With createArchive the archive sits beside the source, named from it: "/a/.b.tar.gz"
     * becomes "/a/b.tar.zip". Otherwise the source path is itself the archive.
     */
    public ZipArchiver(VFile vFile, boolean createArchive) {

        sourceFile = vFile;
        if (createArchive) {
            File file = new File(vFile.realPath);
            String zipName = "";
            String pathName = file.getName();

            //处理隐藏文件

            if (pathName.startsWith(".")) {
                // Only one leading dot is removed, so ".b" becomes "b".
                pathName = pathName.substring(1, pathName.length());
            }

            //去掉文件后缀

            int dotIndex;
            if (pathName.contains(".")) {
                dotIndex = pathName.lastIndexOf(".");
                zipName = pathName.substring(0, dotIndex);
            } else {
                zipName = pathName;
            }
            File f = new File(file.getParent(), zipName + ".zip");
            zipFile = new ZipFile(f);
        } else {
            zipFile = new ZipFile(vFile.realPath);
        }
        // Entry names are encoded and decoded as GBK, so names written with another charset may
        // read wrongly.
        zipFile.setCharset(Charset.forName("GBK"));

    }

    public final String uniqueFile(File parent, String name) {
        File file = new File(parent, name);
        // Adds "_" until the name is free. If "a" and "a_" both exist, the result is ".../a__".
        if (file.exists()) return uniqueFile(parent, file.getName() + "_");
        return file.getAbsolutePath();
    }

    public boolean isValid() {
        return zipFile.isValidZipFile();
    }

    public File extract() throws Exception {
        // With threading off, extractAll returns only after every entry is written.
        zipFile.setRunInThread(false);
        File outputDir = new File(getOutputDirName());
        //创建输出目录
        outputDir.mkdirs();
        zipFile.extractAll(outputDir.getAbsolutePath());
        return outputDir;
    }

    public final String getOutputDirName() {
        File file = new File(sourceFile.realPath);
        File parent = file.getParentFile();
        String name = file.getName();
        // The source name must contain a dot, or substring(0, -1) throws. For example,
        // "/d/pics.zip" gives "/d/pics", or "/d/pics_" if that already exists.
        return uniqueFile(parent, name.substring(0, name.lastIndexOf(".")));
    }

    /**
     * 压缩
     *
     * @param list 要压缩的文件或文件夹
     * @return 压缩后的文件
     */

    public File zipFiles(List<VFile> list) {
        // Stays false for an empty folder, a missing path or any exception, so the method returns
        // null in those cases.
        boolean result = false;
        try {
            zipFile.setRunInThread(false);
            ZipParameters zipParameters = new ZipParameters();
            zipParameters.setCompressionLevel(CompressionLevel.NORMAL);
            // STORE writes entries without compression, so the NORMAL level has no effect.
            zipParameters.setCompressionMethod(CompressionMethod.STORE);
            // An empty list skips this branch, and get(0) then throws inside the try, so null is
            // returned.
            if (list.size() > 1) {
                ArrayList<File> files = new ArrayList<>(list.size());
                for (VFile vFile : list) {
                    files.add(new File(vFile.realPath));
                }

                //多文件压缩

                addEntries(files, zipParameters);
                result = true;
            } else {
                VFile vFile = list.get(0);
                File file = new File(vFile.realPath);
                // A single folder's children are added, not the folder itself, so the archive has
                // no wrapping folder.
                if (file.isDirectory() && file.listFiles() != null && file.listFiles().length > 0) {
                    File[] files = file.listFiles();

                    //单文件夹压缩

                    addEntries(new ArrayList<>(Arrays.asList(files)), zipParameters);
                    result = true;
                } else if (file.isFile()) {
                    zipFile.addFile(file, zipParameters);
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getFile gives the archive's location on disk.
        return result ? zipFile.getFile() : null;
    }

    /** Adds each file, and each folder with everything under it. */
    private void addEntries(List<File> files, ZipParameters zipParameters) throws ZipException {
        // A folder is added as a top-level entry together with everything under it.
        for (File file : files) {
            if (file.isDirectory()) {
                zipFile.addFolder(file, zipParameters);
            } else {
                zipFile.addFile(file, zipParameters);
            }
        }
    }
}
