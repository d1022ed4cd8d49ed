/*
 * Glide request manager that hands out ImageRequestBuilder instances instead of the parent's
 * builders, so requests started from it chain through that subclass. Every builder factory here
 * goes through as(), and the casts in the other methods depend on that. Every options object
 * passed to setRequestOptions reaches the parent as ImageOptions.
 */
package app.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class ImageRequestManager extends RequestManager {

    public ImageRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode,
                               @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<Bitmap> asBitmap() {
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }

    @CheckResult
    @Override
    @NonNull
    public <ResourceType> ImageRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Builds the subclass directly. The casts in asBitmap(), asDrawable() and the path and file
        // loaders hold only when the parent creates its builders through this method.
        return new ImageRequestBuilder<>(glide, this, resourceClass, context);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<Drawable> load(@Nullable String path) {
        return (ImageRequestBuilder<Drawable>) super.load(path);
    }

    /**
     * Another name for load(String). It goes through the override above, so it also returns a
     * Drawable builder.
     */
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> loadString(@Nullable String path) {
        return load(path);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<Drawable> load(@Nullable File file) {
        return (ImageRequestBuilder<Drawable>) super.load(file);
    }

    /**
     * A plain RequestOptions is copied onto a fresh ImageOptions through apply, so every option it
     * set carries over. An ImageOptions instance passes through unchanged.
     */
    @Override
    protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
        if (requestOptions instanceof ImageOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new ImageOptions().apply(requestOptions));
        }
    }

}
