/*
 * Robolectric test with native graphics at a fixed screen size. It writes image, video and APK
 * files into the external storage, fakes the video frame that the media retriever returns, opens
 * the app through AppDriver, and reads the centre pixel of each thumbnail once its Glide request
 * has ended. The helpers below find a thumbnail by its file name, wait for its load and sample its
 * colour.
 */
package app.clean.helper;

import static com.renlavik.android.fila.qq.QqCleanTest.QQ;
import static com.renlavik.android.fila.qq.QqCleanTest.openCard;
import static com.renlavik.android.fila.qq.QqCleanTest.openHome;
import static com.renlavik.android.fila.qq.QqCleanTest.row;
import static com.renlavik.android.fila.qq.QqCleanTest.text;
import static com.renlavik.android.fila.qq.QqCleanTest.waitFor;
import static com.renlavik.android.fila.qq.QqCleanTest.write;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.renlavik.android.fila.AppDriver;
import com.renlavik.android.fila.R;
import com.renlavik.android.fila.qq.QqCleanTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import app.clean.list.CleanListAdapter;

/**
 * Issue 4: thumbnails through the app's Glide helpers on real screens. The QQ clean screen shows
 * an image (and a webp through Glide's plain decoding), a video's frame and, for a file that is
 * gone, the placeholder; the clean page of the QQ saved files shows an APK's icon.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ImageLoadingTest {

    @Test
    public void imageVideoAndApkShowThumbnailsAndAMissingFileThePlaceholder() throws Exception {
        QqCleanTest.resetScanState();
        File root = Environment.getExternalStorageDirectory();
        picture(new File(root, "tencent/QQ_images/red.png"), Color.RED, Bitmap.CompressFormat.PNG);
        picture(new File(root, "tencent/QQ_images/green.webp"), Color.GREEN, Bitmap.CompressFormat.WEBP_LOSSLESS);
        // Written now so the file exists when the home screen opens, and deleted before the card
        // opens, so its thumbnail load finds nothing.
        File gone = new File(root, "tencent/QQ_images/gone.png");
        picture(gone, Color.RED, Bitmap.CompressFormat.PNG);
        write(new File(root, QQ + "mobileqq/shortvideo/x/clip.mp4"), 5_000);
        // the device's media framework: the one video's first frame is blue
        DataSource.setFileDescriptorTransform((fd, offset) -> "clip");
        // A frame is registered at both -1 and 0, so either of those times the loader asks for
        // gives blue.
        for (long time : new long[]{-1, 0}) {
            ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource("clip"), time, solid(Color.BLUE));
        }
        // an APK: the app's own package file, as the build packed it
        Properties config = new Properties();
        // Robolectric's test config names the resource APK that the build packed; copying it gives
        // a real APK with a manifest and an icon.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        File apk = new File(root, QQ + "qqfile_recv/app.apk");
        apk.getParentFile().mkdirs();
        Files.copy(Paths.get(config.getProperty("android_resource_apk")), apk.toPath());

        AppDriver driver = openHome();
        gone.delete();
        openCard(driver, CleanListAdapter.TYPE_QQ, "QQ专清");
        RecyclerView rows = driver.current().findViewById(R.id.clean_files_list);
        // Row 2 holds the video and row 3 the three images; row 4's action button opens the saved
        // files page.
        assertEquals(Color.BLUE, centre(thumb(row(rows, 2), "clip.mp4")));
        View images = row(rows, 3);
        assertEquals(Color.RED, centre(thumb(images, "red.png")));
        assertEquals(Color.GREEN, centre(thumb(images, "green.webp")));
        Drawable missing = thumb(images, "gone.png");
        // The placeholder is checked by its colour, which needs the drawable to be a
        // ColorDrawable.
        assertEquals(driver.app.getColor(R.color.color_thumb_placeholder), ((ColorDrawable) missing).getColor());

        row(rows, 4).findViewById(R.id.action_button).performClick();
        driver.settle();
        RecyclerView files = driver.current().findViewById(R.id.list);
        View apkRow = files.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("app.apk", ((TextView) apkRow.findViewById(R.id.name_text)).getText().toString());
        // the icon that the APK's manifest names
        assertEquals(centre(driver.app.getDrawable(R.mipmap.ic_launcher)), centre(loaded(apkRow.findViewById(R.id.thumbnail_image))));
    }

    /** The drawable of the slot whose name shows the file, once its load has ended. */
    public static Drawable thumb(View row, String name) throws Exception {
        // Each row has three slots, each a name text and a thumbnail; the first slot whose name
        // matches is used.
        int[][] slots = {{R.id.name1, R.id.thumb1}, {R.id.name2, R.id.thumb2}, {R.id.name3, R.id.thumb3}};
        for (int[] slot : slots) {
            if (name.equals(text(row, slot[0]))) return loaded(row.findViewById(slot[1]));
        }
        throw new AssertionError(name + " is in no slot");
    }

    public static Drawable loaded(ImageView view) throws Exception {
        waitFor(() -> {
            // A fresh DrawableImageViewTarget on the same view reads the request Glide stored on
            // it; the wait ends once one exists and has stopped running, whether it succeeded or
            // failed.
            Request request = new DrawableImageViewTarget(view).getRequest();
            return request != null && !request.isRunning();
        });
        return view.getDrawable();
    }

    public static int centre(Drawable drawable) {
        // Any drawable is drawn into a 64 by 64 bitmap and sampled at (32, 32).
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 64, 64);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(32, 32);
    }

    public static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    public static void picture(File file, int color, Bitmap.CompressFormat format) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Both formats used here are lossless, so the decoded centre pixel equals the colour
            // written.
            solid(color).compress(format, 100, out);
        }
    }
}
