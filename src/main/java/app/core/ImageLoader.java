package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import a.b.b.i.i.d_2;
import c.d.a.i_2;
import c.d.a.r.p.f.c_2;

public class ImageLoader implements c.n.a.k.a_2 {

    @Override
    public void a(Context context, int width, int height, ImageView imageView, Uri cloudPath) {
        // d_2.c(context) must return the RequestManager above, since asGif() exists only there.
        RequestBuilder<c_2> request = d_2.c(context).asGif();
        request.b(cloudPath);
        request.override(width, height);
        request.priority(i_2.HIGH);
        // All options go on before request.a(imageView), because each setter changes this builder
        // in place.
        request.a(imageView);
    }

    @Override
    public void b(Context context, int width, int height, ImageView imageView, Uri cloudPath) {
        RequestBuilder request = (RequestBuilder) d_2.c(context).f().a(cloudPath);
        request.override(width, height);
        request.priority(i_2.HIGH);
        request.a(imageView);
    }

    @Override
    public void a(Context context, int width, Drawable placeholder, ImageView imageView, Uri cloudPath) {
        RequestBuilder<Bitmap> request = d_2.c(context).e();
        request.b(cloudPath);
        request.placeholder(placeholder);
        // width is passed as both dimensions, so the target size is square.
        request.override(width, width);
        request.applyCenterInside();
        request.a(imageView);
    }

    @Override
    public void b(Context context, int width, Drawable placeholder, ImageView imageView, Uri cloudPath) {
        RequestBuilder<Bitmap> request = d_2.c(context).e();
        request.b(cloudPath);
        request.placeholder(placeholder);
        request.override(width, width);
        request.applyCenterInside();
        request.a(imageView);
    }
}
