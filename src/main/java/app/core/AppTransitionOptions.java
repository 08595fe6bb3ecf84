package app.core;

/**
 * Adds nothing to AppGlideModule and, being final, cannot be extended.
 */
public final class AppTransitionOptions extends com.bumptech.glide.module.AppGlideModule {
}
