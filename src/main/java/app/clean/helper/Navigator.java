/*
 * Builds and fires Intents that open the app's screens. Each opener adds FLAG_ACTIVITY_NEW_TASK,
 * so any Context can be passed, including a non-Activity one. Most openers carry the caller's
 * Bundle under the key "bundle". openDirectory instead carries the VFile under "vFile". openReader
 * carries a path under "file_path" and first checks that the file type can be read.
 */
package app.clean.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renlavik.android.fila.ui.clean.CleanActivity;
import com.renlavik.android.fila.ui.feedback.TuCaoActivity;
import com.renlavik.android.fila.ui.home.HomeActivity;
import com.renlavik.android.fila.ui.list.DirectoryActivity;
import com.renlavik.android.fila.ui.media.FileDetailActivity;
import com.renlavik.android.fila.ui.media.PhotoFeedActivity;
import com.renlavik.android.fila.ui.media.feed.FeedActivity;
import com.renlavik.android.fila.ui.policy.PolicyActivity;
import com.renlavik.android.fila.ui.reader.ReaderActivity;
import com.renlavik.android.fila.virtual.VFile;

import app.util.FileTypeUtil;

public class Navigator {

    public static void startCleanActivity( Context context ) {
        // Without NEW_TASK, starting an activity from a non-Activity context such as the
        // application context throws.
        Intent intent = new Intent(context, CleanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * open file detail
     *
     */

    public static void openFileDetail( Context context, VFile treeNode ) {
        // Only realPath is passed on, and treeNode must not be null.
        FileDetailActivity.start(context, treeNode.realPath);
    }

    public static void openTuCao( Context context, Bundle bundle ) {
        Intent intent = new Intent();
        // The receiving screen reads this extra under the key "bundle". Here a null bundle is
        // stored as given, unlike the openers that replace it.
        intent.putExtra("bundle", bundle);
        intent.setClass(context, TuCaoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openHome( Context context, Bundle bundle ) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    public static void openPolicy( Context context, Bundle bundle ) {
        Intent intent = new Intent();
        intent.putExtra("bundle", bundle);
        intent.setClass(context, PolicyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    public static void openPhotoFeed( Context context, Bundle bundle ) {
        // A null bundle becomes an empty one, so PhotoFeedActivity always receives a non-null
        // "bundle" extra.
        if ( bundle == null ) {
            bundle = new Bundle();
        }

        Intent intent = new Intent(context, PhotoFeedActivity.class);
        intent.putExtra("bundle", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openDirectory( Context context, VFile file ) {
        Intent intent = new Intent();
        // Passing a VFile to putExtra compiles only because VFile is Parcelable or Serializable,
        // so DirectoryActivity gets its own copy of the object.
        intent.putExtra("vFile", file);
        intent.setClass(context, DirectoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openFeed( Context context, Bundle bundle ) {
        // As with openPhotoFeed, FeedActivity never receives a null "bundle" extra.
        if ( bundle == null ) {
            bundle = new Bundle();
        }

        Intent intent = new Intent(context, FeedActivity.class);
        intent.putExtra("bundle", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openReader( Context context, String file, Bundle bundle ) {

        if ( bundle == null ) {
            bundle = new Bundle();
        }
        Intent intent = new Intent();
        intent.putExtra("bundle", bundle);
        intent.putExtra("file_path", file);

        // The type comes from the path suffix alone. For example, a path ending in ".txt" gives
        // the suffix FileTypeUtil maps to a type, whatever the file holds.
        String suffix = FileTypeUtil.getSuffix(file);
        int type = FileTypeUtil.getFileType(suffix);

        // An unreadable type returns silently. No activity starts, and the caller gets no signal.
        if ( FileTypeUtil.isReadableType(type) ) {
            intent.setClass(context, ReaderActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }


}
