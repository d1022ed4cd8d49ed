/*
 * Builds send and view intents for a file. getUri turns the file into a content URI under the
 * package's fileprovider authority, and getMimeType picks its type by extension. Both intents are
 * wrapped in a chooser that start launches, and read permission on the URI goes with the intent so
 * the receiving app can open it.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands a file to other apps, through the app's FileProvider ("<package>.fileprovider").
 */
public class FileIntents {

    public static Uri getUri(Context context, File file) {
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths the
        // provider is configured to share.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /** The file's MIME type from its extension, any type when unknown. */
    public static String getMimeType(File file) {
        String type = FileTypeUtil.getMimeType(FileTypeUtil.getExtension(file.getName()));
        return type == null ? "*/*" : type;
    }

    /** Opens the system chooser to send the file. */
    public static void shareFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getMimeType(file));
        intent.putExtra(Intent.EXTRA_STREAM, getUri(context, file));
        // Without this flag the receiving app can't read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, Intent.createChooser(intent, file.getName()));
    }

    /** Opens the file in an app that can view its type. */
    public static void openFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUri(context, file), getMimeType(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, Intent.createChooser(intent, file.getName()));
    }

    private static void start(Context context, Intent intent) {
        // A context with no activity behind it, such as the application context, needs NEW_TASK,
        // or startActivity throws.
        if (FragmentUtils.getActivity(context) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
