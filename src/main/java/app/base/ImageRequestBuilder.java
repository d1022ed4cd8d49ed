/*
 * Extends Glide's request builder so that each option call in a chain returns this subclass
 * instead of the parent type, letting chains keep using the extra names this class adds. Each
 * method forwards to the parent implementation. It then either casts the parent's result back to
 * this class or drops the result and returns this instance. The casts rely on the parent handing
 * back this builder or a copy made through clone(), which keeps the runtime class.
 * ImageRequestManager.as() creates the instances.
 */
package app.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Only forwards to the parent. The caller shown is ImageRequestManager.as(), which passes
     * itself as the request manager.
     */
    public ImageRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager,
                        @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Scales the image up or down to fit inside the target while keeping its aspect ratio: a
     * 400x200 source for a 100x100 target comes out 100x50.
     */
    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> fitCenter() {
        return (ImageRequestBuilder<TranscodeType>) super.fitCenter();
    }

    /**
     * Like fitCenter but never enlarges: a 50x50 source for a 100x100 target stays 50x50, while a
     * 400x200 one still shrinks to 100x50.
     */
    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> centerInside() {
        return (ImageRequestBuilder<TranscodeType>) super.centerInside();
    }

    /**
     * Crops the image to a centred circle sized to the target.
     */
    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> circleCrop() {
        return (ImageRequestBuilder<TranscodeType>) super.circleCrop();
    }

    /**
     * Not an override: a second name for error(int) without the drawable-resource annotation, so
     * callers can pass a plain int id. Both names reach the same parent method.
     */
    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> errorRes(int resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.error(resourceId);
    }

    /**
     * Shown while the request is loading. This overload takes a resource id; the one further down
     * takes a Drawable.
     */
    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.placeholder(resourceId);
    }

    /**
     * With true, the request is served only from cache and fails instead of fetching the source
     * when nothing is cached.
     */
    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean isRequired) {
        return (ImageRequestBuilder<TranscodeType>) super.onlyRetrieveFromCache(isRequired);
    }

    /**
     * Scales to cover the target and trims the overflow evenly: a 400x200 source for a 100x100
     * target is scaled to 200x100, then 50 pixels are cut from each side.
     */
    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> centerCrop() {
        return (ImageRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> addListener(
            @Nullable RequestListener<TranscodeType> requestListener) {
        // Forwards to the parent's addListener with this argument. A null listener is passed
        // through unchanged.
        return (ImageRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    /**
     * Returns a copy typed as this class, so one configured builder can serve as the base for
     * several requests.
     */
    @SuppressWarnings("unchecked")
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * Glide loads a Drawable model as it is and does not write it to the disk cache.
     */
    @SuppressWarnings("unchecked")
    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> load(@Nullable Drawable drawable) {
        return (ImageRequestBuilder<TranscodeType>) super.load(drawable);
    }

    /**
     * Scales the target size by the factor before decoding: 0.5 on a 200x100 view loads at 100x50.
     * The parent rejects values outside 0 to 1 with an IllegalArgumentException.
     */
    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> sizeMultiplier(
            @FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (ImageRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * Decides whether the source data, the transformed resource, both or neither are written to
     * disk for this request.
     */
    @SuppressWarnings("unchecked")
    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (ImageRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        return (ImageRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> placeholder(@Nullable Drawable drawable) {
        return (ImageRequestBuilder<TranscodeType>) super.placeholder(drawable);
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> error(@DrawableRes int resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.error(resourceId);
    }

    /**
     * True makes the request bypass the in-memory cache for both reads and writes. The disk cache
     * is still used.
     */
    @SuppressWarnings("unchecked")
    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> skipMemoryCache(boolean transitionEnabled) {
        return (ImageRequestBuilder<TranscodeType>) super.skipMemoryCache(transitionEnabled);
    }

    /**
     * Loads at exactly this size instead of the target view's measured size: override(300, 150)
     * decodes for 300x150.
     */
    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> override(int width, int height) {
        return (ImageRequestBuilder<TranscodeType>) super.override(width, height);
    }

    /**
     * Square form of the two-argument override: override(300) means 300x300.
     */
    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> override(int size) {
        return (ImageRequestBuilder<TranscodeType>) super.override(size);
    }

    /**
     * The key becomes part of the cache key, so a new signature for the same model misses entries
     * stored under the old one.
     */
    @SuppressWarnings("unchecked")
    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> signature(@NonNull Key signature) {
        return (ImageRequestBuilder<TranscodeType>) super.signature(signature);
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @Override
    @NonNull
    public <Y> ImageRequestBuilder<TranscodeType> set(@NonNull Option<Y> option,
                                                   @NonNull Y value) {
        return (ImageRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        return (ImageRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> decodeFormat(@NonNull DecodeFormat decodeFormat) {
        // Exposes the parent's format(DecodeFormat) under the name its callers use.
        return (ImageRequestBuilder<TranscodeType>) super.format(decodeFormat);
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> downsample(
            @NonNull DownsampleStrategy downsampleStrategy) {
        return (ImageRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
    }

    /**
     * A later call replaces the transformation set by an earlier transform or crop call on this
     * builder.
     */
    @SuppressWarnings("unchecked")
    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    /**
     * Several transformations are combined and run in the order given, first to last.
     */
    @SuppressWarnings("unchecked")
    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> transform(
            @NonNull Transformation<Bitmap>... transformations) {
        return (ImageRequestBuilder<TranscodeType>) super.transform(transformations);
    }

    /**
     * Unlike transform, this one is skipped without error when the loaded resource is not of the
     * given class.
     */
    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    @NonNull
    public <Y> ImageRequestBuilder<TranscodeType> optionalTransform(@NonNull Class<Y> resourceClass,
                                                   @NonNull Transformation<Y> transformation) {
        return (ImageRequestBuilder<TranscodeType>) super.optionalTransform(resourceClass, transformation);
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        return (ImageRequestBuilder<TranscodeType>) super.apply(options);
    }

    /**
     * Passes the options to the parent's transition and returns this instance rather than the
     * parent's result, so the chain stays on the object it was called on.
     */
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> transitionOptions(
            @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        super.transition(transitionOptions);
        return this;
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> transition(
            @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    /**
     * Replaces every listener added so far with this one, whereas addListener appends. The
     * parent's result is dropped and this instance is returned.
     */
    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        super.listener(requestListener);
        return this;
    }

    /**
     * Forwards to thumbnail(RequestBuilder). The given request loads alongside the main one and is
     * shown until the main result arrives.
     */
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> thumbnailRequest(
            @Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        super.thumbnail(thumbnailRequest);
        return this;
    }

    /**
     * This overload and the String and File ones below drop the parent's return value and hand
     * back this instance.
     */
    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> load(@Nullable Object model) {
        super.load(model);
        return this;
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> load(@Nullable String path) {
        super.load(path);
        return this;
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> load(@Nullable File file) {
        super.load(file);
        return this;
    }

    /**
     * Loads an Android drawable or raw resource by id; the annotations allow either kind.
     */
    @SuppressWarnings("unchecked")
    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> load(
            @DrawableRes @Nullable @RawRes Integer resId) {
        return (ImageRequestBuilder<TranscodeType>) super.load(resId);
    }

}
