/*
 * Gives the PaintView an offscreen ARGB_8888 bitmap matching its current size, plus a canvas that
 * draws into it. The draw filter's second argument sets the antialias and bitmap-filter flags on
 * each paint used. It reads the view's width and height, so it must run after layout; a zero size
 * makes createBitmap throw.
 */
package app.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.dorvevex.holofan.view.PaintView;

public class PaintViewInitializer implements Runnable {
	
	public final PaintView view;

	public PaintViewInitializer(PaintView view) {
		this.view = view;
	}
	
	@Override
	public void run() {
		this.view.bitmap = Bitmap.createBitmap(this.view.getWidth(), this.view.getHeight(), Bitmap.Config.ARGB_8888);
		this.view.canvas = new Canvas(this.view.bitmap);
		this.view.canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		this.view.canvas.drawColor(Color.TRANSPARENT);
	}
}
