package app.core;

import android.graphics.drawable.Drawable;

/**
 * Each override casts its super result to RequestOptions, and that cast throws unless super
 * returns a RequestOptions.
 */
public final class RequestOptions extends c.d.a.v.g_2 implements Cloneable {

    public final RequestOptions centerInside() {
        return (RequestOptions) b(c.d.a.r.p.b.j_2.b, new c.d.a.r.p.b.g_2());
    }

    @Override
    public c.d.a.v.g_2 a() {
        return (RequestOptions) super.a();
    }

    @Override
    public c.d.a.v.g_2 b(boolean flag) {
        return (RequestOptions) super.b(flag);
    }

    @Override
    public c.d.a.v.g_2 c() {
        u = true;
        return this;
    }

    @Override
    public c.d.a.v.g_2 clone() {
        // Throws ClassCastException unless super.clone() returns a RequestOptions.
        return (RequestOptions) super.clone();
    }

    @Override
    public c.d.a.v.g_2 d() {
        return (RequestOptions) super.d();
    }

    @Override
    public c.d.a.v.g_2 e() {
        return (RequestOptions) super.e();
    }

    @Override
    public c.d.a.v.g_2 f() {
        return (RequestOptions) super.f();
    }

    @Override
    public c.d.a.v.g_2 a(Class resourceClass) {
        return (RequestOptions) super.a(resourceClass);
    }

    @Override
    public c.d.a.v.g_2 a(c.d.a.r.p.b.j_2 strategy) {
        return (RequestOptions) super.a(strategy);
    }

    @Override
    public c.d.a.v.g_2 a(c.d.a.r.h_2 option, Object value) {
        return (RequestOptions) super.a(option, value);
    }

    @Override
    public c.d.a.v.g_2 a(c.d.a.r.g_2 key) {
        return (RequestOptions) super.a(key);
    }

    @Override
    public c.d.a.v.g_2 a(float value) {
        return (RequestOptions) super.a(value);
    }

    @Override
    public c.d.a.v.g_2 a(c.d.a.r.l_2 transformation) {
        // Goes through the two-argument a with true rather than super.a(transformation).
        return (RequestOptions) a(transformation, true);
    }

    /**
     * These final overloads return RequestOptions, which lets RequestBuilder chain on them and
     * assign the result to g.
     */
    @Override
    public final RequestOptions a(int width, int height) {
        return (RequestOptions) super.a(width, height);
    }

    @Override
    public final RequestOptions a(Drawable drawable) {
        return (RequestOptions) super.a(drawable);
    }

    public final RequestOptions a(c.d.a.i_2 priority) {
        return (RequestOptions) super.a(priority);
    }

    public final RequestOptions a(c.d.a.r.n.h_2 diskCacheStrategy) {
        return (RequestOptions) super.a(diskCacheStrategy);
    }

    @Override
    public final RequestOptions a(c.d.a.v.g_2 options) {
        return (RequestOptions) super.a(options);
    }

    public final RequestOptions a(boolean flag) {
        return (RequestOptions) super.a(flag);
    }
}
