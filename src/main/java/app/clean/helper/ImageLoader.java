/*
 * Builds Glide image requests for rounded thumbnails, drawables, URLs and full-screen file
 * previews, plus sizing and EXIF helpers. Most loaders call Glide.with(context) per call and go
 * straight into the ImageView; only getRequestManager and buildThumbRequest reuse a RequestManager
 * held in a static field. loadFileImage sizes the decode with getSampleSize and
 * getSampleSizeFixed, which pass the screen width, the height from getUsableScreenHeight and the
 * VFile's own w and h to ImageSizeUtils.
 */
package app.clean.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.renlavik.android.fila.virtual.VFile;

import app.base.ImageRequestBuilder;
import app.ui.display.DisplayUtils;
import app.ui.display.ImageSizeUtils;
import app.util.BottomBarInfo;
import app.util.FilePath;
import app.util.NavigationBarUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ImageLoader {

    /**
     * Set by the first getRequestManager call and never replaced, so later calls reuse the manager
     * bound to that first context's lifecycle.
     */
    public static RequestManager requestManager;

    public static RequestManager getRequestManager(Context context) {
        if (requestManager == null) {
            requestManager = Glide.with(context);
        }
        return requestManager;
    }

    public static void loadImage(Context context, String path, int placeId, final ImageView imageView, boolean centerCrop) {
        RequestManager requestManager = Glide.with(context);
        // The image is center-cropped and then rounded by 6 dp; optionalTransform applies the same
        // crop to animated WebP drawables. The same id serves as placeholder and error image, and
        // DiskCacheStrategy.ALL caches both source and transformed data.
        requestManager.asDrawable().load(path)
                .transform(new CenterCrop(), new RoundedCorners(DisplayUtils.dpToPx(context, 6)))
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(new CenterCrop()))
                .error(placeId)
                .placeholder(placeId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);


    }

    @SuppressLint("CheckResult")
    public static void loadCachedImage(Context context, String path, int placeId, final ImageView imageView, boolean centerCrop) {
        // Frame-time and frame-option values from Glide's VideoDecoder make a video path decode to
        // a single still frame.
        BaseRequestOptions<?> options = RequestOptions.frameOf(-1L);
        options.set(VideoDecoder.FRAME_OPTION, 3);
        RequestBuilder<Drawable> builder = Glide.with(context)
                .asDrawable()
                .load(path)
                .error(placeId)
                .placeholder(placeId)
                .apply(options)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // A crop is added only on request; otherwise no transform is set here.
        if (centerCrop) {
            builder.centerCrop();
        }
        builder.into(imageView);


    }

    /**
     * Returns the builder without a target, so callers can add options or use it as a thumbnail
     * before calling into; it goes through the cached RequestManager.
     */
    public static RequestBuilder<Drawable> buildThumbRequest(Context context, String thumbPath, int placeId) {
        RequestOptions options = RequestOptions.frameOf(0L)
                .set(VideoDecoder.FRAME_OPTION, 2);
        return getRequestManager(context)
                .asDrawable()
                .load(thumbPath)
                .error(placeId)
                .placeholder(placeId)
                .apply(options)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    /**
     * Yields the override width for loadFileImage; it depends on the VFile's w and h already being
     * filled in.
     */
    public static int getSampleSize(VFile vFile, Context context) {
        int dstWidth = DisplayUtils.getScreenWidth(context);
        int dstHeight = getUsableScreenHeight(context);
        int srcWidth = vFile.w;
        int srcHeight = vFile.h;

        return ImageSizeUtils.fitWidth(context, dstWidth, dstHeight, srcWidth, srcHeight);
    }

    public static void loadRoundedThumb(Context context, String path, int placeId, final ImageView imageView, boolean centerCrop) {
        RequestOptions options = RequestOptions.frameOf(0L)
                .transform(new RoundedCorners(DisplayUtils.dpToPx(context, 40)))
                .set(VideoDecoder.FRAME_OPTION, 2);
        // Same crop-then-round-by-6 dp chain as loadImage, without the WebP-specific transform.
        Glide.with(context)
                .asDrawable()
                .transform(new CenterCrop(), new RoundedCorners(DisplayUtils.dpToPx(context, 6)))
                .load(path)
                .error(placeId)
                .placeholder(placeId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);

    }

    /**
     * Starts from the full screen height and subtracts the status bar when the bottom bar is
     * collapsed, the bottom bar when it is expanded, and the navigation bar under gesture
     * navigation; for example 2400 minus a 150 bottom bar minus a 48 nav bar gives 2202.
     */
    public static int getUsableScreenHeight(Context context) {
        int screenHeight = DisplayUtils.getScreenHeight(context);
        if (BottomBarInfo.getInstance().isCollapsed()) {
            screenHeight -= BottomBarInfo.getInstance().getStatusBarHeightOf(context);
        }

        if (BottomBarInfo.getInstance().isExpanded()) {
            screenHeight -= BottomBarInfo.getInstance().getBottomBarHeight(context);
        }

        if (NavigationBarUtils.isGestureNavigationEnabled(context)) {
            int barHeight = NavigationBarUtils.getNavigationBarHeight(context);
            screenHeight -= barHeight;
        }
        return screenHeight;
    }

    public static void loadDrawable(Context context, Drawable drawable, int placeId, final ImageView imageView, boolean centerCrop) {
        RequestOptions options = RequestOptions.frameOf(0L)
                .transform(new RoundedCorners(DisplayUtils.dpToPx(context, 40)))
                .set(VideoDecoder.FRAME_OPTION, 2);
        // FitCenter keeps the whole drawable visible inside the 6 dp rounded corners instead of
        // cropping it.
        Glide.with(context)
                .asDrawable()
                .transform(new FitCenter(), new RoundedCorners(DisplayUtils.dpToPx(context, 6)))
                .load(drawable)
                .error(placeId)
                .placeholder(placeId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);

    }

    public static void loadDrawableWithSignature(Context context, Drawable drawable, int placeId, final ImageView imageView, boolean centerCrop, String signature) {
        RequestOptions options = RequestOptions.frameOf(0L)
                .transform(new RoundedCorners(DisplayUtils.dpToPx(context, 40)));
        FilePath filePath = new FilePath(signature);
        // The request model is a FilePath built from the signature string, and skipMemoryCache
        // forces each call to go back to the disk cache or source.
        Glide.with(context)
                .asDrawable()
                .transform(new FitCenter(), new RoundedCorners(DisplayUtils.dpToPx(context, 6)))
                .load(filePath)
                .error(placeId)
                .placeholder(placeId)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);

    }

    public static void loadRoundedUrl(Context context, int placeId, final ImageView imageView, String url) {
        // Memory cache is skipped, so each bind reloads from disk cache or the network.
        Glide.with(context)
                .asDrawable()
                .transform(new FitCenter(), new RoundedCorners(DisplayUtils.dpToPx(context, 6)))
                .load(url)
                .error(placeId)
                .placeholder(placeId)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);

    }

    public static int getExifRotation(File file, Context context) {
        try {
            if (!file.exists()) return 0;
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            // Only the three pure rotations map to degrees; a missing tag, flips, transposes, a
            // missing file or an IOException all give 0.
            return switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90 -> 90;
                case ExifInterface.ORIENTATION_ROTATE_180 -> 180;
                case ExifInterface.ORIENTATION_ROTATE_270 -> 270;
                default -> 0;
            };
        } catch (IOException ignored) {
        }
        return 0;
    }

    public static void loadFileImage(Context context, ImageView imageView, VFile vFile) {
        long startTime = System.currentTimeMillis();
        imageView.setVisibility(View.VISIBLE);

        DrawableCrossFadeFactory.Builder factoryBuilder = new DrawableCrossFadeFactory.Builder();
        // Cross-fade makes the old drawable fade out as the new one fades in, rather than drawing
        // over it.
        factoryBuilder.setCrossFadeEnabled(true);
        DrawableCrossFadeFactory crossFadeFactory = factoryBuilder.build();
        // The fully qualified app.base.ImageLoader is needed because this class has the same
        // simple name. RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha; override sets
        // the decode size from the two sample-size helpers, and RESOURCE caches only the decoded,
        // resized result.
        ImageRequestBuilder<Drawable> requestBuilder = app.base.ImageLoader.getRequestManagerForContext(context)
                .loadString(vFile.realPath)
                .decodeFormat(DecodeFormat.PREFER_RGB_565)
                .transitionOptions(DrawableTransitionOptions.withCrossFade(crossFadeFactory))
                .override(
                        getSampleSize(vFile, context),
                        getSampleSizeFixed(vFile, context)
                )
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        requestBuilder.addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                Map<String, Object> viewProperties = new HashMap<>();
                long stop = System.currentTimeMillis();
                long duration = stop - startTime;
                viewProperties.put("duration", duration);

                // Returning false lets Glide go on to show the error drawable on the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide set the loaded drawable and run the cross-fade as
                // usual.
                return false;
            }
        });
        requestBuilder.into(imageView);
    }

    public static int getSampleSizeFixed(VFile vFile, Context context) {
        int dstWidth = DisplayUtils.getScreenWidth(context);
        int dstHeight = getUsableScreenHeight(context);
        int srcWidth = vFile.w;
        int srcHeight = vFile.h;

        // Yields the override height for loadFileImage, paired with the width from getSampleSize.
        return ImageSizeUtils.fitHeight(context, dstWidth, dstHeight, srcWidth, srcHeight);
    }
}
