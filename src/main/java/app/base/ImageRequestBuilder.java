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

import e.c.a.c_2;
import e.c.a.h_2;
import e.c.a.i_2;
import e.c.a.j_2;
import e.c.a.n.e_2;
import e.c.a.r.a_2;
import e.c.a.r.d_2;

import java.io.File;

/**
 * Re-declares the parent's chaining methods so each call returns this type and chains keep access
 * to the methods added here.
 */
public class ImageRequestBuilder<TranscodeType> extends h_2<TranscodeType> implements Cloneable {

    public ImageRequestBuilder(@NonNull c_2 glide, @NonNull i_2 requestManager,
                        @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> E() {
        // Each cast like this throws ClassCastException if the parent returns an object that is
        // not an ImageRequestBuilder.
        return (ImageRequestBuilder<TranscodeType>) super.E();
    }

    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> F() {
        return (ImageRequestBuilder<TranscodeType>) super.F();
    }

    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> G() {
        return (ImageRequestBuilder<TranscodeType>) super.G();
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> errorRes(int resourceId) {
        // Delegates to the parent's c(int). Here c() without arguments is a different overload.
        return (ImageRequestBuilder<TranscodeType>) super.c(resourceId);
    }

    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> d(@DrawableRes int resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.d(resourceId);
    }

    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> b(boolean isRequired) {
        return (ImageRequestBuilder<TranscodeType>) super.b(isRequired);
    }

    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> c() {
        return (ImageRequestBuilder<TranscodeType>) super.c();
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> thumbnailBuilder(
            @Nullable d_2<TranscodeType> thumbnailRequest) {
        // Forwards to the parent's b with this argument. A null listener is passed through
        // unchanged.
        return (ImageRequestBuilder<TranscodeType>) super.b(thumbnailRequest);
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        // Holds only while the parent's clone keeps the runtime class. Otherwise the cast fails.
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> b(@Nullable Drawable drawable) {
        return (ImageRequestBuilder<TranscodeType>) super.b(drawable);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> a(
            @FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // The 0 to 1 range is only a lint annotation. Nothing here checks the value at run time.
        return (ImageRequestBuilder<TranscodeType>) super.a(sizeMultiplier);
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> a(@NonNull e.c.a.n.k.h_2 diskCacheStrategy) {
        return (ImageRequestBuilder<TranscodeType>) super.a(diskCacheStrategy);
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> a(@NonNull Priority priority) {
        return (ImageRequestBuilder<TranscodeType>) super.a(priority);
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> a(@Nullable Drawable drawable) {
        return (ImageRequestBuilder<TranscodeType>) super.a(drawable);
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> a(@DrawableRes int resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.a(resourceId);
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> a(boolean transitionEnabled) {
        return (ImageRequestBuilder<TranscodeType>) super.a(transitionEnabled);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> a(int width, int height) {
        return (ImageRequestBuilder<TranscodeType>) super.a(width, height);
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> a(@NonNull e.c.a.n.c_2 signature) {
        return (ImageRequestBuilder<TranscodeType>) super.a(signature);
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @Override
    @NonNull
    public <Y> ImageRequestBuilder<TranscodeType> a(@NonNull e_2<Y> option,
                                                   @NonNull Y value) {
        return (ImageRequestBuilder<TranscodeType>) super.a(option, value);
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> a(@NonNull Class<?> resourceClass) {
        return (ImageRequestBuilder<TranscodeType>) super.a(resourceClass);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> decodeFormat(@NonNull DecodeFormat decodeFormat) {
        // Exposes the parent's a(DecodeFormat) under a readable name, since many overloads of a
        // already exist.
        return (ImageRequestBuilder<TranscodeType>) super.a(decodeFormat);
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> a(
            @NonNull DownsampleStrategy downsampleStrategy) {
        return (ImageRequestBuilder<TranscodeType>) super.a(downsampleStrategy);
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> a(@NonNull e.c.a.n.i_2<Bitmap> transformation) {
        return (ImageRequestBuilder<TranscodeType>) super.a(transformation);
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> a(
            @NonNull e.c.a.n.i_2<Bitmap>... transformations) {
        return (ImageRequestBuilder<TranscodeType>) super.a(transformations);
    }

    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    @NonNull
    public <Y> ImageRequestBuilder<TranscodeType> a(@NonNull Class<Y> resourceClass,
                                                   @NonNull e.c.a.n.i_2<Y> transformation) {
        return (ImageRequestBuilder<TranscodeType>) super.a(resourceClass, transformation);
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> a(@NonNull a_2<?> options) {
        return (ImageRequestBuilder<TranscodeType>) super.a(options);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> transitionOptions(
            @NonNull j_2<?, ? super TranscodeType> transitionOptions) {
        // Returns this and ignores the parent's result. The option takes effect only while the
        // parent applies it to this same instance. The same holds for the listener, thumbnail,
        // model, path and file setters below.
        super.a(transitionOptions);
        return this;
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> a(@Nullable d_2<TranscodeType> requestListener) {
        super.a(requestListener);
        return this;
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> thumbnailRequest(
            @Nullable h_2<TranscodeType> thumbnailRequest) {
        super.a(thumbnailRequest);
        return this;
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> a(@Nullable Object model) {
        super.a(model);
        return this;
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> a(@Nullable String path) {
        super.a(path);
        return this;
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> a(@Nullable File file) {
        super.a(file);
        return this;
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> a(
            @DrawableRes @Nullable @RawRes Integer resId) {
        // The id may name either a drawable or a raw resource. Null is passed on as is.
        return (ImageRequestBuilder<TranscodeType>) super.a(resId);
    }

}
