/*
 * Checks the wallpaper engine through a WallpaperHost of 320 x 470 pixels, reading and setting the
 * engine's leaves, canvas and bitmaps directly. Frames are stepped by moving the main looper's
 * clock: one FRAME_DELAY runs exactly one frame, while idle() runs only work already due. Settings
 * go through the preferences file MainActivity writes, and a test that changes AppState's static
 * fields puts them back, because every test in the run shares them.
 */
package com.midevex.autumnphotolivewallpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.MotionEvent;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The live wallpaper as the system's wallpaper host runs it. The framework gives the engine a
 * surface only under legacy graphics; pixels can be read only under native graphics.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("com.example.autumframelivewallpaper", 0);

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void framesRunWhileVisibleAndStopWhenHidden() throws Exception {
        WallpaperHost host = new WallpaperHost(320, 470);
        assertEquals(ballservice2.class.getName(), host.info.getServiceName());
        assertEquals(Manifest.permission.BIND_WALLPAPER, host.info.getServiceInfo().permission);
        host.engine.setVisibility(true);
        shadowOf(getMainLooper()).idle();
        ballservice2.BallEngine engine = host.ballEngine();
        // After the first visible idle the background is already scaled to the canvas width and
        // the screen height.
        assertEquals(engine.canvasWidth, engine.scaledBitmap.getWidth());
        assertEquals(engine.screenHeight, engine.scaledBitmap.getHeight());
        Ball fallen = engine.balls.get(0);
        // A leaf moved far below the screen is expected back at y = -100 after one frame, and a
        // leaf at 0 should move by exactly one y_inc step per frame.
        fallen.setY(engine.screenHeight * 2);
        Ball leaf = engine.balls.get(1);
        leaf.setY(0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(BallsPaper.FRAME_DELAY));
        assertEquals(-leaf.getY_inc(), leaf.getY(), 0);
        assertEquals(-100, fallen.getY(), 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(BallsPaper.FRAME_DELAY));
        assertEquals(-2 * leaf.getY_inc(), leaf.getY(), 0);

        host.engine.setVisibility(false);
        // A second of clock time is 25 frame periods; the leaf staying put shows that hiding
        // removed the pending frame instead of letting it run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-2 * leaf.getY_inc(), leaf.getY(), 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bubbleSetsTheLeafCountAndSomeFramesDrawOneLeaf() throws Exception {
        WallpaperHost host = new WallpaperHost(320, 470);
        host.engine.setVisibility(true);
        shadowOf(getMainLooper()).idle();
        ballservice2.BallEngine engine = host.ballEngine();
        Bitmap screen = Bitmap.createBitmap(engine.scaledBitmap.getWidth(), engine.scaledBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        int[] drawn = new int[2];
        // Only the leaves drawBubbles handles get a new y, so counting changed y values gives the
        // number drawn: 10 with "bubble" 0, all 17 with 1.
        for (int bubble = 0; bubble < 2; bubble++) {
            prefs.edit().putInt("bubble", bubble).commit();
            for (int i = 0; i < 17; i++) {
                engine.balls.get(i).setY(10);
            }
            engine.drawBubbles(new Canvas(screen));
            for (int i = 0; i < 17; i++) {
                drawn[bubble] += engine.balls.get(i).getY() != 10 ? 1 : 0;
            }
        }
        assertEquals(10, drawn[0]);
        assertEquals(17, drawn[1]);

        // f1 draws the third leaf's bitmap for every leaf; each leaf turns about its own centre.
        for (int backgroundResId : new int[]{R.drawable.bg, R.drawable.f1}) {
            AppState.backgroundResId = backgroundResId;
            for (int i = 0; i < 17; i++) {
                // Six leaves a row, 50 px apart, rows 130 px apart: leaf 7 sits at (60, 140), and
                // the 17 leaves fill rows of 6, 6 and 5.
                engine.balls.get(i).setX(10 + (i % 6) * 50);
                engine.balls.get(i).setY(10 + (i / 6) * 130);
            }
            engine.drawBubbles(new Canvas(screen));
            for (int i = 0; i < 17; i++) {
                Bitmap leaf = engine.balls.get(backgroundResId == R.drawable.f1 ? 2 : i).getBitmap();
                // The centre pixel is the one a turn about the centre leaves in place, so it can
                // be compared whatever angle each leaf has.
                int centre = leaf.getPixel(leaf.getWidth() / 2, leaf.getHeight() / 2);
                assertEquals("leaf " + i, centre, screen.getPixel(10 + (i % 6) * 50 + leaf.getWidth() / 2, 10 + (i / 6) * 130 + leaf.getHeight() / 2));
            }
        }
        // Restores the static default so later tests do not inherit f1.
        AppState.backgroundResId = R.drawable.bg;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void touchSpeedsUpTheFirstFifteenLeavesUnlessTurnedOff() throws Exception {
        WallpaperHost host = new WallpaperHost(320, 470);
        ballservice2.BallEngine engine = host.ballEngine();
        // Speeds before any touch; a press must take 5 off each of the first 15 leaves only, and
        // the release must give it back.
        float[] speeds = new float[17];
        for (int i = 0; i < 17; i++) {
            speeds[i] = engine.balls.get(i).getY_inc();
        }
        // The same engine runs both rounds, so the second round shows that clearing "touch" alone
        // stops the change.
        for (boolean touch : new boolean[]{true, false}) {
            prefs.edit().putBoolean("touch", touch).commit();
            host.engine.dispatchPointer(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
            shadowOf(getMainLooper()).idle();
            for (int i = 0; i < 17; i++) {
                assertEquals(speeds[i] - (touch && i < 15 ? 5 : 0), engine.balls.get(i).getY_inc(), 0);
            }
            host.engine.dispatchPointer(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50, 0));
            shadowOf(getMainLooper()).idle();
            for (int i = 0; i < 17; i++) {
                assertEquals(speeds[i], engine.balls.get(i).getY_inc(), 0);
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void backgroundIsTheSavedPictureElseBg1() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/cache/atomwallpaper.jpg");
        // With no saved picture the engine falls back to the bg1 drawable, compared by decoded
        // width.
        file.delete();
        WallpaperHost host = new WallpaperHost(320, 470);
        ballservice2.BallEngine engine = host.ballEngine();
        assertEquals(BitmapFactory.decodeResource(context.getResources(), R.drawable.bg1).getWidth(), engine.wallpaperBitmap.getWidth());

        file.getParentFile().mkdirs();
        // Written before visibility changes, so a width of 30 afterwards shows the engine reloads
        // the file on becoming visible and still scales it to the canvas width.
        ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "jpg", file);
        host.engine.setVisibility(true);
        shadowOf(getMainLooper()).idle();
        assertEquals(30, engine.wallpaperBitmap.getWidth());
        assertEquals(engine.canvasWidth, engine.scaledBitmap.getWidth());
    }
}
