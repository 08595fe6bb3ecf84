package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class RequestManager extends com.bumptech.glide.RequestManager {

    public RequestManager(com.bumptech.glide.Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle, com.bumptech.glide.manager.RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public void setRequestOptions(com.bumptech.glide.request.RequestOptions requestOptions) {
        // Options stored here are always a RequestOptions. Any other glide RequestOptions is first passed
        // into a new one.
        if (requestOptions instanceof RequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new RequestOptions().apply(requestOptions));
        }
    }

    @Override
    public RequestBuilder<Bitmap> asBitmap() {
        return (RequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public com.bumptech.glide.RequestBuilder asDrawable() {
        return (RequestBuilder) super.asDrawable();
    }

    @Override
    public com.bumptech.glide.RequestBuilder as(Class resourceClass) {
        // Builders made here are RequestBuilder instances. The casts in asBitmap(), asDrawable(), asGif() and
        // load() hold only when super builds through this method.
        return new RequestBuilder<>(glide, this, resourceClass, context);
    }

    public RequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> asGif() {
        return (RequestBuilder) super.asGif();
    }

    public RequestBuilder<Drawable> load(Object model) {
        // Calls asDrawable() then load(model), which RequestBuilder.load(Object) sends to super.load(model).
        return (RequestBuilder) asDrawable().load(model);
    }

    @Override
    public RequestBuilder<Drawable> load(String string) {
        return (RequestBuilder<Drawable>) super.load(string);
    }
}
