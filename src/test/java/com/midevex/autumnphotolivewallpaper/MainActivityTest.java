/*
 * Drives MainActivity as a user would: reached through the offline splash, then touched, clicked
 * and fed a picker result. Native graphics lets drawn pixels be read back and compared with the
 * drawables. Static state shared with the app, AppState and the touch listener's matrix, is set at
 * the start of each test that depends on it, since separate instances do not isolate it.
 */
package com.midevex.autumnphotolivewallpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private ImageView photo;

    @Before
    public void openFromTheSplash() {
        // Offline, the splash hands over to MainActivity after two seconds of looper time, and
        // three seconds leaves a margin. Going through the splash also sets the context dpToPx
        // uses before the frame list lays out.
        SpalshActivityTest.goOffline(app);
        SpalshActivityTest.launch(app);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Built with the exact intent the splash started, then idled so layout and the frame list
        // are complete before any test touches them.
        main = Robolectric.buildActivity(MainActivity.class, SpalshActivityTest.nextStarted()).setup().get();
        shadowOf(getMainLooper()).idle();
        photo = main.findViewById(R.id.photo);
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        // A one-pointer event; passing the same downTime to every event of a gesture keeps them in
        // one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Two fingers: the first stays at (100, 100) and the second is at (x, y). */
    private static void twoFingers(View view, long downTime, int action, float x, float y) {
        // Pointer ids are 0 and 1; for ACTION_POINTER_DOWN the caller also encodes index 1 into
        // the action bits.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        ids[1].id = 1;
        coords[0].x = coords[0].y = 100;
        coords[1].x = x;
        coords[1].y = y;
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 2, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static Bitmap bitmapOf(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void pickedPhotoIsDecodedWithTheSampleSizeAndShown() throws Exception {
        main.findViewById(R.id.pick).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        File file = new File(app.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Sample size 2 turns the 40-pixel width into 20; it is set back to 1 straight after the
        // result arrives, before any assertion can fail and leave it changed.
        AppState.sampleSize = 2;
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppState.sampleSize = 1;
        assertEquals(20, AppState.backgroundBitmap.getWidth());
        assertSame(AppState.backgroundBitmap, bitmapOf(photo));
    }

    @Test
    public void dragMovesThePhoto() {
        photo.setImageBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        // The matrix is static on MatrixTouchListener, so without this reset it would still hold
        // another test's moves.
        MatrixTouchListener.matrix.reset();
        View wallpaperFrame = main.findViewById(R.id.wallpaper_frame);
        long down = SystemClock.uptimeMillis();
        // Events go to the parent frame, not the photo view, and still move the photo: dragging
        // from (10, 10) to (40, 30) gives a translation of (30, 20).
        touch(wallpaperFrame, down, MotionEvent.ACTION_DOWN, 10, 10);
        touch(wallpaperFrame, down, MotionEvent.ACTION_MOVE, 40, 30);
        touch(wallpaperFrame, down, MotionEvent.ACTION_UP, 40, 30);
        float[] values = new float[9];
        photo.getImageMatrix().getValues(values);
        assertEquals(30, values[Matrix.MTRANS_X], 0);
        assertEquals(20, values[Matrix.MTRANS_Y], 0);
    }

    @Test
    public void fingersCloseTogetherTurnThePhotoOnlyByTheirAngle() {
        photo.setImageBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        MatrixTouchListener.matrix.reset();
        long down = SystemClock.uptimeMillis();
        touch(photo, down, MotionEvent.ACTION_DOWN, 100, 100);
        // The fingers start at (100, 100) and (200, 100), 100 px apart.
        twoFingers(photo, down, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 200, 100);
        float[] once = new float[9];
        float[] twice = new float[9];
        // The second finger ends about 7 px from the first (square root of 50). Sending the same
        // position twice must leave the matrix exactly as after the first, so a repeated event
        // adds no further turn or zoom.
        twoFingers(photo, down, MotionEvent.ACTION_MOVE, 105, 105);
        photo.getImageMatrix().getValues(once);
        twoFingers(photo, down, MotionEvent.ACTION_MOVE, 105, 105);
        photo.getImageMatrix().getValues(twice);
        assertArrayEquals(once, twice, 0.001f);
    }

    @Test
    public void tapOrLongPressOnAFrameSelectsAndShowsIt() {
        RecyclerView frames = main.findViewById(R.id.frames);
        for (int i : new int[]{2, 3}) {
            // Child 2 gets a tap and child 3 a long press, released only after the long-press
            // timeout has passed on the looper clock.
            View child = frames.getChildAt(i);
            float x = child.getLeft() + child.getWidth() / 2f;
            float y = child.getTop() + child.getHeight() / 2f;
            long down = SystemClock.uptimeMillis();
            touch(frames, down, MotionEvent.ACTION_DOWN, x, y);
            if (i == 3) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
            }
            touch(frames, down, MotionEvent.ACTION_UP, x, y);
            assertEquals(i, AppState.selectedIndex);
        }
        // The last selection, position 3, maps to f4, and the frame view now shows it, checked by
        // its top-left pixel.
        assertEquals(R.drawable.f4, AppState.backgroundResId);
        Bitmap f4 = BitmapFactory.decodeResource(main.getResources(), R.drawable.f4);
        assertEquals(f4.getPixel(0, 0), bitmapOf((ImageView) main.findViewById(R.id.frame)).getPixel(0, 0));
    }

    @Test
    public void checkBoxesWriteTheLeafSettings() {
        SharedPreferences prefs = app.getSharedPreferences("com.example.autumframelivewallpaper", 0);
        CheckBox moreLeaves = main.findViewById(R.id.more_leaves);
        CheckBox touch = main.findViewById(R.id.touch);
        // Initial states come from the defaults: unset "bubble" reads as 0, unset "touch" as true.
        assertFalse(moreLeaves.isChecked());
        assertTrue(touch.isChecked());
        moreLeaves.performClick();
        touch.performClick();
        assertEquals(1, prefs.getInt("bubble", 0));
        assertFalse(prefs.getBoolean("touch", true));
        moreLeaves.performClick();
        // Read with a default of 1 so a passing check proves 0 was actually written.
        assertEquals(0, prefs.getInt("bubble", 1));
    }

    @Test
    public void setSavesTheFramedPhotoAndOpensTheChooser() {
        // Frame 0 is f1, whose top-left colour should appear near the saved picture's corner.
        main.selectFrame(0);
        main.findViewById(R.id.set).performClick();
        File file = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/cache/atomwallpaper.jpg");
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        View wallpaperFrame = main.findViewById(R.id.wallpaper_frame);
        assertEquals(wallpaperFrame.getWidth(), saved.getWidth());
        assertEquals(wallpaperFrame.getHeight(), saved.getHeight());
        int border = BitmapFactory.decodeResource(main.getResources(), R.drawable.f1).getPixel(0, 0);
        // JPEG is lossy, so only the red channel is compared, within 8.
        assertEquals(Color.red(border), Color.red(saved.getPixel(2, 2)), 8);

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        // The chooser intent must name this app's ballservice2 as the component to preview.
        assertEquals(new ComponentName(app, ballservice2.class), chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }
}
