/*
 * Glide request options subclass whose overrides only narrow each builder method's return type to
 * ImageOptions, so chained calls keep the subclass. Each method calls the RequestOptions version
 * and casts its result. The cast holds because those methods return either this object or a clone,
 * and a clone keeps the runtime class. Setting a value still follows Glide's lock and auto-clone
 * rules.
 */
package app.base;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.Key;

/**
 * option config for common use in Glide.
 *
 */
public final class ImageOptions extends RequestOptions implements Cloneable {

    @NonNull
    @Override
    public ImageOptions lock() {
        // After locking, further changes fail unless autoClone was enabled; this returns this same
        // object.
        super.lock();
        return this;
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @Override
    @NonNull
    public ImageOptions fitCenter() {
        // Scales the whole image to fit inside the target, keeping its aspect ratio.
        return (ImageOptions) super.fitCenter();
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @Override
    @NonNull
    public ImageOptions centerInside() {
        // Like fitCenter, but leaves images already smaller than the target at their size.
        return (ImageOptions) super.centerInside();
    }

    @CheckResult
    @Override
    @NonNull
    public ImageOptions circleCrop() {
        // Crops to a circle, so corners outside it end up transparent.
        return (ImageOptions) super.circleCrop();
    }

    @CheckResult
    @Override
    @NonNull
    public ImageOptions placeholder(@DrawableRes int resId) {
        return (ImageOptions) super.placeholder(resId);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageOptions onlyRetrieveFromCache(boolean flag) {
        // With true, a miss in every cache fails the load rather than fetching from the source.
        return (ImageOptions) super.onlyRetrieveFromCache(flag);
    }

    @CheckResult
    @Override
    public ImageOptions clone() {
        // Copy for independent changes; the cast holds because cloning keeps the ImageOptions
        // class.
        return (ImageOptions) super.clone();
    }

    @NonNull
    @Override
    public ImageOptions autoClone() {
        // Makes later changes go to copies, which keeps a locked shared instance usable as a base.
        return (ImageOptions) super.autoClone();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // Loads at a fraction of the target size; the annotation limits it to 0.0 through 1.0, so
        // 0.5 of a 200x200 target asks for about 100x100.
        return (ImageOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (ImageOptions) super.diskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions priority(@NonNull Priority priority) {
        return (ImageOptions) super.priority(priority);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions placeholder(@Nullable Drawable drawable) {
        return (ImageOptions) super.placeholder(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions error(@DrawableRes int resId) {
        return (ImageOptions) super.error(resId);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions skipMemoryCache(boolean flag) {
        return (ImageOptions) super.skipMemoryCache(flag);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions override(int width, int height) {
        // Fixes the decoded size in pixels, ignoring the view's measured size.
        return (ImageOptions) super.override(width, height);
    }

    @CheckResult
    @Override
    @NonNull
    public <Y> ImageOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        return (ImageOptions) super.set(option, value);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions signature(@NonNull Key value) {
        return (ImageOptions) super.signature(value);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions decode(@NonNull Class<?> resourceClass) {
        return (ImageOptions) super.decode(resourceClass);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions frame(@IntRange(from = 0) long value) {
        return (ImageOptions) super.frame(value);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (ImageOptions) super.downsample(strategy);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions transform(@NonNull Transformation<Bitmap> transformation) {
        // Applies one bitmap transformation; a later transform call replaces it rather than
        // stacking.
        return (ImageOptions) super.transform(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions apply(@NonNull BaseRequestOptions<?> options) {
        // Merges the given options onto this one, with values set in the argument taking over.
        return (ImageOptions) super.apply(options);
    }
}
