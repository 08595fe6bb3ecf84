/*
 * Draws a dim translucent overlay with a clear circular hole ringed in white. Text can optionally
 * be drawn along paths. Everything is painted once into an off-screen bitmap, and onDraw only
 * copies that bitmap. The paints, radius and first bitmap are built in a one-shot global layout
 * listener, because the view size is only known after layout. setPaths uses them, so it needs that
 * first layout to have happened.
 */
package com.dorvevex.holofan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.dorvevex.holofan.R;

import java.util.LinkedList;

public class CircleBorderView extends View {
    public Paint fillPaint, strokePaint;
    public LinkedList<PaintView.PathText> paths = new LinkedList<>();
    public float radius;
    public Bitmap bitmap;

    public CircleBorderView(Context context) {
        this(context, null);

    }

    public CircleBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // after layout is inflated, we can get view dimensions now
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // remove listener. Otherwise it will be called every time
                // something having an effect on layout occurs, e.g. rotation, text entry
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                fillPaint = new Paint();
                fillPaint.setColor(Color.TRANSPARENT);
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setAntiAlias(true);
                // SRC mode replaces the grey pixels with transparent ones instead of blending with
                // them, which cuts the hole. With the default SRC_OVER, a transparent fill would
                // leave the grey unchanged.
                fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

                strokePaint = new Paint();
                strokePaint.setColor(Color.WHITE);
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeWidth(getResources().getDimension(R.dimen.circle_stroke));
                strokePaint.setAntiAlias(true);

                // The radius is 0.618 of the shorter side, halved. For example, a 1000x800 view
                // gives 800 * 0.618 / 2 = 247.2 px.
                radius = (float) (Math.min(getWidth(), getHeight()) * 0.618 / 2);

                bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.parseColor("#882B2B2B"));
                // The hole is drawn before the ring, so the ring stays visible on its edge. The
                // centre uses integer division, so a width of 1001 puts it at x = 500.
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, fillPaint);
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, strokePaint);
            }
        });

    }

    public void setPaths(LinkedList<PaintView.PathText> paths) {
        this.paths = paths;
        // Each call paints a fresh bitmap, so text from earlier paths does not remain.
        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#882B2B2B"));
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, fillPaint);
        if (!this.paths.isEmpty()) {
            for (PaintView.PathText p : this.paths) {
                // Text is drawn after the hole and before the ring, so the ring covers the text
                // wherever they overlap.
                canvas.drawTextOnPath(p.text, p.path, 0, 0, p.paint);
            }
        }
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, strokePaint);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dither flag smooths colour banding when the bitmap is copied onto the view's canvas.
        Paint bitmapPaint = new Paint(Paint.DITHER_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
    }

}
