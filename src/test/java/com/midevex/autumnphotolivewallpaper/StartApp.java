/*
 * The splash is polled until it starts the next activity, MainActivity is built from that intent,
 * and the wallpaper engine then runs in a WallpaperHost sized to the display before one frame is
 * drawn to a bitmap. Each step writes a PNG through one of the two save() overloads, the activity
 * one rendering the window's decor view.
 */
package com.midevex.autumnphotolivewallpaper;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, under Robolectric: the launcher activity until it hands over to
 * MainActivity, then the live wallpaper as the wallpaper host runs it. It saves a picture of each
 * screen to target/screens/. It asserts nothing; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Relative to the directory the run starts in; start() creates it first.
     */
    private static final File SCREENS = new File("target/screens");

    private static void save(String name, Bitmap bitmap) throws Exception {
        File file = new File(SCREENS, name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("wrote " + file);
    }

    private static void save(String name, Activity activity) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // Sized to the decor view, so the picture covers the whole window rather than only the
        // content layout.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        save(name, bitmap);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SCREENS.mkdirs();
        SpalshActivity splash = SpalshActivityTest.launch(app);
        // isConnected shows whether the splash is on the offline path or the ad path.
        System.out.println("started " + splash.getLocalClassName() + ", online: " + splash.isConnected);
        save("splash", splash);
        Intent next;
        // Each round passes 100 ms of real time and 100 ms of looper time, since the tests drive
        // the offline hand-over with looper time and the ad path with real sleeps; the loop has no
        // round limit.
        while ((next = SpalshActivityTest.nextStarted()) == null) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(getMainLooper()).idle();
        System.out.println("started " + main.getLocalClassName());
        save("main", main);

        DisplayMetrics display = app.getResources().getDisplayMetrics();
        WallpaperHost host = new WallpaperHost(display.widthPixels, display.heightPixels);
        ballservice2.BallEngine engine = host.ballEngine();
        // Under native graphics the framework gives the engine no surface, so the host reports one.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, display.widthPixels, display.heightPixels);
        host.engine.setVisibility(true);
        // One second of looper time is about 25 frame periods.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("started wallpaper " + engine.getClass().getName() + ", visible: " + engine.isVisible());
        Bitmap frame = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
        // Draws the leaves once more onto a fresh bitmap of display size, and that bitmap is what
        // gets saved.
        engine.drawBubbles(new Canvas(frame));
        save("wallpaper", frame);
    }
}
