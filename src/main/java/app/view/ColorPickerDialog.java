/*
 * Shows a color chooser in a dialog: a hue ring, a swatch in its center and a
 * black-to-color-to-white bar below it. Dragging on the ring sets the hue, and dragging on the bar
 * sets the shade. Pressing the swatch and releasing inside it reports the color and closes the
 * dialog. onMeasure scales the static geometry fields and builds arcPath, and onDraw and
 * onTouchEvent both read them, so a measure pass must come before the first draw. Because those
 * fields are static, every ColorPickerView shares them.
 */
package app.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import app.util.HexUtils;

import com.dorvevex.holofan.R;

public class ColorPickerDialog extends Dialog {

	public ColorListener listener;
	public int initialColor;

	public interface ColorListener {
		void onColorPicked(int color);
	}

	public ColorPickerDialog(Context context, ColorListener listener, int color) {
		super(context);

		this.listener = listener;
		initialColor = color;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Wraps the caller's listener so that a pick also dismisses the dialog; the caller is told
		// first.
		ColorListener dismissingListener = new ColorListener() {

			@Override
			public void onColorPicked(int color) {
				listener.onColorPicked(color);
				dismiss();
			}
		};
		setContentView(new ColorPickerView(this.getContext(), dismissingListener, this.initialColor));
		setTitle(R.string.color_pick);
	}

	public static class ColorPickerView extends View {

		public Paint ringPaint;
		public int[] gradientColors;
		public Paint gradientPaint;
		public Paint centerPaint;
		public Paint colorPaint;
		public boolean centerSelected;
		public ColorListener listener;
		public final int[] hueColors;
		/**
		 * These starting values only hold until onMeasure rescales them from the view's width.
		 */
		public static int centerX = 110;
		public static int centerY = 100;
		public static int ringRadius = 100;
		public static int centerRadius = 32;
		public boolean inGradientArea;
		public boolean centerPressed;

		public Paint textPaint;
		public String label;
		public Path arcPath;

		public ColorPickerView(Context context, ColorListener listener, int color) {

			super(context);
			this.listener = listener;

			// Red is at both ends so the sweep joins without a seam; the touch code divides the
			// angle by 2π to find a position in this same array.
			hueColors = new int[]{Color.RED,Color.MAGENTA,Color.BLUE,Color.CYAN,
					Color.GREEN,Color.YELLOW,Color.RED};

			// Centered at the origin because onDraw moves the canvas to the ring's center before
			// drawing the ring.
			SweepGradient sweepGradient = new SweepGradient(0, 0, hueColors, null);

			ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			ringPaint.setShader(sweepGradient);
			ringPaint.setStyle(Paint.Style.STROKE);
			ringPaint.setStrokeWidth(32);

			gradientColors = buildGradientColors(color);
			LinearGradient gradient = new LinearGradient(0, 0, centerX * 2, 0,
					gradientColors, null, Shader.TileMode.CLAMP);

			gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			gradientPaint.setStyle(Paint.Style.STROKE);
			gradientPaint.setShader(gradient);
			gradientPaint.setStrokeWidth(32);

			centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// centerPaint holds the color being chosen, and colorPaint holds the hue last taken
			// from the ring, which seeds the bar.
			centerPaint.setColor(color);
			centerPaint.setStrokeWidth(6);

			colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			colorPaint.setColor(color);
			colorPaint.setStrokeWidth(6);

			textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
			textPaint.setStrokeWidth(2);
			textPaint.setAntiAlias(true);
			textPaint.setColor(Color.BLACK);
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setTextSize(40);
			textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			textPaint.setStrokeJoin(Paint.Join.ROUND);
			textPaint.setStrokeCap(Paint.Cap.ROUND);

			label = getResources().getString(R.string.all_ok);
		}

		/**
		 * Rounds the scaled difference and adds it back to a: a=255, b=0, t=0.5 gives
		 * round(-127.5)=-127, plus 255, which is 128.
		 */
		public final int lerp (int a, int b, float t) {
			return Math.round(t * (b - a)) + a;
		}

		/*
		 * 此方法用于在内置颜色数组中线性插值出位于指定位置的颜色值
		 * `position` 是位置（比例），整齐区间为[0,1]
		 */
		public final int interpolateColor (int[] colors, float position) {

			// Positions at or outside either end return the end colors, so a can never reach the
			// last index.
			if (position <= 0) return colors[0];
			if (position >= 1) return colors[colors.length - 1];

			// Maps the position onto the gaps between stops: with 7 hue colors, 0.25 becomes 1.5,
			// so a=1 and t=0.5, halfway from magenta to blue, which gives (128, 0, 255).
			position *= colors.length - 1;
			int a = (int) position;
			float t = position - a;
			int color1 = colors[a];
			int color2 = colors[a + 1];

			return Color.argb(lerp(Color.alpha(color1), Color.alpha(color2), t),
					lerp(Color.red(color1), Color.red(color2), t),
					lerp(Color.green(color1), Color.green(color2), t),
					lerp(Color.blue(color1), Color.blue(color2), t));
		}

		/*
		 * 生成从黑色经指定颜色到白色的渐变色；指定颜色为黑色或白色时只返回黑白两色。
		 */
		public final int[] buildGradientColors (int color) {
			// Black or white input would repeat an end stop, so only two stops are returned.
			if (color == Color.BLACK || color == Color.WHITE)
				return new int[]{Color.BLACK, Color.WHITE};
			return new int[]{Color.BLACK, color, Color.WHITE};
		}

		@Override
		public void onDraw(Canvas canvas) {

			// Setting the radius to centerY minus half the stroke puts the ring's outer edge at
			// the view's top.
			float r = centerY - ringPaint.getStrokeWidth() * 0.5f;

			canvas.translate(centerX, centerY);
			canvas.drawOval(new RectF(-r, -r, r, r), ringPaint);
			canvas.drawCircle(0, 0, centerRadius, centerPaint);

			// Outlines the swatch while it is held: fully opaque with the finger inside, half
			// transparent once it slides out. setAlpha changes the paint's color, so the saved
			// color is put back afterward.
			if (centerPressed) {
				int color = centerPaint.getColor();
				centerPaint.setStyle(Paint.Style.STROKE);

				if (centerSelected) {
					centerPaint.setAlpha(0xff);
				} else {
					centerPaint.setAlpha(0x80);
				}
				float outlineRadius = centerRadius + centerPaint.getStrokeWidth();
				canvas.drawCircle(0, 0, outlineRadius, centerPaint);
				centerPaint.setStyle(Paint.Style.FILL);
				centerPaint.setColor(color);
			}

			// Rebuilt on every draw so the bar follows the hue most recently picked on the ring.
			gradientColors = buildGradientColors(colorPaint.getColor());
			LinearGradient gradient = new LinearGradient(0, 0, centerX * 2, 0,
					gradientColors, null, Shader.TileMode.CLAMP);
			gradientPaint.setShader(gradient);

			// The origin moves back to the left edge at ring-center height, so the bar runs from x
			// 0 to 2·centerX, matching the gradient.
			canvas.translate(-centerX, 0);
			canvas.drawLine(0, (float)(centerY + ringRadius * 0.3),
					centerX * 2, (float)(centerY + ringRadius * 0.3),
					gradientPaint);

			// intToBytes gives alpha, red, green, blue in that order, so indexes 1 to 3 are the
			// RGB channels. The weighted sum picks the label color; pure blue gives 0.114·255 =
			// 29, under 100, so the text is white.
			byte[] array = HexUtils.intToBytes(centerPaint.getColor());
			int[] colors = new int[] {array[1] & 0xff, array[2] & 0xff, array[3] & 0xff};
			int brightness = (int) (colors[0] * 0.299 + colors[1] * 0.587 + colors[2] * 0.114);

			if (brightness < 100) {
				textPaint.setColor(Color.WHITE);
			} else {
				textPaint.setColor(Color.BLACK);
			}

			// Returns to view coordinates, in which arcPath was built.
			canvas.translate(0, -centerY);
			canvas.drawTextOnPath(label, arcPath, 0, 0, textPaint);
		}

		@Override
		public void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {

			// Only 80% of the offered width is used. With a 1000 px spec, width is 800, centerX
			// 400, ringRadius 80000/220 = 363, centerRadius 116 and height 981.
			int width = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.8);
			centerX = width / 2;

			int height = (int) (width * 100 * 2.7 / 2.0 / 110.0);

			ringRadius = width * 100 / 2 / 110;
			centerRadius = (int) (ringRadius * 0.32);
			centerY = ringRadius;
			ringPaint.setStrokeWidth((float) (ringRadius * 0.32));
			gradientPaint.setStrokeWidth((float) (ringRadius * 0.32));
			centerPaint.setStrokeWidth((float) (ringRadius * 0.06));
			colorPaint.setStrokeWidth((float) (ringRadius * 0.06));

			arcPath = new Path();
			// The control point equals the start point, so the path is a straight horizontal line,
			// centerRadius long, just below the ring center. The label is drawn along it.
			arcPath.moveTo(centerX - centerRadius / 2.0F, ringRadius + 18);
			arcPath.quadTo(centerX - centerRadius / 2.0F, ringRadius + 18, centerX + centerRadius / 2.0F, ringRadius + 18);
			this.setMeasuredDimension(width, height);
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {

			// Touch point relative to the ring center.
			float rx = e.getX() - centerX;
			float ry = e.getY() - centerY;
			// A touch exactly on the swatch edge counts as inside.
			boolean inCenter = !(Math.sqrt(rx * rx + ry * ry) > centerRadius);
			// Since centerY equals ringRadius, this is true only below twice the ring radius,
			// where the bar lies.
			boolean inLowerArea = ry > centerY;

			switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The mode is fixed on the down event. Later moves keep editing the ring or
					// the bar even if the finger leaves that area.
					centerPressed = inCenter;
					inGradientArea = inLowerArea;

					// A press outside the swatch falls through to the move case, so the first
					// touch already picks a color.
					if (centerPressed) {
						centerSelected = true;
						invalidate();

						return true;
					}
				case MotionEvent.ACTION_MOVE:
					if (centerPressed) {
						// Skips the redraw when the finger is still on the same side of the swatch
						// edge.
						if (centerSelected == inCenter) {
							return true;
						}
						centerSelected = inCenter;
					}
					else {
						int color;
						float fraction;
						Paint paint;

						if (inGradientArea) {
							// Clamps the absolute x to the bar's width and scales it to 0..1. With
							// centerX 400, x=200 gives 0.25, halfway between black and the hue on
							// a three-stop bar.
							fraction = Math.min(centerX * 2, rx + centerX);
							fraction = Math.max(0, fraction);
							fraction = fraction / (centerX * 2);

							paint = centerPaint;
							color = interpolateColor(gradientColors, fraction);

							paint.setColor(color);
						}
						else {
							// atan2 gives -π..π; dividing by 2π and lifting negatives into 0..1
							// turns it into a position on the ring. A touch straight below the
							// center gives 0.25, the same purple as in the example above.
							fraction = (float) Math.atan2(ry, rx) / 6.283185F;
							if (fraction < 0) fraction += 1;
							color = interpolateColor(hueColors, fraction);
							// A ring pick sets both paints, and the bar is rebuilt from colorPaint
							// on the next draw; a bar pick changes only the swatch, so the bar
							// keeps its hue.
							centerPaint.setColor(color);
							paint = colorPaint;

							paint.setColor(color);
						}
					}
					invalidate();

					return true;
				case MotionEvent.ACTION_UP:
					// A color is reported only for a press that began on the swatch and ended
					// inside it.
					if (centerPressed) {
						if (inCenter) {
							listener.onColorPicked(centerPaint.getColor());
						}

						centerPressed = false;

						invalidate();
					}
					return true;
			}

			// Any other action is consumed without changing state.
			return true;
		}

	}
}
