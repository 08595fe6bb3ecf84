/*
 * Connects Glide's startup to the app's own module. Every lifecycle hook is forwarded to one
 * AppTransitionOptions instance, and a custom factory swaps in the app's RequestManager subclass.
 */
package com.bumptech.glide;

import android.content.Context;

import app.core.AppTransitionOptions;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor would generate for the app's AppGlideModule
 * (app.core.AppTransitionOptions): Glide loads this class by name, and its factory makes
 * Glide.with(..) return app.core.RequestManager.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * Created once in the constructor; the option, registry and manifest hooks all delegate to it.
     */
    private final AppTransitionOptions appGlideModule;

    GeneratedAppGlideModuleImpl() {
        appGlideModule = new AppTransitionOptions();
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // Empty, so no library module is excluded from registration.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle,
                    RequestManagerTreeNode treeNode, Context context) {
                // Each request manager is tied to the lifecycle and tree node that Glide passes
                // in, so its requests follow the host's start, stop and destroy.
                return new app.core.RequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
