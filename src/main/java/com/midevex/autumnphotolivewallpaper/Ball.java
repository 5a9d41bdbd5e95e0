/*
 * Mutable state of one falling leaf: its bitmap, its position and its per-frame step. The
 * wallpaper engine subtracts the step from y every frame, so a negative step moves the leaf down
 * the screen.
 */
package com.midevex.autumnphotolivewallpaper;

import android.graphics.Bitmap;

public class Ball {
    private Bitmap bitmap;
    private float rStart;
    private float x;
    private float y;
    private float yInc;

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public float getY_inc() {
        return this.yInc;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setR_Start(float rStart) {
        this.rStart = rStart;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setY_inc(float yInc) {
        this.yInc = yInc;
    }
}
