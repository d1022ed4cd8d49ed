/*
 * Builds one map from lower-case extension to an int code when the class loads, then answers kind
 * questions by the range the code falls in. put numbers the extensions of each call one after
 * another from its first code, so png is 32. The getters turn a path, name or bare extension into
 * a map key. The is* tests compare ranges, so any new extension must fit before the next kind's
 * first code.
 */
package app.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * File types by extension. Each known extension has a type code; the codes of one kind lie in one
 * range (webp is 36). A code getter takes a path, a file name or a bare extension.
 */
public class FileTypeUtil {

    /**
     * Code 0 falls in no range test, so an unknown type counts as none of the kinds.
     */
    public static final int UNKNOWN = 0;

    /**
     * Filled once in the static block and only read afterwards.
     */
    private static final Map<String, Integer> CODES = new HashMap<>();

    static {
        put(1, "txt", "log", "md", "ini", "conf", "cfg", "json", "csv");
        put(10, "doc", "docx", "dot", "ppt", "pptx", "pps", "wps", "rtf", "odt", "odp");
        put(20, "pdf");
        put(21, "xls", "xlsx", "et", "ods");
        put(25, "html", "htm", "mht");
        put(28, "xml");
        put(29, "vcf");
        put(30, "jpg", "jpeg", "png", "gif", "bmp", "heic");
        put(36, "webp", "ico");
        put(40, "mp3", "wav", "amr", "aac", "m4a", "ogg", "flac", "wma", "mid", "slk");
        put(50, "mp4", "3gp", "avi", "mkv", "mov", "flv", "wmv", "rmvb", "webm", "m4v");
        put(60, "zip", "rar", "7z", "tar", "gz", "bz2", "jar");
        put(70, "apk");
    }

    /**
     * Extensions get first, first+1 and so on in argument order. In put(40, ...) mp3 is 40 and slk
     * is 49, so one more audio extension would get 50, a video code.
     */
    private static void put(int first, String... exts) {
        for (int i = 0; i < exts.length; i++) {
            // A later put of the same extension would replace its earlier code.
            CODES.put(exts[i], first + i);
        }
    }

    /** The lower-case extension without the dot; the whole string when it has no dot. */
    public static String getTypeKey(String path) {
        if (path == null) {
            return "";
        }
        // Taking the text after the last slash keeps a dot in a folder name, as in a.b/readme,
        // from counting.
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // With no dot, lastIndexOf is -1 and substring(0) keeps the whole name, so a bare "png"
        // maps to itself; this is what lets getTypeCode take extensions.
        return name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** The lower-case extension without the dot; empty when the name has none. */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // Unlike getTypeKey, a name with no dot gives empty here, so "png" on its own yields no
        // extension.
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static String getSuffix(String path) {
        return getExtension(path);
    }

    /** The type code of a path, file name or extension; 0 when unknown. */
    public static int getTypeCode(String pathOrExtension) {
        // A null argument becomes the empty key, which no put adds, so it yields UNKNOWN.
        Integer code = CODES.get(getTypeKey(pathOrExtension));
        return code == null ? UNKNOWN : code;
    }

    public static int getFileType(String pathOrExtension) {
        return getTypeCode(pathOrExtension);
    }

    public static int typeCode(String path) {
        return getTypeCode(path);
    }

    public static int getExtCode(String path) {
        return getTypeCode(path);
    }

    public static String getMimeType(String extension) {
        // MimeTypeMap returns null for an extension it doesn't know; callers must handle that, as
        // FileIntents does.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public static boolean isImageMimeType(String mimeType) {
        return mimeType != null && mimeType.startsWith("image/");
    }

    public static boolean isText(int code) {
        // Codes 1 to 8 are in use (txt to csv); 9 is free.
        return code >= 1 && code < 10;
    }

    /** Office documents (word processing, slides, spreadsheets); pdf has its own test. */
    public static boolean isDocument(int code) {
        // Spreadsheets count too, so xlsx (22) is both a document and a spreadsheet, while pdf
        // (20) is neither.
        return (code >= 10 && code < 20) || isSpreadsheet(code);
    }

    public static boolean isPdf(int code) {
        return code == 20;
    }

    public static boolean isSpreadsheet(int code) {
        return code >= 21 && code < 25;
    }

    public static boolean isWebPage(int code) {
        // html, htm and mht take 25, 26 and 27.
        return code >= 25 && code < 28;
    }

    public static boolean isXml(int code) {
        return code == 28;
    }

    public static boolean isContact(int code) {
        return code == 29;
    }

    public static boolean isImage(int code) {
        // ico gets 37, which still falls in the image range.
        return code >= 30 && code < 40;
    }

    public static boolean isAudio(int code) {
        return code >= 40 && code < 50;
    }

    public static boolean isVideo(int code) {
        return code >= 50 && code < 60;
    }

    public static boolean isArchive(int code) {
        return code >= 60 && code < 70;
    }

    public static boolean isPackage(int code) {
        return code == 70;
    }

    /** Types the document reader opens: text, office documents and pdf. */
    public static boolean isReadableType(int code) {
        // Spreadsheets qualify through isDocument, so xls opens in the reader as well.
        return isText(code) || isDocument(code) || isPdf(code);
    }

    public static boolean isTxt(int code) {
        return isText(code);
    }

    public static boolean isTextType(int code) {
        return isText(code);
    }

    public static boolean isDoc(int code) {
        return isDocument(code);
    }

    public static boolean isDocumentType(int code) {
        return isDocument(code);
    }

    public static boolean isZip(int code) {
        return isArchive(code);
    }

    public static boolean isArchiveType(int code) {
        return isArchive(code);
    }

    public static boolean isAudioType(int code) {
        return isAudio(code);
    }

    public static boolean isVideoType(int code) {
        return isVideo(code);
    }

    public static boolean isImageType(int code) {
        return isImage(code);
    }

    public static boolean isApk(int code) {
        return isPackage(code);
    }

    public static boolean isApkType(int code) {
        return isPackage(code);
    }

    public static boolean isImage(String path) {
        return isImage(getTypeCode(path));
    }

    public static boolean isImageFile(String path) {
        return isImage(path);
    }

    public static boolean isVideo(String path) {
        return isVideo(getTypeCode(path));
    }

    public static boolean isArchive(String path) {
        return isArchive(getTypeCode(path));
    }

    public static boolean isGif(String path) {
        // Compares only the case-folded extension, so a.GIF passes, while a name with no dot gives
        // empty and fails.
        return TextUtils.equals(getExtension(path), "gif");
    }
}
