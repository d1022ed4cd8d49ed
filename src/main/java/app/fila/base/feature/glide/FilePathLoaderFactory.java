/*
 * Glide model-loader factory that turns a FilePath into an InputStream holding a PNG of the icon
 * of the APK at that path. The loader it builds accepts every FilePath and keys the cache on the
 * model. The fetcher parses the archive with the package manager, points its application info at
 * the file so the icon resource can be loaded uninstalled, draws the icon onto a bitmap, and hands
 * Glide the encoded bytes. A null path or a file that does not parse as a package fails the load
 * with FileNotFoundException.
 */
package app.fila.base.feature.glide;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import app.util.FilePath;

/**
 * Loads a FilePath as the PNG of the icon of the APK at that path, read with the package manager
 * from the archive itself. A path that is no readable APK fails the load, so the request shows its
 * error placeholder.
 */
public class FilePathLoaderFactory implements ModelLoaderFactory<FilePath, InputStream> {
    private final Context context;

    public FilePathLoaderFactory(Context context) {
        // Keeping the application context means the factory and every fetcher it builds hold no
        // short-lived context such as an activity.
        this.context = context.getApplicationContext();
    }

    @NonNull
    @Override
    public ModelLoader<FilePath, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new ModelLoader<FilePath, InputStream>() {
            @Override
            public LoadData<InputStream> buildLoadData(@NonNull FilePath model, int width, int height,
                                                       @NonNull Options options) {
                // ObjectKey uses the FilePath's equals and hashCode, so two equal FilePath values
                // share one cache entry.
                return new LoadData<>(new ObjectKey(model), new ApkIconFetcher(context, model.path));
            }

            @Override
            public boolean handles(@NonNull FilePath model) {
                // Every FilePath is accepted, so a path that is not an APK reaches loadData and
                // fails there.
                return true;
            }
        };
    }

    /**
     * There are no shared resources to release.
     */
    @Override
    public void teardown() {
    }

    static class ApkIconFetcher implements DataFetcher<InputStream> {
        private final Context context;
        private final String path;

        ApkIconFetcher(Context context, String path) {
            this.context = context;
            this.path = path;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            PackageManager pm = context.getPackageManager();
            // getPackageArchiveInfo parses the archive's manifest and returns null for a file that
            // does not parse as a package.
            PackageInfo info = path == null ? null : pm.getPackageArchiveInfo(path, 0);
            if (info == null || info.applicationInfo == null) {
                callback.onLoadFailed(new FileNotFoundException("not an apk: " + path));
                return;
            }
            ApplicationInfo app = info.applicationInfo;
            // The archive is not installed: its resources are read from the file itself.
            app.sourceDir = path;
            app.publicSourceDir = path;
            Drawable icon = app.loadIcon(pm);
            // A drawable with no intrinsic size reports -1, and createBitmap rejects sizes of 0 or
            // below. Clamping to 1 draws such an icon on a 1x1 bitmap instead of throwing.
            int w = Math.max(1, icon.getIntrinsicWidth());
            int h = Math.max(1, icon.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            icon.setBounds(0, 0, w, h);
            icon.draw(canvas);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG keeps the icon's alpha channel. The quality value of 100 is ignored by this
            // lossless format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // The pixels are already encoded into out, so the bitmap is freed at once.
            bitmap.recycle();
            // The whole icon sits in memory, and Glide decodes these bytes as a normal image.
            callback.onDataReady(new ByteArrayInputStream(out.toByteArray()));
        }

        /**
         * The stream is a byte array in memory, so there is nothing to close.
         */
        @Override
        public void cleanup() {
        }

        /**
         * loadData does all its work in one synchronous call, so there is nothing left to
         * interrupt.
         */
        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // LOCAL marks the data as read on the device rather than fetched remotely, which
            // Glide's disk cache strategies take into account.
            return DataSource.LOCAL;
        }
    }
}
