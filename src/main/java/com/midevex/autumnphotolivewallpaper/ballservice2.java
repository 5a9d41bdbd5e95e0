/*
 * Live wallpaper that draws a background picture with falling, spinning leaves. On creation the
 * engine loads the background (a cached image file, else a bundled drawable) and builds 17 leaves
 * with random positions and fall speeds; each surface change or visibility change rescales the
 * background to fit. Each drawn frame locks the surface, draws the background, then draws 10 or 17
 * leaves depending on the "bubble" preference, moves them down and respawns any that pass the
 * bottom. Touch down makes the first 15 leaves fall faster until the finger lifts.
 */
package com.midevex.autumnphotolivewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Supplies a BallEngine for each wallpaper instance the system creates.
 */
public class ballservice2 extends BallsPaper {
    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new BallEngine();
    }

    /**
     * Holds the leaves, background bitmaps and spin counters for one wallpaper surface.
     */
    class BallEngine extends BallsPaper.PaperEngine {
        public int canvasWidth;
        public int counter = 0;
        public int frameState;
        public int screenHeight;
        public int screenWidth;
        public boolean touchEnabled;
        public Bitmap wallpaperBitmap;
        int bubbleCount;
        SharedPreferences prefs;
        private Ball ball;
        public List<Ball> balls = new ArrayList<>();
        public List<Ball> ballsBackup = new ArrayList<>();
        /**
         * Frame drawables checked against AppState.backgroundResId in drawBubbles to choose one
         * shared leaf bitmap.
         */
        private int[] bubbleDrawables = new int[]{R.drawable.f1, R.drawable.f2, R.drawable.f3, R.drawable.f4, R.drawable.f5, R.drawable.f7, R.drawable.f8, R.drawable.f9, R.drawable.f10, R.drawable.f11, R.drawable.f12, R.drawable.f13, R.drawable.f15, R.drawable.f16, R.drawable.f17, R.drawable.f18, R.drawable.f19, R.drawable.f20};
        private List<Bitmap> bitmaps = new ArrayList<>();
        Bitmap currentBitmap = null;
        public Bitmap scaledBitmap;
        int radiusA = 50;
        int radiusB = 50;
        /**
         * Base fall speed used in onCreate; it steps through 2 to 9 and wraps, so leaves get
         * varied speeds.
         */
        int speedStep = 2;
        int spinRate = 45;
        int rotationLimit = 360;
        int rotationBase = 0;
        /**
         * Spin counters shared by all leaves. rotationLeft starts at 360 and drops by one per leaf
         * drawn, and rotationRight starts at 0 and rises by one, so neighbours differ by a degree
         * and the whole set keeps turning from frame to frame. Neither is wrapped, which
         * postRotate accepts.
         */
        int rotationLeft = this.rotationLimit;
        int rotationRight = this.rotationBase;
        Paint paint = new Paint();
        public Paint paint2 = new Paint();
        Matrix matrix = new Matrix();
        private Random random = new Random();
        private Boolean previewFlag = false;
        private int touchX;
        private int touchY;
        public int xOffset;
        public int yOffset;

        BallEngine() {
            super();
        }

        /**
         * Needs scaledBitmap from onSurfaceChanged and at least bubbleCount balls. Draws the
         * background at the top-left, then each leaf rotated about its own centre and moved to its
         * position.
         */
        void drawBubbles(Canvas canvas) {
            canvas.save();
            Paint paint = new Paint();
            canvas.drawBitmap(this.scaledBitmap, 0.0f, 0.0f, null);
            // Preference 0 (the default) draws the first 10 leaves; any other value draws all 17.
            if (this.prefs.getInt("bubble", 0) == 0) {
                this.bubbleCount = 10;
            } else {
                this.bubbleCount = 17;
            }
            synchronized (this.balls) {
                for (int i = 0; i < this.bubbleCount; i++) {
                    float degrees;
                    float pivotX;
                    float pivotY;
                    Matrix m = new Matrix();
                    // Leaves 0–4 and 11–16 use the falling counter and 5–10 the rising one; on a
                    // first frame with 10 leaves, leaves 0–4 get 360 down to 356 degrees and
                    // leaves 5–9 get 0 up to 4.
                    if (i < 5) {
                        degrees = this.rotationLeft;
                        this.rotationLeft--;
                        pivotX = this.balls.get(i).getBitmap().getWidth() / 2;
                        pivotY = this.balls.get(i).getBitmap().getHeight() / 2;
                    } else if (i < 5 || i > 10) {
                        degrees = this.rotationLeft;
                        this.rotationLeft--;
                        pivotX = this.balls.get(i).getBitmap().getWidth() / 2;
                        pivotY = this.balls.get(i).getBitmap().getHeight() / 2;
                    } else {
                        degrees = this.rotationRight;
                        this.rotationRight++;
                        pivotX = this.balls.get(i).getBitmap().getWidth() / 2;
                        pivotY = this.balls.get(i).getBitmap().getHeight() / 2;
                    }
                    // Rotate first, about the bitmap centre, then translate, so the leaf spins in
                    // place rather than around the canvas origin.
                    m.postRotate(degrees, pivotX, pivotY);
                    m.postTranslate(this.balls.get(i).getX(), this.balls.get(i).getY());
                    // Some selected frames draw one fixed leaf bitmap for every ball
                    canvas.drawBitmap((AppState.backgroundResId == this.bubbleDrawables[0] || AppState.backgroundResId == this.bubbleDrawables[3] || AppState.backgroundResId == this.bubbleDrawables[5]) ? this.balls.get(2).getBitmap() : (AppState.backgroundResId == this.bubbleDrawables[4] || AppState.backgroundResId == this.bubbleDrawables[7]) ? this.balls.get(11).getBitmap() : AppState.backgroundResId == this.bubbleDrawables[13] ? this.balls.get(4).getBitmap() : AppState.backgroundResId == this.bubbleDrawables[13] ? this.balls.get(5).getBitmap() : AppState.backgroundResId == this.bubbleDrawables[16] ? this.balls.get(14).getBitmap() : (AppState.backgroundResId == this.bubbleDrawables[17] || AppState.backgroundResId == this.bubbleDrawables[12]) ? this.balls.get(8).getBitmap() : this.balls.get(i).getBitmap(), m, null);
                    // yInc is negative, so y grows: a step of -5 moves the leaf 5 px down each
                    // frame.
                    this.balls.get(i).setY(this.balls.get(i).getY() - this.balls.get(i).getY_inc());
                    // Once a leaf is fully below the bottom edge it restarts 100 px above the top
                    // at a random x from 0 up to canvasWidth minus its width; that difference must
                    // stay positive for nextInt.
                    if (this.balls.get(i).getY() > canvas.getHeight() + this.balls.get(i).getBitmap().getHeight()) {
                        this.balls.get(i).setY(-100.0f);
                        this.balls.get(i).setX(this.random.nextInt(this.canvasWidth - this.balls.get(i).getBitmap().getWidth()));
                    }
                }
            }
            canvas.restore();
        }

        @Override
        protected void drawFrame() {
            this.frameState = 1;
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                // lockCanvas can return null when the surface isn't ready; the frame is then
                // skipped, and the finally block posts only a canvas it actually got.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    drawBubbles(canvas);
                }
            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }

        @Override
        protected void iteration() {
            super.iteration();
        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
            return super.onCommand(action, x, y, z, extras, resultRequested);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Settings store read for the "bubble" and "touch" preferences.
            this.prefs = ballservice2.this.getSharedPreferences("com.example.autumframelivewallpaper", Context.MODE_PRIVATE);
            // Prefers a saved image in the app's external cache folder and falls back to the
            // bundled bg1 drawable.
            File sdCard = Environment.getExternalStorageDirectory();
            File src = new File(sdCard.getAbsolutePath(), "/Android/data/" + ballservice2.this.getApplicationContext().getPackageName() + "/cache/");
            File file = new File(src.getAbsolutePath(), "atomwallpaper.jpg");
            if (file.exists()) {
                this.wallpaperBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            } else {
                this.wallpaperBitmap = BitmapFactory.decodeResource(ballservice2.this.getResources(), R.drawable.bg1);
            }
            Log.e("bubbles", "" + this.prefs.getInt("bubble", 0));
            // Builds all 17 leaves even when only 10 are drawn, with x and y in 0 to 499 and yInc
            // of -(0 to 2 + speedStep); leaf 0 falls 2–4 px per frame, leaf 7 falls 9–11 px, and
            // leaf 8 wraps back to 2–4.
            for (int i = 0; i < 17; i++) {
                this.ball = new Ball();
                this.ball.setX(this.random.nextInt(500));
                this.ball.setY(this.random.nextInt(500));
                this.ball.setR_Start(this.random.nextInt(50));
                this.ball.setY_inc(-(this.random.nextInt(3) + this.speedStep));
                this.speedStep++;
                if (this.speedStep == 10) {
                    this.speedStep = 2;
                }
                // i is under 17, so each leaf gets its own drawable and the default branch is
                // never taken.
                switch (i % 17) {
                    case 0:
                        this.currentBitmap = BitmapFactory.decodeResource(ballservice2.this.getResources(), R.drawable.nl12);
                        break;
                    case 1:
                        this.currentBitmap = BitmapFactory.decodeResource(ballservice2.this.getResources(), R.drawable.le2);
                        break;
                    case 2:
                        this.currentBitmap = BitmapFactory.decodeResource(ballservice2.this.getResources(), R.drawable.le3);
                        break;
                    case 3:
                        this.currentBitmap = BitmapFactory.decodeResource(ballservice2.this.getResources(), R.drawable.le11);
                        break;
                    case 4:
                        this.currentBitmap = BitmapFactory.decodeResource(ballservice2.this.getResources(), R.drawable.le5);
                        break;
                    case 5:
                        this.currentBitmap = BitmapFactory.decodeResource(ballservice2.this.getResources(), R.drawable.le6);
                        break;
                    case 6:
                        this.currentBitmap = BitmapFactory.decodeResource(ballservice2.this.getResources(), R.drawable.le7);
                        break;
                    case 7:
                        this.currentBitmap = BitmapFactory.decodeResource(ballservice2.this.getResources(), R.drawable.nleaf18);
                        break;
                    case 8:
                        this.currentBitmap = BitmapFactory.decodeResource(ballservice2.this.getResources(), R.drawable.nleafyellow);
                        break;
                    case 9:
                        this.currentBitmap = BitmapFactory.decodeResource(ballservice2.this.getResources(), R.drawable.le10);
                        break;
                    case 10:
                        this.currentBitmap = BitmapFactory.decodeResource(ballservice2.this.getResources(), R.drawable.nlef2);
                        break;
                    case 11:
                        this.currentBitmap = BitmapFactory.decodeResource(ballservice2.this.getResources(), R.drawable.yleaf);
                        break;
                    case 12:
                        this.currentBitmap = BitmapFactory.decodeResource(ballservice2.this.getResources(), R.drawable.le13);
                        break;
                    case 13:
                        this.currentBitmap = BitmapFactory.decodeResource(ballservice2.this.getResources(), R.drawable.le14);
                        break;
                    case 14:
                        this.currentBitmap = BitmapFactory.decodeResource(ballservice2.this.getResources(), R.drawable.le4);
                        break;
                    case 15:
                        this.currentBitmap = BitmapFactory.decodeResource(ballservice2.this.getResources(), R.drawable.le1);
                        break;
                    case 16:
                        this.currentBitmap = BitmapFactory.decodeResource(ballservice2.this.getResources(), R.drawable.le8);
                        break;
                    default:
                        break;
                }
                Display display = ((WindowManager) ballservice2.this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                this.screenWidth = display.getWidth();
                this.screenHeight = display.getHeight();
                // Scales each leaf to a thirteenth of the display on each axis, truncated: 1080 x
                // 1920 gives 83 x 147.
                this.currentBitmap = Bitmap.createScaledBitmap(this.currentBitmap, this.screenWidth / 13, this.screenHeight / 13, false);
                this.ball.setBitmap(this.currentBitmap);
                this.balls.add(this.ball);
            }
        }

        @Override
        public void onOffsetsChanged(float x, float y, float screenwidthpercent, float xstep, int xpixel, int ypixel) {
            // Pixel offsets from home-screen page scrolling, stored in these fields.
            this.xOffset = xpixel;
            this.yOffset = ypixel;
            super.onOffsetsChanged(x, y, screenwidthpercent, xstep, xpixel, ypixel);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            // Rescales the background to exactly the surface size with filtering, and sets
            // canvasWidth, which respawning leaves use for their x range.
            this.scaledBitmap = Bitmap.createScaledBitmap(this.wallpaperBitmap, width, height, true);
            this.screenHeight = height;
            this.screenWidth = width;
            this.canvasWidth = width;
            super.onSurfaceChanged(surfaceHolder, format, width, height);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // The touch effect is on unless the "touch" preference is false; the setting is
            // re-read on each event.
            this.touchEnabled = this.prefs.getBoolean("touch", true);
            if (this.touchEnabled) {
                try {
                    // A down speeds up the first 15 leaves by 5 px per frame and an up removes
                    // that boost. If a gesture ends without an up, the boost stays.
                    switch (event.getAction()) {
                        // getAction is not masked, so pointer actions carry index bits and match
                        // none of these cases; only the first finger's down and the last finger's
                        // up change speed.
                        case MotionEvent.ACTION_DOWN:
                            this.touchX = (int) event.getX();
                            this.touchY = (int) event.getY();
                            for (int i = 0; i < 15; i++) {
                                this.touchX = (int) event.getX();
                                this.touchY = (int) event.getY();
                                // Only balls 0–14 are changed, so leaves 15 and 16 keep their
                                // speed; with 10 drawn, hidden leaves 10–14 speed up too.
                                this.balls.get(i).setY_inc(this.balls.get(i).getY_inc() - 5.0f);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            this.touchX = (int) event.getX();
                            this.touchY = (int) event.getY();
                            for (int i = 0; i < 15; i++) {
                                this.balls.get(i).setY_inc(this.balls.get(i).getY_inc() + 5.0f);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            this.touchX = (int) event.getX();
                            this.touchY = (int) event.getY();
                            break;
                    }
                } catch (Exception e) {
                }
            }
            // Events always reach the base engine, whether or not the touch effect is on.
            super.onTouchEvent(event);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // Reloads the background on each show or hide, so a newly saved image appears the next
            // time the wallpaper is seen. It is scaled to the last known size, which is the
            // display size until onSurfaceChanged runs.
            File sdCard = Environment.getExternalStorageDirectory();
            File src = new File(sdCard.getAbsolutePath(), "/Android/data/" + ballservice2.this.getApplicationContext().getPackageName() + "/cache/");
            File file = new File(src.getAbsolutePath(), "atomwallpaper.jpg");
            if (file.exists()) {
                this.wallpaperBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            } else {
                this.wallpaperBitmap = BitmapFactory.decodeResource(ballservice2.this.getResources(), R.drawable.bg1);
            }
            this.scaledBitmap = Bitmap.createScaledBitmap(this.wallpaperBitmap, this.screenWidth, this.screenHeight, true);
        }
    }
}
