/*
 * Runs each wallpaper engine's animation loop on a Handler shared by the service: one Runnable per
 * engine advances the animation, draws, then re-arms itself through schedule(). schedule() always
 * drops this engine's pending frame before deciding whether to post another, so at most one is
 * queued per engine. It posts only while the engine is visible, so becoming hidden, losing the
 * surface or being destroyed ends the loop.
 */
package com.midevex.autumnphotolivewallpaper;

import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Base of the animated wallpaper: while the wallpaper is visible, its engine calls iteration() and
 * then drawFrame() once every FRAME_DELAY milliseconds on the main thread.
 */
public abstract class BallsPaper extends WallpaperService {
    /**
     * Milliseconds between frames: 1000 / 40 gives 25 frames a second.
     */
    static final int FRAME_DELAY = 40;
    private final Handler handler = new Handler();

    public abstract class PaperEngine extends WallpaperService.Engine {
        private boolean visible;
        private final Runnable frame = new Runnable() {
            @Override
            public void run() {
                iteration();
                drawFrame();
                schedule();
            }
        };

        /**
         * Advances the animation by one step before each frame is drawn.
         */
        protected void iteration() {
        }

        protected abstract void drawFrame();

        private void schedule() {
            handler.removeCallbacks(this.frame);
            if (this.visible) {
                handler.postDelayed(this.frame, FRAME_DELAY);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            this.visible = visible;
            schedule();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            this.visible = false;
            schedule();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            this.visible = false;
            schedule();
        }
    }
}
