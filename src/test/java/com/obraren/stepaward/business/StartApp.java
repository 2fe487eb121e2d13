/*
 * Runs as a JUnit test so that Robolectric hosts the app with native graphics, which lets each
 * dialog be drawn into a real bitmap and written as a PNG file. No server address is set here, so
 * requests go to the BuildConfig address unless the JVM was started with the property.
 */
package com.obraren.stepaward.business;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part of starting the app under Robolectric (not a test; see README "Start"): builds the
 * launcher Activity, taps each button, lets the dialog load from the server and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Covers however many buttons the launch screen holds, one dialog per button.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            buttons.getChildAt(i).performClick();
            // A hundred rounds of 20 ms sleep plus 20 ms of looper time, about two seconds of wall
            // time. This gives the background request time to finish and its main-thread callback
            // time to draw.
            for (int wait = 0; wait < 100; wait++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            // Each click opens a new dialog, so the latest one belongs to the button just clicked.
            View view = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            // Sized to the decor view. A view that was never laid out has zero size, and
            // createBitmap rejects that.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // Button i is saved as target/start-(i+1).png, relative to the working directory and
            // made absolute for the printout.
            File file = new File("target/start-" + (i + 1) + ".png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("\"" + ((android.widget.Button) buttons.getChildAt(i)).getText() + "\" dialog: " + file);
        }
    }
}
