/*
 * Answers media-index queries from the real files under the external storage root, so scanners
 * under test see exactly the files a test has written. query walks the whole tree with collect and
 * can reorder it newest first. It keeps each file whose extension-derived MIME type fits the
 * collection named in the URI, and fills every requested column from the file itself. durations is
 * the one piece of state that tests set by hand.
 */
package app.scan;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The system's media index as the scanners query it: the files under the storage root, by
 * collection (images, video, audio, all files), a MIME selection ("mime_type=? OR ...") and a
 * "DESC" sort by date.
 */
public class TestMediaStore extends ContentProvider {

    /** The length in milliseconds that the index holds for a media file, by file name; 0 when absent. */
    public static final Map<String, Integer> durations = new HashMap<>();

    /**
     * Nothing is loaded up front: every query reads the disk afresh.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Segment 1 of a path such as external/images/media is the collection, here "images".
        String kind = uri.getPathSegments().get(1);
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), files);
        // Only a sort order containing DESC reorders; any other order, or none, leaves files in
        // listing order.
        if (sortOrder != null && sortOrder.contains("DESC")) {
            // b is compared before a, so the latest modification time comes first.
            files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File f : files) {
            String mime = mimeOf(f);
            // The "file" collection matches by selectionArgs alone, reading the selection as an OR
            // of mime_type equalities, and takes every file when args are null. Other collections
            // match by MIME prefix, with "images" mapped to "image/" and, for example, "video" to
            // "video/". A file with no known MIME type is dropped, except from "file" with null
            // args.
            boolean wanted = kind.equals("file") ? selectionArgs == null || Arrays.asList(selectionArgs).contains(mime)
                    : mime != null && mime.startsWith(kind.equals("images") ? "image/" : kind + "/");
            if (!wanted) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case "_data": row[i] = f.getAbsolutePath(); break;
                    case "_size": row[i] = f.length(); break;
                    case "date_added":
                    // Both date columns come from the modification time in whole seconds: 5123 ms
                    // gives 5.
                    case "date_modified": row[i] = f.lastModified() / 1000; break;
                    case "bucket_display_name": row[i] = f.getParentFile().getName(); break;
                    case "mime_type": row[i] = mime; break;
                    case "duration": row[i] = durations.getOrDefault(f.getName(), 0); break;
                    // Any other column reads 0, so an unknown projection still yields a full row.
                    default: row[i] = 0;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    static String mimeOf(File f) {
        String name = f.getName();
        // Takes the text after the last dot, lowercased; a name with no dot yields the whole name,
        // so "README" is looked up as "readme".
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    /**
     * Depth-first walk: directories are entered, not added, and every other entry is appended to
     * out.
     */
    static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        // listFiles gives null for a missing, unreadable or non-directory path, which then adds
        // nothing.
        if (children == null) {
            return;
        }
        for (File f : children) {
            if (f.isDirectory()) {
                collect(f, out);
            } else {
                out.add(f);
            }
        }
    }

    /**
     * The remaining operations are inert; only queries are served.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
