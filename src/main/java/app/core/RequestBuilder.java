package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class RequestBuilder<TranscodeType> extends c.d.a.l_2<TranscodeType> implements Cloneable{

    public RequestBuilder(c.d.a.e_2 glide, c.d.a.m_2 requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public c.d.a.l_2 a(c.d.a.v.g_2 requestOptions) {
        super.a(requestOptions);
        // Returns this whatever super returns, so chained calls stay on this builder.
        return this;
    }

    @Override
    public c.d.a.l_2 a(Object object) {
        // Routes to b(object) and returns this builder.
        b(object);
        return this;
    }


    public RequestBuilder<TranscodeType> override(int width, int height) {
        // If a() already gives a RequestOptions, the size goes onto it. Otherwise a new
        // RequestOptions is first seeded with g through a(g). The setters below follow the same
        // pattern.
        this.g = (a() instanceof RequestOptions
                ? (RequestOptions) a() : new RequestOptions().a(g)).a(width, height);
        return this;
    }

    public RequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        this.g = (a() instanceof RequestOptions
                ? (RequestOptions) a() : new RequestOptions().a(g)).a(drawable);
        return this;
    }


    public RequestBuilder<TranscodeType> diskCacheStrategy(c.d.a.r.n.h_2 diskCacheStrategy) {
        this.g = (a() instanceof RequestOptions
                ? (RequestOptions) a() : new RequestOptions().a(g)).a(diskCacheStrategy);
        return this;
    }

    public RequestBuilder<TranscodeType> skipCache(boolean skipCache) {
        this.g = (a() instanceof RequestOptions
                ? (RequestOptions) a() : new RequestOptions().a(g)).a(skipCache);
        return this;
    }

    public RequestBuilder<TranscodeType> priority(c.d.a.i_2 priority) {
        this.g = (a() instanceof RequestOptions
                ? (RequestOptions) a() : new RequestOptions().a(g)).a(priority);
        return this;
    }

    public RequestBuilder<TranscodeType> applyCenterInside() {
        this.g = (a() instanceof RequestOptions
                ? (RequestOptions) a() : new RequestOptions().a(g)).centerInside();
        return this;
    }


    @Override
    public c.d.a.l_2 clone_2() {
        return (RequestBuilder) super.clone_2();
    }

    @Override
    public Object clone() {
        // Both clone methods go through clone_2, and the cast throws unless that returns a
        // RequestBuilder.
        return (RequestBuilder) super.clone_2();
    }
}
