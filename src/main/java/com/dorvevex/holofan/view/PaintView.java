/*
 * Lets the user draw text along a finger path, or erase with a wide transparent stroke, over a
 * view that renders a stored bitmap. While a finger moves, onTouchEvent builds a smoothed
 * PaintPath and onDraw previews the bare path on top of the bitmap. On release, the text is drawn
 * along that path into the shared canvas and recorded as a PathText in the undo list. undo
 * repaints black and replays the remaining entries, and the undo list is also handed out for other
 * code to render. Setters change the text paint, and later strokes record those settings.
 */
package com.dorvevex.holofan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.view.PaintViewInitializer;

import com.dorvevex.holofan.model.PaintPath;

import java.util.LinkedList;

public class PaintView extends View {

    public Paint textPaint;
    public Paint bitmapPaint;
    public Paint eraserPaint;
    public Canvas canvas;
    public Bitmap bitmap;
    /**
     * Non-null only from ACTION_DOWN to ACTION_UP of a drawing stroke, and onDraw uses that to
     * decide whether to show a live preview.
     */
    public PaintPath currentPath;
    public PaintPath eraserPath;
    public String text;
    /**
     * Holds one entry per finished text stroke, oldest first, which undo replays in order to
     * rebuild the picture.
     */
    public LinkedList<PathText> undoList;
    public LinkedList<PathText> redoList;
    /**
     * The style applies only when text is committed on ACTION_UP; textPaint itself goes back to
     * STROKE so the live preview is always a plain line.
     */
    public Paint.Style paintStyle;

    public Typeface typeface = Typeface.DEFAULT;
    public int typefaceStyle = Typeface.NORMAL;


    /**
     * Shared by drawing and erasing strokes; each ACTION_DOWN resets them, so switching modes
     * between strokes leaves no stale start point.
     */
    public float lastX;
    public float lastY;

    public boolean eraserMode;
    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        textPaint.setStrokeWidth(2f);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(40);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        paintStyle = Paint.Style.STROKE;
        post(new PaintViewInitializer(this));
        undoList = new LinkedList<>();
        redoList = new LinkedList<>();
        text="";
    }

    /**
     * Paints the canvas black and drops every undo and redo entry, so an undo made after this call
     * has nothing to replay.
     */
    public void clearCanvas() {
        canvas.drawColor(Color.BLACK);
        invalidate();
        lastY = 0;
        redoList.clear();
        undoList.clear();
    }
    /**
     * The canvas cannot remove one stroke, so undo fills it black, moves the newest entry to the
     * redo list, and redraws every remaining entry in its original order with that entry's own
     * paint.
     */
    public void undo() {
        if (!undoList.isEmpty()) {
            canvas.drawColor(Color.BLACK);
            invalidate();
            PathText pathText=undoList.removeLast();
            redoList.add(pathText);
            for (PathText entry: undoList){
                canvas.drawTextOnPath(entry.text, entry.path, 0, 0, entry.paint);
            }
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!eraserMode) {
            float x = event.getX();
            float y = event.getY();

            // DOWN starts a path, MOVE extends it, UP commits it; other actions only trigger the
            // invalidate below.
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    float dx = Math.abs(x - lastX);
                    float dy = Math.abs(y - lastY);

                    // Moves under 3 px on both axes add no curve, but lastX and lastY still
                    // advance, so many tiny moves never build up into a segment.
                    if (dx >= 3 || dy >= 3) {
                        // Each segment curves to the midpoint with the previous point as control:
                        // from (10,10) to (20,14) the control is (10,10) and the end is (15,12),
                        // which smooths the path.
                        currentPath.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
                    }

                    lastX = x;
                    lastY = y;

                    break;
                case MotionEvent.ACTION_DOWN:
                    currentPath = new PaintPath();
                    lastX = x;
                    lastY = y;
                    currentPath.moveTo(lastX, lastY);
                    break;
                case MotionEvent.ACTION_UP:
                    textPaint.setStyle(paintStyle);
                    // The text is laid along the whole finished path, starting at its beginning
                    // with no offset.
                    canvas.drawTextOnPath(text,currentPath,0,0,textPaint);
                    // The path copy and the Paint copy are made before currentPath is reset and
                    // nulled, so later setter calls do not change the recorded entry.
                    PaintPath store = new PaintPath(currentPath);
                    Paint storeTextPaint = new Paint(textPaint);
                    PathText storePathText=new PathText(store,storeTextPaint,text);
                    undoList.add(storePathText);
                    currentPath.reset();
                    currentPath = null;
                    // Restores STROKE after the commit so that onDraw's preview of the next path
                    // is drawn as an outline.
                    textPaint.setStyle(Paint.Style.STROKE);
                    break;
            }
        } else {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    float dx = Math.abs(x - lastX);
                    float dy = Math.abs(y - lastY);

                    if (dx >= 3 || dy >= 3) {
                        eraserPath.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
                    }

                    lastX = x;
                    lastY = y;

                    break;
                case MotionEvent.ACTION_DOWN:
                    eraserPath = new PaintPath();
                    lastX = x;
                    lastY = y;
                    eraserPath.moveTo(lastX, lastY);
                    break;
                case MotionEvent.ACTION_UP:
                    // eraserPaint uses CLEAR, so the path's stroke area becomes transparent in the
                    // canvas.
                    canvas.drawPath(eraserPath, eraserPaint);
                    eraserPath.reset();
                    eraserPath = null;
                    break;
            }
        }

        // Runs for every event in both modes, so the preview path in onDraw follows the finger.
        invalidate();

        return true;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller also change what undo
     * replays.
     */
    public  LinkedList<PathText> getUndoList(){
        return undoList;
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d("dev123","onDraw: ");
        if (this.bitmap != null) {
            canvas.drawBitmap(this.bitmap, 0, 0, bitmapPaint);

            // Only the path of the current mode is previewed; the text itself appears only after
            // ACTION_UP draws it into the canvas.
            if (!eraserMode && currentPath != null) {

                canvas.drawPath(currentPath, textPaint);
            } else if (eraserMode && eraserPath != null) {
                canvas.drawPath(eraserPath, eraserPaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Exact specs on both sides keep the given size; an AT_MOST width gives 200 by the given
        // height, and an AT_MOST height with a non-AT_MOST width gives the given width by 200; any
        // other mix keeps the super result.
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(200, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, 200);
        }
    }

    public void setEraserMode(boolean eraserMode) {
        this.eraserMode = eraserMode;

        // The eraser paint is built once, on the first call, as a copy of textPaint at that moment
        // with width 15 and a CLEAR transfer mode; later changes to textPaint do not reach it.
        if (this.eraserPaint == null) {
            this.eraserPaint = new Paint(textPaint);
            this.eraserPaint.setStrokeWidth(15);
            this.eraserPaint.setColor(Color.TRANSPARENT);
            this.eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }

    public void setPaintColor(int paintColor) {
        textPaint.setColor(paintColor);
    }

    public void setPaintStyle(Paint.Style style) {
        this.paintStyle = style;
    }

    public void setPaintTextSize(int textSize) {
        textPaint.setTextSize(textSize);
    }

    public void setPaintTypeface(Typeface typeface) {
        this.typeface =  typeface;
        // Uses the current typefaceStyle so that the chosen bold or italic survives a font change.
        textPaint.setTypeface(Typeface.create(this.typeface, typefaceStyle));
    }

    public void setPaintTypefaceStyle(int style) {
        // 根据样式编号设置粗体、斜体与倾斜方向，其他编号保持当前样式
        switch (style) {
            case 0:
                typefaceStyle= Typeface.BOLD;
                textPaint.setFakeBoldText(true);
                textPaint.setTextSkewX(0f);
                break;
            case 1:
                typefaceStyle= Typeface.BOLD_ITALIC;
                textPaint.setFakeBoldText(true);
                textPaint.setTextSkewX(0.5f);
                break;
            case 2:
                typefaceStyle= Typeface.BOLD_ITALIC;
                textPaint.setFakeBoldText(true);
                textPaint.setTextSkewX(-0.5f);
                break;
            case 3:
                typefaceStyle= Typeface.ITALIC;
                textPaint.setFakeBoldText(false);
                textPaint.setTextSkewX(0.5f);
                break;
            case 4:
                typefaceStyle= Typeface.ITALIC;
                textPaint.setFakeBoldText(false);
                textPaint.setTextSkewX(-0.5f);
                break;
            case 5:
                typefaceStyle= Typeface.NORMAL;
                textPaint.setFakeBoldText(false);
                textPaint.setTextSkewX(0f);
                break;
        }
        // Runs for every number, so an unlisted number still rebuilds the typeface from the
        // current font and the last style.
        textPaint.setTypeface(Typeface.create(this.typeface, typefaceStyle));
    }

    public void setText(String text){
        this.text=text;
    }

    /**
     * One recorded stroke: path, paint settings and text, enough to draw it again with
     * drawTextOnPath here or on another canvas.
     */
    public class PathText{
        public PaintPath path;
        public Paint paint;
        public String text;

        public PathText(PaintPath path, Paint paint, String text) {
            this.path = path;
            this.paint = paint;
            this.text = text;
        }

    }
}
