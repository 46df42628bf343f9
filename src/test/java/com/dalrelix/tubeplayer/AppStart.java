/*
 * Robolectric test that drives a full launch through AppSystem and waits for the main activity. It
 * then pumps three seconds more, lists the visible texts and renders the decor view into a PNG
 * under target. Native graphics mode makes drawing produce real pixels instead of a blank bitmap.
 */
package com.dalrelix.tubeplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;

/** The start: runs the app as a user starts it until the main screen shows, prints it and writes a PNG of it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppSystem system = new AppSystem();
        system.launch();
        system.until(() -> system.find(SnapTubeMainActivity.class) != null);
        // Pumping on after main appears lets queued looper work and background results land before
        // the screen is captured.
        system.pump(3000);
        View screen = system.find(SnapTubeMainActivity.class).getWindow().getDecorView();
        System.out.println("Main screen shows: " + AppSystem.texts(screen, new ArrayList<>()));
        // The bitmap takes the laid-out size of the decor view; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/main-screen.png");
        // Stops activities, the service and the catalogue server so the next test starts fresh.
        system.stop();
    }
}
