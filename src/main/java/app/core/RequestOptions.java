/*
 * Glide RequestOptions subclass whose methods return the app type, so RequestBuilder and
 * RequestManager can store and chain app.core.RequestOptions. Each method calls the superclass and
 * casts its result. The casts hold only while the superclass returns this object, or a copy made
 * through clone, which keeps the runtime class. The class is final, so no subclass can alter that.
 */
package app.core;

import android.graphics.drawable.Drawable;

public final class RequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {

    /**
     * Not marked as an override. RequestBuilder.applyCenterInside depends on its RequestOptions
     * return type.
     */
    public final RequestOptions centerInside() {
        return (RequestOptions) super.centerInside();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions autoClone() {
        return (RequestOptions) super.autoClone();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions useAnimationPool(boolean flag) {
        return (RequestOptions) super.useAnimationPool(flag);
    }

    /**
     * Returns this directly instead of casting the superclass result, so the caller keeps the same
     * instance.
     */
    @Override
    public com.bumptech.glide.request.RequestOptions lock() {
        super.lock();
        return this;
    }

    @Override
    public com.bumptech.glide.request.RequestOptions clone() {
        return (RequestOptions) super.clone();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions optionalCenterCrop() {
        return (RequestOptions) super.optionalCenterCrop();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions optionalCenterInside() {
        return (RequestOptions) super.optionalCenterInside();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions optionalFitCenter() {
        return (RequestOptions) super.optionalFitCenter();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions decode(Class resourceClass) {
        return (RequestOptions) super.decode(resourceClass);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy) {
        return (RequestOptions) super.downsample(strategy);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions set(com.bumptech.glide.load.Option option, Object value) {
        return (RequestOptions) super.set(option, value);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions signature(com.bumptech.glide.load.Key key) {
        return (RequestOptions) super.signature(key);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions sizeMultiplier(float value) {
        return (RequestOptions) super.sizeMultiplier(value);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions transform(com.bumptech.glide.load.Transformation transformation) {
        // Goes through super.transform(transformation), which applies the two-argument transform with true.
        return (RequestOptions) super.transform(transformation);
    }

    /**
     * These final overloads return RequestOptions, which lets RequestBuilder chain on them and
     * assign the result to requestOptions.
     */
    @Override
    public final RequestOptions override(int width, int height) {
        return (RequestOptions) super.override(width, height);
    }

    @Override
    public final RequestOptions placeholder(Drawable drawable) {
        return (RequestOptions) super.placeholder(drawable);
    }

    /**
     * priority, diskCacheStrategy and skipMemoryCache return RequestOptions, which lets the
     * matching RequestBuilder setters assign the result straight to requestOptions.
     */
    public final RequestOptions priority(com.bumptech.glide.Priority priority) {
        return (RequestOptions) super.priority(priority);
    }

    public final RequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return (RequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    /**
     * RequestBuilder and RequestManager call new RequestOptions().apply(other) to turn any Glide
     * RequestOptions into this type while keeping its settings.
     */
    @Override
    public final RequestOptions apply(com.bumptech.glide.request.RequestOptions options) {
        return (RequestOptions) super.apply(options);
    }

    public final RequestOptions skipMemoryCache(boolean flag) {
        return (RequestOptions) super.skipMemoryCache(flag);
    }
}
