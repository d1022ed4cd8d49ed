package app.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * 屏蔽底层加载器接口
 */

public final class ImageLoader {

    @NonNull
    public static ImageRequestManager getRequestManagerForContext(@NonNull Context context) {
        // The cast assumes Glide.with returns an ImageRequestManager. Otherwise it throws
        // ClassCastException.
        return (ImageRequestManager) Glide.with(context);
    }

    @NonNull
    public static ImageRequestManager getRequestManagerForFragment(@NonNull Fragment fragment) {
        return (ImageRequestManager) Glide.with(fragment);
    }
}
