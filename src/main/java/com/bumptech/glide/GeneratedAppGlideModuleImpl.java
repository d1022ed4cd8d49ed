/*
 * Joins the app's module to Glide's start-up. Options come from FilaGlideApp alone. Components are
 * registered first by the webp library module and then by FilaGlideApp. Glide's retriever gets a
 * factory that makes every RequestManager an ImageRequestManager. One FilaGlideApp is made in the
 * constructor and used for every call that follows.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.integration.webp.WebpGlideLibraryModule;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.renlavik.android.fila.core.FilaGlideApp;

import java.util.Collections;
import java.util.Set;

import app.base.ImageRequestManager;

/**
 * The class that Glide's annotation processor would generate for the app's module: Glide finds it
 * by name, applies FilaGlideApp (the one AppGlideModule the app uses) after the webp library
 * module, and builds every RequestManager as the app's ImageRequestManager.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final FilaGlideApp appGlideModule;

    /**
     * The Context is not used. The constructor takes it because that is the shape Glide looks up
     * reflectively when it builds this class.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new FilaGlideApp();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide,
                                   @NonNull Registry registry) {
        // Library modules run before the app module, so whatever FilaGlideApp registers is applied
        // after the webp components are in place.
        new WebpGlideLibraryModule().registerComponents(context, glide, registry);
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // No library modules are excluded, since the webp module is already applied by hand in
        // registerComponents.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // The factory keeps no state. Every RequestManager Glide builds is an ImageRequestManager
        // made from the same four arguments Glide passes in.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                        @NonNull RequestManagerTreeNode treeNode,
                                        @NonNull Context context) {
                return new ImageRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
