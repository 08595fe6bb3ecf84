/*
 * Drives the text-painting screen from a video editor: PaintsActivity is built from the intent the
 * editor starts, strokes are drawn, undone and cleared, and colour, pattern, size, font and style
 * are set through their dialogs. The stroke list is then handed back to the editor and sent to the
 * simulated fan. A second edit, of a picture, must start with no strokes and reach the fan the
 * same way. The media helpers, `click`, `drag` and `fan` are inherited from MediaTestBase.
 */
package com.dorvevex.holofan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.view.ColorPickerDialog;
import app.view.NumberPickerDialog;

import com.dorvevex.holofan.activity.EditMediaActivity;
import com.dorvevex.holofan.activity.PaintsActivity;
import com.dorvevex.holofan.fragment.EditImageMediaFragment;
import com.dorvevex.holofan.fragment.EditVideoMediaFragment;
import com.dorvevex.holofan.view.PaintView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PaintsActivityTest extends MediaTestBase {

    /**
     * Sends a down and then an up 50 ms later at the same point, in the view's own coordinates, so
     * the view sees one tap with no movement.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Opens the number picker behind that button, scrolls it to index and presses OK. */
    private static void pick(View button, int index) {
        click(button);
        NumberPickerDialog dialog = (NumberPickerDialog) ShadowDialog.getLatestDialog();
        // Reports a change from the dialog's current value to the index, as a scroll of the picker
        // would, so OK confirms that index.
        dialog.onValueChange(dialog.picker, dialog.currentValue, index);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void textLaidAlongStrokesGoesIntoTheSentFrames() throws Exception {
        video("clip.mp4", "1", "96x96", "15");
        EditMediaActivity activity = pickLocal("clip.mp4");
        EditVideoMediaFragment editor = videoEditor(activity);
        click(activity.findViewById(R.id.drawtext));
        Intent request = shadowOf(activity).getNextStartedActivity();
        // The intent the editor started is replayed through Robolectric, so PaintsActivity gets
        // the same extras it would get on a device.
        PaintsActivity paints = Robolectric.buildActivity(PaintsActivity.class, request).setup().get();
        PaintView view = paints.paintView;
        // The paint view's text starts as the edit field's hint and then follows what is typed.
        assertEquals(paints.editText.getHint().toString(), view.text);
        paints.editText.setText("Hi");
        assertEquals("Hi", view.text);

        // Each drag adds one undo entry, so two drags give two entries. Backout drops only the
        // last one, and clear empties the list.
        drag(view, 20, 100, 200, 100);
        drag(view, 20, 200, 200, 200);
        assertEquals(2, view.undoList.size());
        click(paints.backoutButton);
        assertEquals(1, view.undoList.size());
        click(paints.clearButton);
        assertTrue(view.undoList.isEmpty());

        // Colour: a tap on the hue ring, then on the centre to confirm.
        click(paints.colorText);
        ColorPickerDialog colors = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        View ring = ((ViewGroup) colors.findViewById(android.R.id.content)).getChildAt(0);
        int cx = ColorPickerDialog.ColorPickerView.centerX;
        int cy = ColorPickerDialog.ColorPickerView.centerY;
        // A point 0.84 of the ring radius below the centre falls on the hue ring. The second tap,
        // on the centre, confirms, and the chosen colour must then reach the text paint and the
        // colour label.
        tap(ring, cx, cy + ColorPickerDialog.ColorPickerView.ringRadius * 0.84f);
        tap(ring, cx, cy);
        assertNotEquals(Color.WHITE, paints.paintColor);
        assertEquals(paints.paintColor, view.textPaint.getColor());
        assertEquals(paints.paintColor, paints.colorText.getCurrentTextColor());

        click(paints.patternText);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.click_stroke));
        assertEquals("Pattern(Stroke)", paints.patternText.getText().toString());
        // The size picker comes back from saved state scrolled to 19; OK reports that.
        click(paints.sizeText);
        NumberPickerDialog size = (NumberPickerDialog) ShadowDialog.getLatestDialog();
        Bundle state = size.onSaveInstanceState();
        state.putInt("currentValue", 19);
        size.onRestoreInstanceState(state);
        click(size.getButton(AlertDialog.BUTTON_POSITIVE));
        // Index 19 is shown as 100, and the same 100 becomes the text size checked below.
        assertEquals("Size(100)", paints.sizeText.getText().toString());
        // Font index 2 gives Monospace and style index 0 gives Bold, as the labels assert.
        pick(paints.fontText, 2);
        assertEquals("Font(Monospace)", paints.fontText.getText().toString());
        pick(paints.styleText, 0);
        assertEquals("Style(Bold)", paints.styleText.getText().toString());

        assertEquals(100f, view.textPaint.getTextSize(), 0);
        assertEquals(Typeface.MONOSPACE, view.typeface);
        assertEquals(Typeface.BOLD, view.typefaceStyle);
        // Clear emptied the list, so this stroke is its only entry, and it must carry the typed
        // text and a stroke-style paint.
        drag(view, 20, 150, 250, 150);
        assertEquals("Hi", view.undoList.getFirst().text);
        assertEquals(Paint.Style.STROKE, view.undoList.getFirst().paint.getStyle());

        // The action finishes PaintsActivity and leaves its very list object in
        // EditMediaActivity.paintHistory. Robolectric does not route results between activities on
        // its own, so the result is handed to the editor with receiveResult.
        click(paints.actionButton);
        assertTrue(paints.isFinishing());
        assertSame(view.undoList, EditMediaActivity.paintHistory);
        shadowOf(activity).receiveResult(request, shadowOf(paints).getResultCode(), shadowOf(paints).getResultIntent());
        assertEquals(1, editor.mCircleView.paths.size());

        // Sending finishes the editor, for which the test waits up to 30 s. The fan must then hold
        // 15 frames, the count asserted for this clip.
        click(activity.findViewById(R.id.title_action));
        assertTrue(AppHost.waitFor(activity::isFinishing, 30000));
        assertEquals(15, fan.getFramesReceived());

        // The next edit starts with no strokes; the picture editor takes them the same way, and
        // the second send reaches the fan too.
        picture("red.jpg", 400, 300, 0xFF0000);
        EditMediaActivity second = pickLocal("red.jpg");
        assertTrue(EditMediaActivity.paintHistory.isEmpty());
        EditImageMediaFragment pictureEditor = (EditImageMediaFragment) second.mediaSender;
        assertTrue(AppHost.waitFor(() -> pictureEditor.mBackground.getDrawable() != null, 5000));
        click(second.findViewById(R.id.drawtext));
        request = shadowOf(second).getNextStartedActivity();
        paints = Robolectric.buildActivity(PaintsActivity.class, request).setup().get();
        drag(paints.paintView, 20, 100, 200, 100);
        click(paints.actionButton);
        shadowOf(second).receiveResult(request, shadowOf(paints).getResultCode(), shadowOf(paints).getResultIntent());
        assertEquals(1, pictureEditor.mCircleView.paths.size());
        click(second.findViewById(R.id.title_action));
        assertTrue(AppHost.waitFor(second::isFinishing, 20000));
        // The picture adds one frame to the earlier 15, and each send left its own playlist name.
        assertEquals(16, fan.getFramesReceived());
        assertEquals(2, fan.getPlaylistNames().size());
    }
}
