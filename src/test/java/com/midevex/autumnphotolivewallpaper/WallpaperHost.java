/*
 * Test helper that plays the system wallpaper host under Robolectric for ballservice2. The
 * constructor binds the started service and calls attach with itself as the connection, a fresh
 * window token, the given size and the manifest's WallpaperInfo. It then idles the main looper so
 * the queued attach work runs and reports back through attachEngine, which stores the engine.
 * ballEngine then reaches the BallEngine behind that engine, and the nested shadows apply only
 * where a test's config names them.
 */
package com.midevex.autumnphotolivewallpaper;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperColors;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Binder;
import android.os.ParcelFileDescriptor;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.WindowManager;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.util.ReflectionHelpers;

/**
 * Binds ballservice2 and attaches a wallpaper to it the way the system's wallpaper host does, then
 * keeps the engine that the service hands back.
 */
class WallpaperHost extends IWallpaperConnection.Stub {
    /**
     * setupService creates the service and runs onCreate, so onBind below answers from a live
     * service.
     */
    final ballservice2 service = Robolectric.setupService(ballservice2.class);
    final WallpaperInfo info;
    IWallpaperEngine engine;

    WallpaperHost(int width, int height) throws Exception {
        // The wallpaper that the manifest registers, with its meta-data, as the system finds it.
        info = new WallpaperInfo(service, service.getPackageManager().resolveService(
                new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(service.getPackageName()), PackageManager.GET_META_DATA));
        // asInterface wraps the binder from onBind, so attach goes through the same interface the
        // system calls: false makes it a real wallpaper rather than a preview, and the empty Rect
        // is zero padding.
        IWallpaperService.Stub.asInterface(service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)))
                .attach(this, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, false, width, height,
                        new Rect(), Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, info);
        // Until the looper runs, the attach work stays queued and engine is still null.
        shadowOf(getMainLooper()).idle();
    }

    ballservice2.BallEngine ballEngine() {
        // The engine handed back is the service's wrapper, and its mEngine field holds the
        // BallEngine, so call this only after construction has set engine.
        return ReflectionHelpers.getField(engine, "mEngine");
    }

    @Override
    public void attachEngine(IWallpaperEngine engine, int displayId) {
        // The display ID is not checked, and a later call replaces the stored engine.
        this.engine = engine;
    }

    @Override
    public void engineShown(IWallpaperEngine engine) {
    }

    @Override
    public ParcelFileDescriptor setWallpaper(String name) {
        return null;
    }

    @Override
    public void onWallpaperColorsChanged(WallpaperColors colors, int displayId) {
    }

    @Override
    public void onLocalWallpaperColorsChanged(RectF area, WallpaperColors colors, int displayId) {
    }

    /** Robolectric's own WallpaperManager shadow names an API 36 class, so attach would fail. */
    @Implements(WallpaperManager.class)
    public static class PlainWallpaperManager {
    }

    /** Robolectric leaves a display's committed state unknown, so the engine would never show. */
    @Implements(Display.class)
    public static class CommittedStateDisplay extends ShadowDisplay {
        @RealObject
        Display display;

        @Implementation
        protected int getCommittedState() {
            // Reporting the current state as committed lets a display that is on count as shown to
            // the engine.
            return display.getState();
        }
    }
}
