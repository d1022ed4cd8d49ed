/*
 * Configures Glide once at startup. It sets a 100 MB disk cache in the app's internal cache
 * directory, and a memory cache and bitmap pool each sized at 1.2 times what Glide's
 * MemorySizeCalculator gives for three screens. It then adds loaders so FilePath and VFile models
 * can be turned into data Glide can decode. Glide calls applyOptions while building its instance
 * and registerComponents once the registry exists.
 */
package com.renlavik.android.fila.core;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;
import com.renlavik.android.fila.glide.VFileLoaderFactory;
import com.renlavik.android.fila.virtual.VFile;

import app.fila.base.feature.glide.FilePathLoaderFactory;
import app.util.FilePath;

import java.io.InputStream;

/**
 * Glide module that sizes the disk, memory and bitmap-pool caches and registers loader factories
 * for FilePath (APK icons) and VFile.
 */
public class FilaGlideApp extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 100MB 磁盘缓存
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 1024 * 1024 * 100));
        // 计算器的两个倍数都设为 3
        MemorySizeCalculator.Builder calculatorBuilder = new MemorySizeCalculator.Builder(context);
        // Screen multipliers count how many full-screen ARGB_8888 bitmaps each pool should fit, so
        // these sizes grow with the device's display resolution.
        calculatorBuilder.setMemoryCacheScreens(3.0F);
        calculatorBuilder.setBitmapPoolScreens(3.0F);
        MemorySizeCalculator calculator = calculatorBuilder.build();
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        // 一个稍大点的内存缓存, defaultMemoryCacheSize * 1.2
        int customMemoryCacheSize = (int) (1.2  * defaultMemoryCacheSize);
        // For example, a calculated size of 30,000,000 bytes becomes 36,000,000; the int cast
        // drops any fraction.
        builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
        // 一个稍大点的BitmapPool, defaultBitmapPoolSize * 1.2
        int customBitmapPoolSize = (int) (1.2 * defaultBitmapPoolSize);
        builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // False stops Glide from reading legacy GlideModule entries from the manifest, so those
        // modules are not loaded.
        return false;
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        super.registerComponents(context, glide, registry);
        // append places these loaders after Glide's defaults, so any built-in loader for the same
        // model and data classes is tried first.
        registry.append(FilePath.class, InputStream.class, new FilePathLoaderFactory(context));
        // VFile gets one factory per data type, so decoders that read either an InputStream or a
        // ParcelFileDescriptor can each find a path for a VFile model.
        registry.append(VFile.class, InputStream.class, new VFileLoaderFactory<>(InputStream.class));
        registry.append(VFile.class, ParcelFileDescriptor.class,
                new VFileLoaderFactory<>(ParcelFileDescriptor.class));
    }
}
