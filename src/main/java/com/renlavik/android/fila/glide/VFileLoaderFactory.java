/*
 * Registered once per data class, build asks Glide's multi-factory for the File loader of that
 * class and wraps it. Each VFile becomes a File from realPath and is passed on. Caching, decoding
 * and keys are therefore whatever the File loader does.
 */
package com.renlavik.android.fila.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.renlavik.android.fila.virtual.VFile;

import java.io.File;

/**
 * Loads a VFile as the file at its realPath, through Glide's own loaders for File (so images,
 * video frames and everything else a File loads).
 */
public class VFileLoaderFactory<Data> implements ModelLoaderFactory<VFile, Data> {
    private final Class<Data> dataClass;

    public VFileLoaderFactory(Class<Data> dataClass) {
        this.dataClass = dataClass;
    }

    @NonNull
    @Override
    public ModelLoader<VFile, Data> build(@NonNull MultiModelLoaderFactory multiFactory) {
        // The File loader is looked up once per build, not once per load, and the wrapper keeps
        // it.
        ModelLoader<File, Data> fileLoader = multiFactory.build(File.class, dataClass);
        return new ModelLoader<VFile, Data>() {
            @Override
            public LoadData<Data> buildLoadData(@NonNull VFile model, int width, int height,
                                                @NonNull Options options) {
                return fileLoader.buildLoadData(new File(model.realPath), width, height, options);
            }

            @Override
            public boolean handles(@NonNull VFile model) {
                // VFiles without a realPath are declined, so Glide tries other loaders instead of
                // building a File from null.
                return model.realPath != null;
            }
        };
    }

    @Override
    public void teardown() {
    }
}
