/*
 * Starts a find process over external storage and reads one path per output line. Regular files of
 * at least one MiB are kept, tagged with a type string, appended to largeFiles and added to
 * totalSize. resetScan clears that state and queues scanLargeFiles on the App executor. The
 * cancelled flag stops the read loop between lines. ready marks completion for
 * StartupScanner.isReady and is set even after a failure. updateTotalSize re-sums the list on
 * demand.
 */
package app.scan;

import android.os.Build;

import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.virtual.VFile;

import app.trash.ui.TrashEvent;
import app.clean.list.CleanListAdapter;
import app.clean.util.Logger;
import app.util.FileTypeUtil;
import app.util.VideoMetadataReader;
import shell.ShellCommands;
import shell.ShellExecutor;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

// 通过 find 命令扫描外部存储中不小于 1MB 的文件，按类型归类后发出扫描完成事件。
public class LargeFileScanner{
    public static ArrayList<VFile> largeFiles = new ArrayList<>();
    public static long totalSize = 0L;
    public static volatile boolean ready = false;
    /**
     * Checked once per output line, and resetScan clears it before each new scan.
     */
    public static boolean cancelled;

    public static void scanLargeFiles() {
        try {
            Process process;
            // API 22 and below use a different command array. The argument slots of these shared
            // static arrays are overwritten on every run.
            if (Build.VERSION.SDK_INT <= 22){
                ShellCommands.findLargeFilesCommand[1] = App.getInstance().getStorage().getExternalPath();
                ShellCommands.findLargeFilesCommand[3] = App.getInstance().getStorage().getExternalPath() + "/tencent";
                process = ShellExecutor.startProcess(ShellCommands.findLargeFilesCommand,null);
            }else {
                ShellCommands.findBySizeCommand[1] = App.getInstance().getStorage().getExternalPath();
                ShellCommands.findBySizeCommand[9] = "+1M";
                ShellCommands.findBySizeCommand[3] = App.getInstance().getStorage().getExternalPath()+"/tencent";
                process = ShellExecutor.startProcess(ShellCommands.findBySizeCommand,null);
            }
            InputStream is = process.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);

            BufferedReader br = new BufferedReader(isr);

            String path;
            while( (path = br.readLine()) != null ) {
                if(cancelled){
                    break;
                }
                File file = new File(path);
                if (file.isFile()) {
                    // 1024 * 1024 = 1,048,576, so a file of 1,048,575 bytes is skipped.
                    if (file.length() != 0 && file.length()>=1024*1024) {
                        VFile vFile = new VFile(App.getInstance().getStorage().getExternalPath(), path, "", file.lastModified(),
                                file.length(), file.getName(), file.getPath());

                        // The first match wins: video is tested before image, an apk is recognised
                        // only by its lowercase suffix, audio also reads media metadata, and
                        // anything unmatched becomes "other".
                        int type = FileTypeUtil.typeCode(file.getAbsolutePath());
                        if (FileTypeUtil.isVideo(file.getAbsolutePath())){
                            VideoMetadataReader.readVideoMetadata(vFile);
                            vFile.type = "video";
                        }
                        else if (FileTypeUtil.isImage(file.getAbsolutePath())){
                            vFile.type = "image";
                            if (type == 36) {
                                vFile.type = "webp";
                            }
                        }
                        else if (FileTypeUtil.isText(type)){
                            vFile.type = "txt";
                        }
                        else if (FileTypeUtil.isDocument(type)){
                            vFile.type = "doc";
                        }
                        else if (FileTypeUtil.isPdf(type)){
                            vFile.type = "pdf";
                        }
                        else if (FileTypeUtil.isArchive(type)){
                            vFile.type = "zip";
                        }
                        else if (file.getAbsoluteFile().toString().toLowerCase().endsWith(".apk")){
                            vFile.type = "apk";
                        }
                        else if (FileTypeUtil.isAudio(type)){
                            VideoMetadataReader.readVideoMetadata(vFile);
                            vFile.type = "audio";
                        }else {
                            vFile.type = "other";
                        }
                        largeFiles.add(vFile);
                        totalSize += vFile.mSize;
                    }
                }
            }
            // The streams are closed and the process destroyed only after the loop, including when
            // cancelled breaks it early. Failures here are only printed.
            try {
                is.close();
                isr.close();
                br.close();

                process.getInputStream().close();
                process.getErrorStream().close();
                process.getOutputStream().close();

                process.destroy();
            } catch (Exception f) {
                f.printStackTrace();
            }

            Logger.log("----> _scanLargeFile Over!, size = "+largeFiles.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, so isReady can become true and listeners hear the
            // result.
            ready = true;
            EventBus.getDefault().post(new TrashEvent(CleanListAdapter.TYPE_STORAGE));
        }
    }

    /**
     * Does nothing until a scan has finished, and holds ready false while re-summing largeFiles.
     */
    public synchronized static void updateTotalSize(){
        if (!ready){
            return;
        }
        ready = false;
        totalSize = 0;
        for(VFile img:largeFiles){
            totalSize+=img.mSize;
        }
        ready = true;
    }

    /**
     * Clears the flag, list and total before queueing the scan, so the new scan starts from an
     * empty state.
     */
    public static void resetScan(){
        cancelled = false;
        largeFiles.clear();
        totalSize = 0;
        ready = false;
        App.getInstance().executor.execute(() -> LargeFileScanner.scanLargeFiles());
    }
}
