package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class RequestManager extends c.d.a.m_2 {

    public RequestManager(c.d.a.e_2 glide, c.d.a.s.h_2 lifecycle, c.d.a.s.m_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public void a(c.d.a.v.g_2 requestOptions) {
        // Options stored here are always a RequestOptions. Any other c.d.a.v.g_2 is first passed
        // into a new one.
        if (requestOptions instanceof RequestOptions) {
            super.a(requestOptions);
        } else {
            super.a(new RequestOptions().a(requestOptions));
        }
    }

    @Override
    public RequestBuilder<Bitmap> e() {
        return (RequestBuilder<Bitmap>) super.e();
    }

    @Override
    public c.d.a.l_2 f() {
        return (RequestBuilder) super.f();
    }

    @Override
    public c.d.a.l_2 a(Class resourceClass) {
        // Builders made here are RequestBuilder instances. The casts in e(), f(), asGif() and
        // load() hold only when super builds through this method.
        return new RequestBuilder<>(b, this, resourceClass, c_4);
    }

    public RequestBuilder<c.d.a.r.p.f.c_2> asGif() {
        return (RequestBuilder) a(c.d.a.r.p.f.c_2.class).a(c.d.a.m_2.m);
    }

    public RequestBuilder<Drawable> load(Object s) {
        // Calls f() then a(s), which RequestBuilder.a(Object) sends to b(s).
        return (RequestBuilder) f().a(s);
    }
}
