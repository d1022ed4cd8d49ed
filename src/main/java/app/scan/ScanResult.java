/*
 * Scans WeChat storage into static per-category file lists and byte totals. scanAll walks each
 * account folder with fixed types, then sorts saved and received files by the type found for each.
 * It builds everything in local lists and publishes them together in its finally block, followed
 * by the size sums, the two flags and a WeChat TrashEvent. recalcAll only sums the current lists
 * again. Each scan replaces the lists rather than clearing them, so a reference kept from an
 * earlier scan still holds the old entries.
 */
package app.scan;

import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.virtual.VFile;

import app.clean.list.CleanListAdapter;
import app.clean.WeChatPaths;
import app.trash.ui.TrashEvent;
import app.util.FileTypeUtil;
import app.util.VideoMetadataReader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The WeChat scan over tencent/MicroMsg. In each account folder: image2 holds chat images, voice2
 * chat voices, video chat videos, favorite saved items, cache and sns cached data, avatar the
 * icon cache. MicroMsg/WeiXin holds the images and videos saved from chats, MicroMsg/Download the
 * files received (audio, documents, others). images is the same list as imageFiles, photoSize
 * the same size as imageSize and chatSize as voiceSize.
 */
public class ScanResult {

    /** Set when a scan ends; StartupScanner clears it before a new round. */
    public static volatile boolean scanFinished;
    /** Set once the first scan has ended; the dashboard card waits for it. */
    public static volatile boolean scanned;

    public static List<VFile> imageFiles = new ArrayList<>();
    /**
     * Points at the same list as imageFiles. scanAll assigns both from one new list, so they stay
     * a single list after every scan.
     */
    public static List<VFile> images = imageFiles;
    public static List<VFile> videoFiles = new ArrayList<>();
    public static List<VFile> voiceFiles = new ArrayList<>();
    public static List<VFile> audioFiles = new ArrayList<>();
    public static List<VFile> favoriteFiles = new ArrayList<>();
    public static List<VFile> docFiles = new ArrayList<>();
    public static List<VFile> otherFiles = new ArrayList<>();

    public static long imageSize;
    public static long photoSize;
    public static long videoSize;
    public static long voiceSize;
    public static long chatSize;
    public static long audioSize;
    public static long favoriteSize;
    public static long docSize;
    public static long otherSize;
    /**
     * cacheSize and iconCacheSize are byte totals of whole folders with no file lists behind them.
     * sumSizes never touches them, so recalcAll leaves them as the last scan set them.
     */
    public static long cacheSize;
    public static long iconCacheSize;

    public static void scanAll() {
        // A scan fills fresh local lists and swaps them in at the end. Readers keep seeing the
        // previous results, never a half-filled list, until the finally block runs.
        List<VFile> newImages = new ArrayList<>();
        List<VFile> newVideos = new ArrayList<>();
        List<VFile> newVoices = new ArrayList<>();
        List<VFile> newAudios = new ArrayList<>();
        List<VFile> newFavorites = new ArrayList<>();
        List<VFile> newDocs = new ArrayList<>();
        List<VFile> newOthers = new ArrayList<>();
        long cache = 0;
        long iconCache = 0;
        try {
            // Each account folder adds to the lists with a forced type: every chat image is typed
            // image and every voice file amr, whatever its extension. Favorites keep the type
            // found for each file.
            for (String userDir : WeChatPaths.listMsgUserDirs()) {
                collect(new File(userDir, "image2"), newImages, "image");
                collect(new File(userDir, "voice2"), newVoices, "amr");
                collect(new File(userDir, "video"), newVideos, "video");
                collect(new File(userDir, "favorite"), newFavorites, null);
                // cache and sns are counted into one byte total. A folder that does not exist adds
                // 0.
                cache += sizeOf(new File(userDir, "cache")) + sizeOf(new File(userDir, "sns"));
                iconCache += sizeOf(new File(userDir, "avatar"));
            }
            // Saved media: videos and images, webp included, join the chat lists, and every other
            // type, such as pdf or zip, goes to others.
            List<VFile> saved = new ArrayList<>();
            collect(new File(WeChatPaths.weixinDir), saved, null);
            for (VFile f : saved) {
                if ("video".equals(f.type)) {
                    newVideos.add(f);
                } else if ("image".equals(f.type) || "webp".equals(f.type)) {
                    newImages.add(f);
                } else {
                    newOthers.add(f);
                }
            }
            // Received files: audio to audioFiles; doc, txt and pdf to documents; images, videos,
            // archives, APKs and the rest to others.
            List<VFile> received = new ArrayList<>();
            collect(new File(WeChatPaths.downloadDir), received, null);
            for (VFile f : received) {
                if ("audio".equals(f.type)) {
                    newAudios.add(f);
                } else if ("doc".equals(f.type) || "txt".equals(f.type) || "pdf".equals(f.type)) {
                    newDocs.add(f);
                } else {
                    newOthers.add(f);
                }
            }
        } catch (Exception e) {
            // An exception part way through keeps whatever was gathered until then, and the
            // finally block still publishes it.
            e.printStackTrace();
        } finally {
            imageFiles = newImages;
            images = newImages;
            videoFiles = newVideos;
            voiceFiles = newVoices;
            audioFiles = newAudios;
            favoriteFiles = newFavorites;
            docFiles = newDocs;
            otherFiles = newOthers;
            cacheSize = cache;
            iconCacheSize = iconCache;
            // sumSizes reads the fields just assigned, so it must come after the swap.
            sumSizes();
            scanned = true;
            scanFinished = true;
            EventBus.getDefault().post(new TrashEvent(CleanListAdapter.TYPE_WEIXIN));
        }
    }

    /** Sums the lists again, after files were deleted from them. */
    public static void recalcAll() {
        sumSizes();
        EventBus.getDefault().post(new TrashEvent(CleanListAdapter.TYPE_WEIXIN));
    }

    private static void sumSizes() {
        imageSize = sum(imageFiles);
        photoSize = imageSize;
        videoSize = sum(videoFiles);
        voiceSize = sum(voiceFiles);
        chatSize = voiceSize;
        audioSize = sum(audioFiles);
        favoriteSize = sum(favoriteFiles);
        docSize = sum(docFiles);
        // Favorites are counted twice: once as favoriteSize and again inside otherSize. For
        // example, 300 bytes of others and 200 of favorites give an otherSize of 500.
        otherSize = sum(otherFiles) + favoriteSize;
    }

    private static long sum(List<VFile> files) {
        long total = 0;
        // Iterates over a snapshot taken with toArray, so this loop cannot throw
        // ConcurrentModificationException if the list changes while it runs.
        for (VFile f : new ArrayList<>(files)) {
            total += f.mSize;
        }
        return total;
    }

    private static long sizeOf(File dir) {
        // listFiles returns null for a plain file and for a missing or unreadable folder. Files
        // are therefore sized here, and the other two cases count 0.
        File[] children = dir.listFiles();
        if (children == null) {
            return dir.isFile() ? dir.length() : 0;
        }
        long total = 0;
        for (File child : children) {
            total += sizeOf(child);
        }
        return total;
    }

    /**
     * Adds every non-empty file under dir, typed by its extension; a given type overrides it.
     */
    private static void collect(File dir, List<VFile> out, String type) {
        // A missing or unreadable folder adds nothing.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        // The storage root is stored in each VFile and is looked up again at every folder level.
        String root = App.getInstance().getStorage().getRootPath();
        for (File f : children) {
            // Subfolders are walked with the same forced type, so everything under image2 is typed
            // image at any depth.
            if (f.isDirectory()) {
                collect(f, out, type);
            } else if (f.length() > 0) {
                VFile vFile = new VFile(root, f.getAbsolutePath(), "", f.lastModified(), f.length(),
                        f.getName(), f.getPath());
                // Only entries typed video get their metadata read; forced amr voices and audio
                // files are left without it.
                vFile.type = type != null ? type : typeOf(f.getAbsolutePath());
                if ("video".equals(vFile.type)) {
                    VideoMetadataReader.readVideoMetadata(vFile);
                }
                out.add(vFile);
            }
        }
    }

    /**
     * Checks run in the same order as in DownloadScanner and the first match wins, with code 36
     * typed webp. APKs are found here by isPackage rather than by file suffix.
     */
    private static String typeOf(String path) {
        int code = FileTypeUtil.getTypeCode(path);
        if (FileTypeUtil.isVideo(code)) {
            return "video";
        } else if (FileTypeUtil.isImage(code)) {
            return code == 36 ? "webp" : "image";
        } else if (FileTypeUtil.isText(code)) {
            return "txt";
        } else if (FileTypeUtil.isDocument(code)) {
            return "doc";
        } else if (FileTypeUtil.isPdf(code)) {
            return "pdf";
        } else if (FileTypeUtil.isArchive(code)) {
            return "zip";
        } else if (FileTypeUtil.isPackage(code)) {
            return "apk";
        } else if (FileTypeUtil.isAudio(code)) {
            return "audio";
        }
        return "other";
    }
}
