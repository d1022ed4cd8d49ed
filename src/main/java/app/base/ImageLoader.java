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
        // Glide.with returns an ImageRequestManager: the app's Glide module hands Glide the
        // factory that makes them (com.bumptech.glide.GeneratedAppGlideModuleImpl).
        return (ImageRequestManager) Glide.with(context);
    }

    @NonNull
    public static ImageRequestManager getRequestManagerForFragment(@NonNull Fragment fragment) {
        return (ImageRequestManager) Glide.with(fragment);
    }
}
