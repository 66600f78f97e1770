/*
 * Launches the app as a user would, against a local Drive server: first start, the getting-started
 * button, then a second start. For each screen, show waits for the main thread to settle, prints
 * the screen's visible texts and draws its window into a PNG. collectTexts walks the view tree
 * depth first.
 */
package com.welnotia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import localdrive.LocalDriveServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (see README), not a test: starts the app in its host as a user would, twice,
 * printing what each screen shows and writing a screenshot of it under target/start/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTest {

    @Test
    public void start() throws IOException {
        LocalDriveServer drive = new LocalDriveServer(new File("target/start/drive"));
        // The address the server answers goes into drive.root.url before any screen starts, and
        // the finally block stops the server even if a screen fails.
        System.setProperty("drive.root.url", drive.start());
        try {
            Activity first = AppHost.start();
            show("1-first-start", first);
            AppHost.click(first.findViewById(R.id.buttonGetStarted));
            show("2-after-getting-started", AppHost.follow(first));
            show("3-second-start", AppHost.start());
        } finally {
            drive.stop();
        }
    }

    static void show(String name, Activity screen) throws IOException {
        // Pending main-thread work runs first, so the texts and the drawing are of the settled
        // screen.
        AppHost.idle();
        View root = screen.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + name + ": " + screen.getClass().getSimpleName() + texts);
        // The bitmap takes the laid-out window size; with the configured qualifiers the screen is
        // 720 by 1280 pixels (360dp by 640dp at xhdpi's factor of 2).
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/start/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getAbsolutePath());
    }

    static void collectTexts(View view, StringBuilder texts) {
        // A view that is not visible is skipped with its whole subtree, and empty texts are left
        // out, so each printed line is one visible, non-empty TextView, in tree order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.append("\n   | ").append(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
