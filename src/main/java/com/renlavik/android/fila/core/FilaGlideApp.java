package com.renlavik.android.fila.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;

import app.fila.base.feature.glide.FilePathLoaderFactory;
import app.util.FilePath;
import e.c.a.n.k.x.k_2;
import e.c.a.n.k.y.f_2;

import java.io.InputStream;

/**
 * Glide module that sizes the disk, memory and bitmap-pool caches and registers a loader factory
 * for FilePath.
 */
public class FilaGlideApp extends AppGlideModule {
    /**
     * 1024 * 1024 * 100 = 104,857,600 bytes, well within int range.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 100MB 磁盘缓存
        builder.setDiskCache(new f_2(context, 1024 * 1024 * 100));
        // 计算器的两个倍数都设为 3
        MemorySizeCalculator.Builder calculatorBuilder = new MemorySizeCalculator.Builder(context);
        calculatorBuilder.a(3.0F);
        calculatorBuilder.b(3.0F);
        MemorySizeCalculator calculator = calculatorBuilder.build();
        int defaultMemoryCacheSize = calculator.c();
        // 一个稍大点的内存缓存, defaultMemoryCacheSize * 1.2
        int customMemoryCacheSize = (int) (1.2  * defaultMemoryCacheSize);
        // The cast truncates toward zero, e.g. 10,000,000 becomes 12,000,000 and 1,000,001 becomes
        // 1,200,001.
        builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));
        int defaultBitmapPoolSize = calculator.b();
        // 一个稍大点的BitmapPool, defaultBitmapPoolSize * 1.2
        int customBitmapPoolSize = (int) (1.2 * defaultBitmapPoolSize);
        // Same 1.2 scaling and truncation as the memory cache size.
        builder.a(new k_2(customBitmapPoolSize));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // With false, Glide does not pick up modules declared in the manifest.
        return false;
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        super.registerComponents(context, glide, registry);
        registry.b(FilePath.class, InputStream.class, new FilePathLoaderFactory(context));
    }
}
