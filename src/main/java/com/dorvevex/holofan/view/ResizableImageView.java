/*
 * Image cropper: shows a bitmap through a matrix, lets the user pan with one or more fingers and
 * pinch to zoom, and keeps the image covering a centered square whose side is 61.8% of the view's
 * shorter side. onLayout computes that square and the view size, which setBitmapRotated needs, so
 * layout has to happen before a bitmap is set. Every change goes through the same matrix, then
 * constrainTranslation, then setImageMatrix. The crop methods render the view to a bitmap, cut out
 * the square, optionally draw PaintView text strokes first, and mask the result to a 672×672
 * circle.
 */
package com.dorvevex.holofan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import app.view.ImageViewBinder;

import java.io.IOException;
import java.util.LinkedList;

import timber.log.Timber;

public class ResizableImageView extends AppCompatImageView {

    /**
     * 通过矩阵属性赋值，来改变图片大小  位置
     */
    public final Matrix matrix = new Matrix();

    /**
     * ScaleGestureDetector 手势管理
     */
    public final ScaleGestureDetector scaleDetector;

    /**
     * 限制边界，默认为true
     */
    public boolean limitBounds = true;

    /**
     * 裁剪区域左边界
     */
    public float leftBound;
    /**
     * 裁剪区域上边界
     */
    public float topBound;
    /**
     * 裁剪区域右边界
     */
    public float rightBound;
    /**
     * 裁剪区域下边界
     */
    public float bottomBound;
    /**
     * 最后触摸点的x坐标
     */
    public float lastFocusX;
    /**
     * 最后触摸点的y坐标
     */
    public float lastFocusY;
    /**
     * 最后触摸点的数量
     */
    public int lastPointerCount;
    /**
     * 缩放比例
     */
    public float scaleRatio;
    /**
     * 最小缩放比例
     */
    public float minScale;
    /**
     * 进行一个设置，使药切成圆而进行的扩大差距
     */
    public float offset;
    /**
     * 控件宽度
     */
    public int viewWidth;
    /**
     * 控件高度
     */
    public int viewHeight;
    /**
     * 裁图的半径
     */
    public float radius;

    public ResizableImageView(Context context) {
        this(context, null);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResizableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // setImageMatrix only takes effect under the MATRIX scale type, which all the zooming and
        // panning depend on.
        setScaleType(ImageView.ScaleType.MATRIX);
        // 将matrix对应的图像缩放属性变成可控，并且重新设置缩放图片，让图片摆好位置
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (getDrawable() == null) {
                    return true;
                }
                float currentScale = detector.getScaleFactor();
                // scaleRatio is the running product of the factors: 1.2 then 0.9 gives 1.08. It
                // stops at minScale, so a pinch inward shrinks the image no further.
                float newScale = scaleRatio * currentScale;
                // Example: scaleRatio 1.0, minScale 0.8 and a factor of 0.7 would give 0.7, so the
                // factor becomes 0.8 / 1.0 = 0.8 and scaleRatio lands exactly on 0.8.
                if (newScale < minScale) {
                    currentScale = minScale / scaleRatio;
                    newScale = minScale;
                }
                scaleRatio = newScale;
                // The scale happens around the pinch focus, so the point under the fingers stays
                // put before the bounds correction.
                matrix.postScale(currentScale, currentScale, detector.getFocusX(), detector.getFocusY());
                constrainTranslation();
                setImageMatrix(matrix);
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {

            }
        });
        new ImageViewBinder(this);
    }

    /**
     * 获取到图片的矩形边界
     *
     * @return 矩形边界
     */
    private RectF getBitmapMatrixRectF() {
        RectF rectF = new RectF();
        Drawable d = getDrawable();
        if (null != d) {
            rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // Maps the drawable's intrinsic bounds through the matrix, giving its on-screen
            // rectangle; with no drawable the rectangle stays empty at zero.
            matrix.mapRect(rectF);
        }
        return rectF;
    }

    /**
     * 将图片切成圆形，并且合并文字路径与图片
     * @param pathTexts 文字路径的集合
     * @return 处理好的圆形图片
     */
    public Bitmap cropCircleWithPaths(LinkedList<PaintView.PathText> pathTexts) {
        // 获取到当前控件显示的图片
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888); // 1.测量得到图片
        // 并且绘制文字路径合并到图片当中
        Canvas canvas = new Canvas(bitmap);
        // Renders the whole view, background included, into a bitmap the size of the view, so the
        // crop sees exactly what is on screen.
        draw(canvas);
        // Each stroke is drawn with its own coordinates and paint, so it lands where it was drawn
        // relative to this view's top-left corner.
        if (!pathTexts.isEmpty()) {
            for (PaintView.PathText pathText : pathTexts) {
                canvas.drawTextOnPath(pathText.text, pathText.path, 0, 0, pathText.paint);
            }
        }
        // 将图片矩形截取
        Bitmap content = Bitmap.createBitmap(bitmap,
                (int) leftBound,
                (int) topBound,
                ((int) radius) * 2,
                ((int) radius) * 2);

        // 矩形尺寸小，去看透过圆形来切的话，物体会放大
        int outputX = (int) 336f * 2;
        // Both sides are 336 × 2 = 672, matching the circle of radius 336 at (336,336) below,
        // which fills the output.
        int outputY = (int) 336f * 2;
        Bitmap output = Bitmap.createBitmap(outputX, outputY, Bitmap.Config.ARGB_8888); // generate output bitmap
        canvas = new Canvas(output); // bitmap -> canvas

        // Generate mask
        final Paint paint = new Paint();
        // The destination rectangle is the full output, so the cut square is stretched to 672 px;
        // a 666 px square grows slightly.
        final Rect rect = new Rect(0, 0, output.getWidth(), output.getHeight());
        // Draw on canvas
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        canvas.drawARGB(0, 0, 0, 0); // 1. 绘制“透明”的背景
        canvas.drawCircle(336f, 336f, 336f, paint); // 2. 绘制一个圆形，并设定好半径
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); // 绘制第二，并设定圆与后面所绘制图形的重叠部分显示，并设定好显示效果，这里设置的是在第一次绘制图形的重叠部分进行显示
        // SRC_IN keeps image pixels only where the white circle was drawn, leaving the corners
        // transparent.
        canvas.drawBitmap(content, null, rect, paint); // 3. 绘制带切割的图像获取截切图片

        return output;
    }

    /**
     * 限制最后图像的位置，让它一直处于界面内部
     * 由中间来处理调整
     */
    public final void constrainTranslation() {
        // With limitBounds off the image may move anywhere, and setBitmapRotated also halves
        // minScale so it can shrink below the square.
        if (!limitBounds) {
            return;
        }
        RectF rect = getBitmapMatrixRectF();
        float dx = 0;
        float dy = 0;
        // An edge that has moved inside the crop square is pulled back to it: left at 250 with
        // leftBound 206.28 gives dx = -43.72.
        if (rect.left >= leftBound) {
            dx = leftBound - rect.left;
        }
        // Checked after the left edge, so if the image is narrower than the square and both hold,
        // this shift wins and aligns the right edges.
        if (rect.right <= rightBound) {
            dx = rightBound - rect.right;
        }
        if (rect.top >= topBound) {
            dy = topBound - rect.top;
        }
        if (rect.bottom <= bottomBound) {
            dy = bottomBound - rect.bottom;
        }
        // Applied after the scale or pan, so callers must call setImageMatrix afterwards to show
        // the result.
        matrix.postTranslate(dx, dy);
    }

    /**
     * 设置图片旋转，
     * @param resBitmap 要显示的图片
     * @param rotate 旋转角度
     */
    public void setBitmapRotated(Bitmap resBitmap, int rotate) {
        setImageBitmap(resBitmap);
        // Resetting first means no earlier zoom, pan or flip carries over to the new bitmap.
        matrix.reset();
        float bitmapWidth = resBitmap.getWidth();
        float bitmapHeight = resBitmap.getHeight();
        // Rotating about the bitmap's own center keeps that center fixed, so the centering shift
        // below, based on the unrotated size, still centers the rotated image.
        matrix.postRotate(rotate, bitmapWidth / 2, bitmapHeight / 2);
        // The smallest zoom at which the shorter side still spans the crop diameter: diameter
        // 667.44 and a 4000×3000 bitmap give 0.2225.
        minScale = (radius * 2) / Math.min(bitmapWidth, bitmapHeight);
        if(!limitBounds){
            minScale*=0.5f;
        }
        float ratio = 1f;
        // A bitmap smaller than the square is enlarged to cover it; a larger one is fitted along
        // the side that overflows the view more, but never below the diameter.
        if (Math.min(bitmapWidth, bitmapHeight) < radius * 2) {
            ratio = radius * 2 / Math.min(bitmapWidth, bitmapHeight);
        } else if (bitmapWidth > viewWidth || bitmapHeight > viewHeight) {
            // Example: 4000×3000 in a 1080×1920 view overflows by 2920 and 1080, so ratio = 1080 /
            // 4000 = 0.27, and 3000 × 0.27 = 810 still covers 667.44.
            if (bitmapWidth - viewWidth > bitmapHeight - viewHeight) {
                ratio = viewWidth / bitmapWidth;
                if (bitmapHeight * ratio < radius * 2) {
                    ratio = radius * 2 / bitmapHeight;
                }
            } else {
                ratio = viewHeight / bitmapHeight;
                if (bitmapWidth * ratio < radius * 2) {
                    ratio = radius * 2 / bitmapWidth;
                }
            }
        }
        // Seeds the running zoom that onScale multiplies, so later pinches clamp against minScale
        // relative to this start.
        scaleRatio = ratio;
        Timber.d("mRadius: %s, mRatio: %s, bitmapWidth: %s, bitmapHeight: %s", new Object[]{radius, scaleRatio, bitmapWidth, bitmapHeight});
        matrix.postScale(ratio, ratio);
        // Moves the scaled image so that its center is at the view center.
        matrix.postTranslate((viewWidth - bitmapWidth * ratio) / 2, (viewHeight - bitmapHeight * ratio) / 2);
        offset=0f;
        setImageMatrix(matrix);
    }

    public void setBitmap(Bitmap resBitmap) {
        setBitmapRotated(resBitmap, 0);
    }

    public void setBitmap(Uri resUri) throws IOException {
        // Reads the file path from the media DATA column because ExifInterface is opened here by
        // path.
        Cursor cursor = getContext().getContentResolver().query(resUri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        cursor.moveToFirst();
        String imgPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
        cursor.close();

        ExifInterface exifInterface = new ExifInterface(imgPath);
        int rotate = 0;
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        // Only the three pure rotations are mapped; every other orientation, including mirrored
        // ones, leaves rotate at 0.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
        }
        // The bitmap is loaded unrotated, and setBitmapRotated applies the EXIF angle through the
        // matrix.
        Bitmap resBitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), resUri);
        setBitmapRotated(resBitmap, rotate);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            // Example: a 1080×1920 view gives radius 1080 × 0.618 / 2 = 333.72, leftBound 206.28
            // and topBound 626.28.
            radius=(float) (Math.min(getWidth(), getHeight()) * 0.618 / 2);
            leftBound = (viewWidth - radius * 2) / 2;
            topBound = (viewHeight - radius * 2) / 2;
            rightBound = leftBound + radius * 2;
            bottomBound = topBound + radius * 2;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so a two-finger gesture both zooms in onScale and
        // pans through the focus movement below.
        scaleDetector.onTouchEvent(event);
        int pointerCount = event.getPointerCount();
        float focusX = 0;
        float focusY = 0;
        // The focus is the average of all pointers, so two fingers pan together as one point.
        for (int i = 0; i < pointerCount; i++) {
            focusX += event.getX(i);
            focusY += event.getY(i);
        }
        focusX /= pointerCount;
        focusY /= pointerCount;

        // When a finger is added or lifted the average jumps; resetting the last focus here stops
        // that jump from becoming a pan: fingers at (100,100) and (300,100) would otherwise move
        // the image 100 px.
        if (pointerCount != lastPointerCount) {
            lastFocusX = focusX;
            lastFocusY = focusY;
            lastPointerCount = pointerCount;
        }

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                float dx = focusX - lastFocusX;
                float dy = focusY - lastFocusY;
                matrix.postTranslate(dx, dy);
                constrainTranslation();
                setImageMatrix(matrix);
                lastFocusX = focusX;
                lastFocusY = focusY;
                break;
            }
            // Resetting the count means the next touch, even with one finger, starts from a fresh
            // focus.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastPointerCount = 0;
                break;
        }
        // Returning true for every event keeps this view receiving the rest of the gesture.
        return true;
    }

    public void setLimitBounds(boolean limitBounds) {
        this.limitBounds = limitBounds;
    }



    /**
     * 切图以及重绘，返回结果圆
     *
     * @return 截图后的重绘图片
     */
    public Bitmap cropCircle() {
        // Same cut and circle mask as cropCircleWithPaths, without drawing any text strokes.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888); // 1.测量得到图片
        draw(new Canvas(bitmap));
        Bitmap content = Bitmap.createBitmap(bitmap,
                (int) leftBound,
                (int) topBound,
                ((int) radius) * 2,
                ((int) radius) * 2); // 2.矩形扣取

        int outputX = (int) 336f * 2; // 输出结果你图片的宽（此处为方形图）
        int outputY = (int) 336f * 2;
        Bitmap output = Bitmap.createBitmap(outputX, outputY, Bitmap.Config.ARGB_8888); // generate output bitmap
        Canvas canvas = new Canvas(output); // bitmap -> canvas

        // Generate mask
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, output.getWidth(), output.getHeight());
        // Draw on canvas
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        canvas.drawARGB(0, 0, 0, 0); // 1. 绘制“透明”的背景
        canvas.drawCircle(336f, 336f, 336f, paint); // 2. 绘制一个圆形，并设定好半径
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); // 绘制第二，并设定圆与后面所绘制图形的重叠部分显示，并设定好显示效果，这里设置的是在第一次绘制图形的重叠部分进行显示
        canvas.drawBitmap(content, null, rect, paint); // 3. 绘制带切割的图像获取截切图片

        return output;
    }

    /**
     * 图片上下翻转
     */
    public void flipVertical() {
        if (getDrawable() == null) {
            return;
        }
        RectF rect = getBitmapMatrixRectF();
        // 设置matrix的Y方向为相反的刻度率
        float[] floats = new float[9];
        // Editing MSCALE_Y directly mirrors the image about its current translation line, which
        // puts it on the other side of that line.
        matrix.getValues(floats);
        floats[Matrix.MSCALE_Y] *= -1;
        matrix.setValues(floats);
        // 让图片的位置矫正
        float offsetY = rect.height() * (floats[Matrix.MSCALE_Y] < 0 ? 1 : -1);
        matrix.postTranslate(0, offsetY);
        constrainTranslation();
        setImageMatrix(matrix);
    }

    /**
     * 图片左右翻转
     */
    public void flipHorizontal() {
        if (getDrawable() == null) {
            return;
        }
        // Works like flipVertical on the X axis, taking the rectangle before negating the scale.
        RectF rect = getBitmapMatrixRectF();
        // 设置matrix的X方向为相反的刻度率
        float[] floats = new float[9];
        matrix.getValues(floats);
        floats[Matrix.MSCALE_X] *= -1;
        matrix.setValues(floats);
        // 让图片的位置矫正
        float offsetX = rect.width() * (floats[Matrix.MSCALE_X] < 0 ? 1 : -1);
        matrix.postTranslate(offsetX, 0);
        constrainTranslation();
        setImageMatrix(matrix);
    }

}
