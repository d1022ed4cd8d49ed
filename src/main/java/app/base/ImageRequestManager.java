package app.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import e.c.a.i_2;
import e.c.a.o.h_2;
import e.c.a.r.e_2;

import java.io.File;

/**
 * Manager whose builders are ImageRequestBuilder instances.
 */
public class ImageRequestManager extends i_2 {

    public ImageRequestManager(@NonNull e.c.a.c_2 glide, @NonNull h_2 lifecycle, @NonNull e.c.a.o.m_2 treeNode,
                               @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<Bitmap> b() {
        return (ImageRequestBuilder<Bitmap>) super.b();
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<Drawable> c() {
        return (ImageRequestBuilder<Drawable>) super.c();
    }

    @CheckResult
    @Override
    @NonNull
    public <ResourceType> ImageRequestBuilder<ResourceType> a(@NonNull Class<ResourceType> resourceClass) {
        // Builds the subclass directly. The casts in b(), c() and the path and file loaders hold
        // only when the parent creates its builders through this method.
        return new ImageRequestBuilder<>(a, this, resourceClass, b);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<Drawable> a(@Nullable String path) {
        return (ImageRequestBuilder<Drawable>) super.a(path);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestBuilder<Drawable> a(@Nullable File file) {
        return (ImageRequestBuilder<Drawable>) super.a(file);
    }

    @Override
    public void a(@NonNull e_2 requestOptions) {
        // Options of any other class are applied onto a fresh ImageOptions first. The parent is
        // always given an ImageOptions.
        if (requestOptions instanceof ImageOptions) {
            super.a(requestOptions);
        } else {
            super.a(new ImageOptions().a(requestOptions));
        }
    }

}
