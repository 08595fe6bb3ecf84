package com.dorvevex.holofan;

import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import sim.CloudServer;
import sim.FanSimulator;

/**
 * The start (not a test: its name is outside surefire's test patterns): starts the stand-ins, runs the
 * app as Android would for some seconds, prints what the screen shows and saves target/start.png.
 * {@code mvn -B -q test -Dtest=Start}.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {

    @Test
    public void start() throws Exception {
        CloudServer cloud = new CloudServer(new File("stubs/sim/data"), 443);
        FanSimulator fan1 = new FanSimulator("127.0.0.2", "Fan1");
        FanSimulator fan2 = new FanSimulator("127.0.0.3", "Fan2");
        cloud.start();
        fan1.start();
        fan2.start();
        AppHost host = AppHost.start();
        try {
            // Eight seconds of idling give startup, network checks and any dialogs time to appear
            // before the capture.
            host.idle(8000);
            View screen = host.activity().getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas);
            System.out.println("Screen:");
            print(screen);
            Dialog dialog = getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View window = dialog.getWindow().getDecorView();
                // The dialog is drawn centred by shifting the canvas by half the size difference.
                // For example, a 1080x1920 screen and a 900x600 dialog give a shift of (90, 660).
                canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                System.out.println("Dialog:");
                print(window);
            }
            try (OutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/start.png");
        } finally {
            host.stop();
            fan1.stop();
            fan2.stop();
            cloud.stop();
        }
    }

    /** The shown texts, one a line; a checked button is marked [x]. */
    private static void print(View view) {
        // A view that is not shown is skipped together with all its children, so hidden tabs and
        // dialogs print nothing.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            boolean checked = view instanceof CompoundButton && ((CompoundButton) view).isChecked();
            System.out.println("  " + (checked ? "[x] " : "") + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in layout order, so printed lines follow the order of the view
            // tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
