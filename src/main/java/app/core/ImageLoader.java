/*
 * Matisse image engine that loads pictures with Glide through the app's RequestManager and
 * RequestBuilder. Each method picks the resource type, sets size and priority, or placeholder and
 * scaling, and then calls into to start loading into the ImageView.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import app.util.AppUtils;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.gif.GifDrawable;

public class ImageLoader implements com.zhihu.matisse.engine.ImageEngine {

    @Override
    public void loadGifImage(Context context, int width, int height, ImageView imageView, Uri uri) {
        // AppUtils.with(context) must return the RequestManager above, since asGif() exists only there.
        RequestBuilder<GifDrawable> request = AppUtils.with(context).asGif();
        request.load(uri);
        request.override(width, height);
        request.priority(Priority.HIGH);
        // All options go on before request.into(imageView), because each setter changes this builder
        // in place.
        request.into(imageView);
    }

    @Override
    public void loadImage(Context context, int width, int height, ImageView imageView, Uri uri) {
        // The cast holds because asDrawable goes through RequestManager.as, which builds an
        // app.core.RequestBuilder, and load returns that same builder.
        RequestBuilder request = (RequestBuilder) AppUtils.with(context).asDrawable().load(uri);
        request.override(width, height);
        request.priority(Priority.HIGH);
        request.into(imageView);
    }

    @Override
    public void loadThumbnail(Context context, int width, Drawable placeholder, ImageView imageView, Uri uri) {
        RequestBuilder<Bitmap> request = AppUtils.with(context).asBitmap();
        request.load(uri);
        request.placeholder(placeholder);
        // Thumbnails are square, width by width, and scaled with centerInside so the whole image
        // fits without cropping.
        request.override(width, width);
        request.applyCenterInside();
        request.into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int width, Drawable placeholder, ImageView imageView, Uri uri) {
        // The GIF is decoded as a Bitmap, so its thumbnail is a still image rather than an
        // animated GifDrawable.
        RequestBuilder<Bitmap> request = AppUtils.with(context).asBitmap();
        request.load(uri);
        request.placeholder(placeholder);
        request.override(width, width);
        request.applyCenterInside();
        request.into(imageView);
    }
}
