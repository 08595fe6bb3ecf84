/*
 * Glide RequestBuilder subclass whose setters change options one call at a time on the same
 * builder. Each setter writes an app.core.RequestOptions back into the inherited requestOptions
 * field and returns this. So separate statements followed by into, as in ImageLoader, all act on
 * one object. Instances come from RequestManager.as.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class RequestBuilder<TranscodeType> extends com.bumptech.glide.RequestBuilder<TranscodeType> implements Cloneable{

    /**
     * RequestManager.as supplies the Glide instance, itself, the resource class and its context.
     */
    public RequestBuilder(com.bumptech.glide.Glide glide, com.bumptech.glide.RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public com.bumptech.glide.RequestBuilder apply(com.bumptech.glide.request.RequestOptions requestOptions) {
        // Returns this rather than the superclass result, so the caller keeps this app.core
        // builder.
        super.apply(requestOptions);
        return this;
    }

    @Override
    public com.bumptech.glide.RequestBuilder load(Object object) {
        // Routes to super.load(object) and returns this builder.
        super.load(object);
        return this;
    }


    public RequestBuilder<TranscodeType> override(int width, int height) {
        // If getMutableOptions() already gives a RequestOptions, the size goes onto it. Otherwise a new
        // RequestOptions is first seeded with requestOptions through apply(requestOptions). The setters below follow the same
        // pattern.
        this.requestOptions = (getMutableOptions() instanceof RequestOptions
                ? (RequestOptions) getMutableOptions() : new RequestOptions().apply(requestOptions)).override(width, height);
        return this;
    }

    public RequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        this.requestOptions = (getMutableOptions() instanceof RequestOptions
                ? (RequestOptions) getMutableOptions() : new RequestOptions().apply(requestOptions)).placeholder(drawable);
        return this;
    }


    public RequestBuilder<TranscodeType> diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        this.requestOptions = (getMutableOptions() instanceof RequestOptions
                ? (RequestOptions) getMutableOptions() : new RequestOptions().apply(requestOptions)).diskCacheStrategy(diskCacheStrategy);
        return this;
    }

    public RequestBuilder<TranscodeType> skipMemoryCache(boolean skipCache) {
        this.requestOptions = (getMutableOptions() instanceof RequestOptions
                ? (RequestOptions) getMutableOptions() : new RequestOptions().apply(requestOptions)).skipMemoryCache(skipCache);
        return this;
    }

    public RequestBuilder<TranscodeType> priority(com.bumptech.glide.Priority priority) {
        this.requestOptions = (getMutableOptions() instanceof RequestOptions
                ? (RequestOptions) getMutableOptions() : new RequestOptions().apply(requestOptions)).priority(priority);
        return this;
    }

    /**
     * Center-inside scaling goes through RequestOptions.centerInside, whose app.core return type
     * lets the result be stored back into requestOptions.
     */
    public RequestBuilder<TranscodeType> applyCenterInside() {
        this.requestOptions = (getMutableOptions() instanceof RequestOptions
                ? (RequestOptions) getMutableOptions() : new RequestOptions().apply(requestOptions)).centerInside();
        return this;
    }


    @Override
    public RequestBuilder<TranscodeType> clone() {
        // The clone goes through super.clone(), and the cast throws unless that returns a
        // RequestBuilder.
        return (RequestBuilder) super.clone();
    }
}
