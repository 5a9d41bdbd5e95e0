package com.midevex.autumnphotolivewallpaper;

import android.graphics.Bitmap;

/**
 * One falling leaf sprite. drawBubbles subtracts yInc from y every frame, so a negative yInc moves
 * the leaf down the screen. rStart is stored but never read.
 */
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

    public void setBitmap(Bitmap bitmap2) {
        this.bitmap = bitmap2;
    }

    public void setR_Start(float r_Start) {
        this.rStart = r_Start;
    }

    public void setX(float x2) {
        this.x = x2;
    }

    public void setY(float y2) {
        this.y = y2;
    }

    public void setY_inc(float y_inc) {
        this.yInc = y_inc;
    }
}
