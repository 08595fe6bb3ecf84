/*
 * Plays a video onto this TextureView's surface through VideoPlayer, and lets the user pan it with
 * one or more fingers, pinch-zoom it and flip it. Pan, zoom, flip and the initial fit all change
 * one shared Matrix, which applyTransform pushes to the view. onLayout places a centered crop
 * circle, and setVideoPath fits the video to that circle after the next layout. clipFrames has
 * ffmpeg dump a time range as numbered JPEGs. On an io thread it then mirrors each frame, masks it
 * to a 672-pixel circle at the spot the on-screen circle covers, and writes numbered .bin files.
 * startPlayback waits for the surfaceReady flag that onSurfaceTextureAvailable sets.
 */
package com.dorvevex.holofan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewTreeObserver;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.core.RequestBuilder;

import com.dorvevex.holofan.App;
import com.dorvevex.holofan.lwplayer.FFmpegCmd;
import com.dorvevex.holofan.lwplayer.FFmpegUtil;
import com.dorvevex.holofan.lwplayer.OnLWProgressListener;
import com.dorvevex.holofan.lwplayer.VideoInfo;
import com.dorvevex.holofan.lwplayer.VideoPlayer;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import app.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;

/**
 * 可以缩放和移动的 TextureView，缩放和移动时会实时根据系数修改 Matrix
 * 达到直接操作 TextureView 的视觉效果
 */
public class ResizableVideoView extends TextureView implements TextureView.SurfaceTextureListener,
        ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {

    /**
     * Set to null by releasePlayer when the surface is destroyed, and recreated in
     * onSurfaceTextureAvailable. Most methods check it for null; setVideoPath and
     * setOnProgressListener do not.
     */
    public VideoPlayer player;

    public final ScaleGestureDetector scaleDetector;

    /**
     * Set once a Surface has been handed to the player; startPlayback's background task polls it
     * every 20 ms before playing.
     */
    public boolean surfaceReady = false;

    /**
     * Pan, pinch, flip and the fit in setVideoPath all post-multiply onto this matrix.
     * getTextureContentRectF maps the view bounds through it to find where the video is drawn.
     */
    public final Matrix transformMatrix = new Matrix();

    /**
     * Read by clipFrames to mirror the extracted frames the same way the view shows them.
     */
    public boolean flippedVertical = false, flippedHorizontal = false;

    /**
     * Holds the background subscriptions started by clipFrames and startPlayback.
     */
    public CompositeDisposable taskScheduler;

    public VideoInfo videoInfo;


    /**
     * viewWidth and viewHeight are filled by onLayout; the video fields are filled by
     * setVideoPath, with aspect ratio = width / height (1920x1080 gives about 1.78).
     */
    public int viewWidth, viewHeight;
    public float videoWidth, videoHeight;
    public float videoAspectRatio;


    /**
     * Centroid of all pointers at the previous touch event; onTouch pans by the difference from
     * it.
     */
    public float lastCenterX;
    public float lastCenterY;

    /**
     * Pointer count at the last touch event, reset to 0 on up or cancel so the next gesture
     * re-anchors the centroid.
     */
    public int pointerCount;

    /**
     * Radius of the on-screen crop circle; offsetX and offsetY are the top-left corner of its
     * bounding square in view coordinates.
     */
    public float circleRadius;

    public float offsetX;
    public float offsetY;

    public String videoPath;

    public ResizableVideoView(Context context) {
        this(context, null);
    }

    public ResizableVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResizableVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view is its own surface listener and touch listener, and the scale detector sends
        // pinch callbacks back to onScale.
        setSurfaceTextureListener(this);

        taskScheduler = new CompositeDisposable();
        this.player = new VideoPlayer();
        this.scaleDetector = new ScaleGestureDetector(context, this);
        this.setOnTouchListener(this);
    }

    /**
     * Gives the on-screen bounds of the video after pan, zoom and flip. mapRect returns the
     * bounding box, so a flipped matrix still yields a positive width and height.
     */
    private RectF getTextureContentRectF() {
        RectF r = new RectF(0, 0, viewWidth, viewHeight);
        transformMatrix.mapRect(r);
        return r;
    }


    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        float[] values = new float[9];
        transformMatrix.getValues(values);
        timber.log.Timber.d("%s:%s", values[Matrix.MSCALE_X], values[Matrix.MSCALE_Y]);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The scale detector sees every event first, so one two-finger move can both zoom and pan.
        this.scaleDetector.onTouchEvent(event);
        int count = event.getPointerCount();
        float cxSum = 0, cySum = 0;

        for (int i = 0; i < count; i++) {
            cxSum += event.getX(i);
            cySum += event.getY(i);
        }

        // The centroid is the average of all pointer positions, so a pan follows the middle of the
        // fingers.
        float cx = cxSum / count;
        float cy = cySum / count;

        // When a finger lands or lifts, the centroid jumps. Re-anchoring stops that jump from
        // becoming a pan. With one finger at (100,100), a second landing at (300,100) moves the
        // centroid to (200,100); without this reset the video would shift 100 px.
        if (count != pointerCount) {
            lastCenterX = cx;
            lastCenterY = cy;
            pointerCount = count;
        }


        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float dx = cx - lastCenterX;
                float dy = cy - lastCenterY;
                // The translation is applied after the existing transform, in view pixels, so the
                // video moves exactly as far as the fingers whatever the zoom.
                transformMatrix.postTranslate(dx, dy);

                applyTransform();

                lastCenterX = cx;
                lastCenterY = cy;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                pointerCount = 0;
                break;
        }

        float[] values = new float[9];
        transformMatrix.getValues(values);
        timber.log.Timber.d("%s:%s", values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
        // Consumes every event, so the gesture stream keeps coming.
        return true;
    }

    public interface OnPreparedListener {

    }

    /**
     * clipStarted and clipFinished are set from the ffmpeg listener; the frame loop reads
     * clipFinished to know when missing frames will never appear.
     */
    public boolean clipStarted;
    public boolean clipFinished = false;

    /**
     * Expects (end - start) * fps frames. Start 2, end 5 and fps 10 give count 31, so frames 1 to
     * 30 are processed.
     */
    public void clipFrames(int start, int end, int fps) {
        RectF contentRect = getTextureContentRectF();

        Log.d("dbg123", "clipFrames: " + contentRect.top + "-" + offsetY);
        float right = contentRect.right - offsetX;
        float bottom = contentRect.bottom - offsetY;


        // Maps the on-screen circle diameter to the 672-pixel output; a radius of 200 gives 672 /
        // 400 = 1.68.
        float outputScale = 672 / (circleRadius * 2);


        // The video's bounds relative to the circle's bounding square, in output pixels. They can
        // fall outside 0..672 when the video is larger than the circle. For example, a content
        // left of 50 with offsetX 100 gives (50 - 100) * 1.68 = -84.
        int copyLeft = (int) ((contentRect.left - offsetX) * outputScale);
        int copyTop = (int) ((contentRect.top - offsetY) *  outputScale);
        int copyRight = (int) (right * outputScale);
        int copyBottom = (int) (bottom * outputScale);

        Rect rect = new Rect(copyLeft, copyTop, copyRight, copyBottom);

        // ffmpeg writes its JPEGs here; the subscriber at the end deletes this folder.
        String folderPath = String.format("%s/%s/", App.instance.getMediaFolder(), "clipvideo");
        File folder = new File(folderPath);
        // mkdirs creates the media folder too, which a first send may not find.
        if (!folder.exists()) {
            folder.mkdirs();
        }

        String saveFolder = String.format("%s/%s/", App.instance.getMediaFolder(), "clipimage");
        File saveFolderFile = new File(saveFolder);
        if (!saveFolderFile.exists()) {
            // mkdir creates only the last level, which relies on the media folder already
            // existing.
            saveFolderFile.mkdir();
        }

        // Cleared before ffmpeg starts, so the loop cannot see a previous run's end.
        clipFinished = false;
        FFmpegCmd.OnHandleListener listener = new FFmpegCmd.OnHandleListener() {
            @Override
            public void onBegin() {
                clipStarted = true;
            }

            @Override
            public void onEnd(int resultCode) {
                clipFinished = true;
            }
        };

        // The loop below reads the frames as folderPath + n + ".jpg", starting at 1.
        FFmpegCmd.execute(FFmpegUtil.videoToImage(videoPath, start, end - start, fps, folderPath), listener);

        taskScheduler.add(Observable.fromCallable(() ->{
            // Starts from the identity matrix. Each flip sets a -1 scale on its axis and shifts by
            // the video size, so the mirrored image lands back in positive coordinates.
            Matrix mirror = new Matrix();
            float[] mirrorValues = { 1, 0, 0, 0, 1, 0, 0, 0, 1 };
            mirror.setValues(mirrorValues);
            if (flippedVertical) {
                mirrorValues[Matrix.MSCALE_Y] = -1;
                mirror.setValues(mirrorValues);
                mirror.postTranslate(0, this.videoHeight);
            }
            if (flippedHorizontal) {
                mirrorValues[Matrix.MSCALE_X] = -1;
                mirror.setValues(mirrorValues);
                mirror.postTranslate(this.videoWidth, 0);
            }

            int count = (end - start) * fps + 1;
            int i = 1;
            // A missing frame is waited for while ffmpeg is still running; once it has ended, the previous frame is reused
            while (i < count) {
                // Read before the files are checked: once ffmpeg has ended, a missing frame stays missing.
                boolean ended = clipFinished;
                File fileToCheck = new File(folderPath + i + ".jpg");
                // ffmpeg writes the frames in order, so a frame is complete once the next one exists.
                if (fileToCheck.exists() && (ended || new File(folderPath + (i + 1) + ".jpg").exists())) {
                    // Memory and disk caching are off, so a file name reused by a later run is
                    // decoded again. get() blocks this io thread until decoding finishes.
                    RequestBuilder<Drawable> frameRequest = AppUtils.with(getContext()).load(folderPath + i + ".jpg");
                    frameRequest.skipMemoryCache(true);
                    frameRequest.diskCacheStrategy(DiskCacheStrategy.NONE);

                    Bitmap frame = ((BitmapDrawable)frameRequest.submit().get()).getBitmap();

                    // filter = true smooths the bitmap when the mirror matrix is applied.
                    Bitmap mirroredFrame = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), mirror, true);

                    // A transparent 672 square gets a black circle of radius 336 at its center.
                    // SRC_IN then keeps frame pixels only where the circle is, scaled into rect.
                    Bitmap output = Bitmap.createBitmap(672, 672, Bitmap.Config.ARGB_8888);
                    Canvas outputCanvas = new Canvas(output);

                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColor(Color.BLACK);
                    outputCanvas.drawARGB(0,0,0,0);
                    outputCanvas.drawCircle(336, 336, 336, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    outputCanvas.drawBitmap(mirroredFrame, null, rect, paint);

                    // Written under another name first, since the transfer reads i.bin once it exists.
                    File file = new File(saveFolder + i + ".tmp");
                    file.createNewFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    // JPEG at quality 50; the .bin extension is only a name.
                    output.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream);


                    fileOutputStream.flush();
                    fileOutputStream.close();
                    file.renameTo(new File(saveFolder + i + ".bin"));
                } else {
                    if (!ended) {
                        // Leaves i unchanged and loops again at once, polling the same frame until
                        // it appears or ffmpeg ends.
                        continue;
                    }
                    // Frame 1 has no earlier output to copy: ffmpeg ended without any frame, so
                    // the export ends.
                    if (i <= 1) {
                        break;
                    }
                    // Repeats the previous output, so the .bin numbering has no gaps.
                    AppUtils.copyFile(saveFolder + (i - 1) + ".bin", saveFolder + i + ".bin");
                }
                i++;
            }
            return 0;
        }).subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((integer -> {
                    try {
                        String folderPathDel = String.format("%s/%s/", App.instance.getMediaFolder(), "clipvideo");
                        AppUtils.deleteDir(new File(folderPathDel));
                    } catch (Exception e) {
                        Log.d("dbg123", "ResizableVideoView: " + e.getMessage());
                    }
                }))

        );
    }

    /**
     * Same export as the other overload, but each frame also gets the text drawn along pathTexts
     * on top.
     */
    public void clipFrames(int start, int end, int fps, LinkedList<PaintView.PathText> pathTexts) {
        RectF contentRect = getTextureContentRectF();

        Log.d("dbg123", "clipFrames: " + contentRect.top + "-" + offsetY);

        float right = contentRect.right - offsetX;
        float bottom = contentRect.bottom - offsetY;


        float outputScale = 672 / (circleRadius * 2);


        int copyLeft = (int) ((contentRect.left - offsetX) * outputScale);
        int copyTop = (int) ((contentRect.top - offsetY) * outputScale);
        int copyRight = (int) (right * outputScale);
        int copyBottom = (int) (bottom * outputScale);

        Rect rect = new Rect(copyLeft, copyTop, copyRight, copyBottom);


        for (PaintView.PathText item : pathTexts) {
            // Moves each path into output coordinates: shifted by the circle's offset, then
            // scaled. Text size and stroke width are scaled on the caller's Paint objects, so
            // passing the same list again scales them twice.
            item.path.changeCoordinate(-offsetX, -offsetY, outputScale);
            item.paint.setTextSize(item.paint.getTextSize() * outputScale);
            item.paint.setStrokeWidth(item.paint.getStrokeWidth() * outputScale);
        }

        // The text is drawn and masked once, then reused on every frame.
        Bitmap textBitmap = Bitmap.createBitmap(672,
                672, Bitmap.Config.ARGB_8888);
        Canvas textCanvas = new Canvas(textBitmap);
        // Clears no paint flags and sets anti-alias and bitmap filtering for every draw on this
        // canvas.
        textCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        textCanvas.drawColor(Color.TRANSPARENT);
        for (PaintView.PathText p : pathTexts) {

            textCanvas.drawTextOnPath(p.text, p.path, 0, 0, p.paint);
        }


        Bitmap textOverlay = Bitmap.createBitmap(672, 672, Bitmap.Config.ARGB_8888);
        Canvas overlayCanvas = new Canvas(textOverlay);
        Paint maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(Color.BLACK);
        overlayCanvas.drawARGB(0,0,0,0);
        // The same circular SRC_IN mask as the frames, so text outside the circle is dropped.
        overlayCanvas.drawCircle(336, 336, 336, maskPaint);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        overlayCanvas.drawBitmap(textBitmap, null, new Rect(0, 0, 672, 672), maskPaint);


        String folderPath = String.format("%s/%s/", App.instance.getMediaFolder(), "clipvideo");
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        String saveFolder = String.format("%s/%s/", App.instance.getMediaFolder(), "clipimage");
        File saveFolderFile = new File(saveFolder);
        if (!saveFolderFile.exists()) {
            saveFolderFile.mkdir();
        }

        clipFinished = false;
        FFmpegCmd.OnHandleListener listener = new FFmpegCmd.OnHandleListener() {
            public void onBegin() {
                clipStarted = true;
            }

            public void onEnd(int resultCode) {
                clipFinished = true;
            }
        };

        FFmpegCmd.execute(FFmpegUtil.videoToImage(videoPath, start, end - start, fps, folderPath), listener);

        taskScheduler.add(Observable.fromCallable(() ->{
            Matrix mirror = new Matrix();
            float[] mirrorValues = { 1, 0, 0, 0, 1, 0, 0, 0, 1 };
            mirror.setValues(mirrorValues);
            if (flippedVertical) {
                mirrorValues[Matrix.MSCALE_Y] = -1;
                mirror.setValues(mirrorValues);
                mirror.postTranslate(0, this.videoHeight);
            }
            if (flippedHorizontal) {
                mirrorValues[Matrix.MSCALE_X] = -1;
                mirror.setValues(mirrorValues);
                mirror.postTranslate(this.videoWidth, 0);
            }

            int count = (end - start) * fps + 1;
            int i = 1;
            // A missing frame is waited for while ffmpeg is still running; once it has ended, the previous frame is reused
            while (i < count) {
                // Read before the files are checked: once ffmpeg has ended, a missing frame stays missing.
                boolean ended = clipFinished;
                File fileToCheck = new File(folderPath + i + ".jpg");
                // ffmpeg writes the frames in order, so a frame is complete once the next one exists.
                if (fileToCheck.exists() && (ended || new File(folderPath + (i + 1) + ".jpg").exists())) {
                    RequestBuilder<Drawable> frameRequest = AppUtils.with(getContext()).load(folderPath + i + ".jpg");
                    frameRequest.skipMemoryCache(true);
                    frameRequest.diskCacheStrategy(DiskCacheStrategy.NONE);

                    Bitmap frame = ((BitmapDrawable)frameRequest.submit().get()).getBitmap();

                    Bitmap mirroredFrame = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), mirror, true);

                    Bitmap output = Bitmap.createBitmap(672,
                            672, Bitmap.Config.ARGB_8888);
                    Canvas outputCanvas = new Canvas(output);

                    Paint framePaint = new Paint();
                    framePaint.setAntiAlias(true);
                    framePaint.setColor(Color.BLACK);
                    outputCanvas.drawARGB(0,0,0,0);
                    outputCanvas.drawCircle(336, 336, 336, framePaint);
                    framePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    outputCanvas.drawBitmap(mirroredFrame, null, rect, framePaint);

                    Paint overlayPaint = new Paint();
                    overlayPaint.setAlpha(255);
                    // Drawn with the default source-over mode, so the text sits on top of the
                    // masked frame.
                    outputCanvas.drawBitmap(textOverlay, null, new Rect(0, 0, 672,
                            672), overlayPaint);


                    // Written under another name first, since the transfer reads i.bin once it exists.
                    File file = new File(saveFolder + i + ".tmp");
                    file.createNewFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    output.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream);


                    fileOutputStream.flush();
                    fileOutputStream.close();
                    file.renameTo(new File(saveFolder + i + ".bin"));
                } else {
                    if (!ended) {
                        continue;
                    }
                    if (i <= 1) {
                        break;
                    }
                    AppUtils.copyFile(saveFolder + (i - 1) + ".bin", saveFolder + i + ".bin");
                }
                i++;
            }
            return 0;
        }).subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((integer -> {
                    try {
                        String folderPathDel = String.format("%s/%s/", App.instance.getMediaFolder(), "clipvideo");
                        AppUtils.deleteDir(new File(folderPathDel));
                    } catch (Exception e) {
                        Log.d("dbg123", "ResizableVideoView: " + e.getMessage());
                    }
                }))

        );
    }

    /**
     * Closes playback but keeps the player object; releasePlayer resets it and drops the
     * reference.
     */
    public void release() {
        if (this.player != null) {
            this.player.close();
        }
    }

    public void seekTo(long progress) {
        if (this.player != null)
            this.player.seekTo(progress);
    }

    /**
     * Restarts playback from startSec, for when the end of the range has moved.
     */
    public void playFrom(int startSec) {
        if (this.player != null)
            this.player.seekTo(startSec);
    }

    /**
     * Reads the video size synchronously, so player must not be null here.
     */
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        this.videoInfo = this.player.getInfo(this.videoPath);
        this.videoHeight = this.videoInfo.getHeight();
        this.videoWidth = this.videoInfo.getWidth();
        this.videoAspectRatio = this.videoWidth / this.videoHeight;
        Log.d("dbg123", "init: " + String.format("%s-%s", this.videoWidth, this.videoHeight));
        // The fit waits for the next layout, because circleRadius and the view size come from
        // onLayout.
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once, so the fit runs only once per call.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                float scaleW, scaleH;
                // Portrait video fills the circle's width; other video fills its height. The
                // TextureView stretches content to the view, so each axis is rescaled on its own.
                // For a 1080x1920 view (diameter 667.44) and 1920x1080 video: scaleW = 1.778 *
                // 667.44 / 1080 ≈ 1.099 and scaleH = 667.44 / 1920 ≈ 0.348. That gives 1186.6 x
                // 667.4 px content, exactly as tall as the circle.
                if (videoWidth < videoHeight) {// 竖版都按宽度铺满
                    scaleW = circleRadius * 2 / viewWidth;
                    scaleH = circleRadius * 2 / videoAspectRatio / viewHeight;
                } else {
                    scaleW = videoAspectRatio * (circleRadius * 2) / viewWidth;
                    scaleH = circleRadius * 2 / viewHeight;
                }
                Log.d("dbg123", "onGlobalLayout: " + String.format("%f-%f", scaleW, scaleH));

                // postScale multiplies onto any existing transform, so a second call scales the
                // current view again instead of resetting it.
                transformMatrix.postScale(scaleW, scaleH, viewWidth / 2, viewHeight / 2);
                setTransform(transformMatrix);
            }
        });
    }

    public boolean isPlaying() {
        if (this.player != null) {
            // Any non-negative play status counts as playing.
            return this.player.getPlayStatus() >= 0;
        }

        return false;
    }

    public boolean isStopped() {
        if (this.player != null) {
            return this.player.getStopStatus() == 1;
        }

        return false;
    }

    public void togglePlayPause() {
        if (this.player != null) {
            this.player.stopOrPlay();
        }
    }

    /**
     * Afterwards every null-checked method is a no-op until a new surface creates a player.
     */
    public void releasePlayer() {
        if (this.player != null) {
            this.player.reset();
            this.player = null;
        }
    }

    public void startPlayback() {
        if (this.player == null || this.videoPath.isEmpty()) {
            return;
        }

        this.taskScheduler.add(Observable.fromCallable(() -> {
            // Blocks the io thread in 20 ms steps until onSurfaceTextureAvailable has attached a
            // surface.
            while (!surfaceReady) {
                Thread.sleep(20);
            }

            try {
                if (player.getPlayStatus() < 0) {
                    player.playing(videoPath);
                } else {
                    // A player that is still active is closed, then polled until its status drops
                    // below 0, so only one playback runs at a time.
                    player.close();
                    while (player.getPlayStatus() >= 0) {
                        Thread.sleep(20);
                    }
                    player.playing(videoPath);
                }
            } catch (Exception e) {
            }
            return 0;
        }).subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((i -> {

                })));
    }

    public long getCurrentPosition() {
        if (this.player == null) {
            return 0;
        }

        return this.player.getCurrentPosition();
    }

    public VideoInfo getVideoInfo() {
        return this.videoInfo;
    }

    /**
     * Negating the Y scale mirrors about the origin, and the content height shifts it back. With
     * ty 100 and height 600, negating gives the span -500..100, and the +600 shift restores
     * 100..700. When flipping back the sign is positive, so the shift is -600.
     */
    public void flipVertical() {
        flippedVertical = !flippedVertical;
        RectF trs = getTextureContentRectF();

        float[] vals = new float[9];
        transformMatrix.getValues(vals);
        vals[Matrix.MSCALE_Y] *= -1;
        transformMatrix.setValues(vals);
        transformMatrix.postTranslate(0, trs.height() * (vals[Matrix.MSCALE_Y] < 0 ? 1 : -1));

        applyTransform();
    }

    public void flipHorizontal() {
        flippedHorizontal = !flippedHorizontal;
        RectF trs = getTextureContentRectF();

        float[] vals = new float[9];
        transformMatrix.getValues(vals);
        vals[Matrix.MSCALE_X] *= -1;
        transformMatrix.setValues(vals);
        transformMatrix.postTranslate(trs.width() * (vals[Matrix.MSCALE_X] < 0 ? 1 : -1), 0);

        applyTransform();
    }

    /**
     * getSuperclass is TextureView only while this class is used directly. If the method is not
     * found, the stack trace is printed and setTransform alone takes effect.
     */
    public final void applyTransform() {
        setTransform(transformMatrix);
        // Forces TextureView to apply the new matrix right away
        try {
            //noinspection JavaReflectionMemberAccess
            Method m = this.getClass().getSuperclass().getDeclaredMethod("applyTransformMatrix");
            m.setAccessible(true);
            m.invoke(this);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The circle's diameter is 0.618 of the shorter side, centered. A 1080x1920 view gives
        // radius 333.72, offsetX 206.28 and offsetY 626.28.
        if (changed) {
            this.viewWidth = this.getWidth();
            this.viewHeight = this.getHeight();
            this.circleRadius = Math.min(viewWidth, viewHeight) * 0.618f / 2;
            offsetX = (viewWidth - circleRadius * 2) / 2;
            offsetY = (viewHeight - circleRadius * 2) / 2;
            Log.d("dbg123", "onLayout: " + (circleRadius * 2));
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float factor = detector.getScaleFactor();
        // The factor is the change since the last callback, so the scales compound. Scaling about
        // the focus point keeps the spot under the fingers fixed.
        transformMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());

        applyTransform();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector keep sending onScale for this gesture.
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A player dropped by an earlier surface destruction is recreated here.
        if (this.player == null) {
            this.player = new VideoPlayer();
        }

        this.player.setSurface(new Surface(surface));
        surfaceReady = true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the view release the SurfaceTexture itself.
        this.releasePlayer();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {

    }

    public void setOnProgressListener(OnLWProgressListener listener) {
        // No null check: call this while a player exists.
        player.setOnProgressListener(listener);
    }
}
