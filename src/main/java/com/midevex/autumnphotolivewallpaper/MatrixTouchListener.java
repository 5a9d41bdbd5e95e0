/*
 * Lets the user drag, pinch-zoom and twist an ImageView's picture by rewriting one image matrix on
 * each touch event. A first finger snapshots the matrix and enters drag mode. A second finger at
 * least 10 px away snapshots it again, records spacing, midpoint and angle, and enters zoom mode.
 * Each move rebuilds the matrix from the snapshot plus the whole change since the gesture began,
 * so rounding errors don't build up. The matrix fields are static, so every instance edits the
 * same pair.
 */
package com.midevex.autumnphotolivewallpaper;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class MatrixTouchListener implements View.OnTouchListener {
    /**
     * Static, so the transform is kept when a new listener is created and is shared by all
     * listeners; savedMatrix is the snapshot each move starts from.
     */
    public static Matrix matrix = new Matrix();
    public static Matrix savedMatrix = new Matrix();
    float oldDist = 1.0f;
    float rotation = 0.0f;
    float[] startPoints = null;
    PointF startPoint = new PointF();
    float startRotation = 0.0f;
    /**
     * 0 means idle, 1 dragging with one finger, 2 scaling and rotating with two.
     */
    int mode = 0;
    PointF midPoint = new PointF();

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0; for pointer 0 at (0,0) and pointer
     * 1 at (100,0) it gives 180.
     */
    private float calculateRotation(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }

    private void calculateMidPoint(PointF midPoint, MotionEvent event) {
        midPoint.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
    }

    private void logEvent(MotionEvent event) {
        String[] names = new String[]{"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
        StringBuilder sb = new StringBuilder();
        int action = event.getAction();
        // The low 8 bits hold the action code. For pointer down and up, the bits above them give
        // the pointer index.
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_").append(names[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) {
            sb.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT).append(")");
        }
        sb.append("[");
        for (int i = 0; i < event.getPointerCount(); i++) {
            sb.append("#").append(i).append("(pid ").append(event.getPointerId(i)).append(")=").append((int) event.getX(i)).append(",").append((int) event.getY(i));
            if (i + 1 < event.getPointerCount()) {
                sb.append(";");
            }
        }
        sb.append("]");
    }

    @SuppressLint("FloatMath")
    private float calculateSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Straight-line distance between the first two pointers; the event must hold at least two.
        return (float) Math.sqrt((x * x) + (y * y));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        logEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                this.startPoint.set(event.getX(), event.getY());
                this.mode = 1;
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture; the remaining finger does nothing until a new
            // first touch.
            case MotionEvent.ACTION_POINTER_UP:
                this.startPoints = null;
                this.mode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.mode == 1) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - this.startPoint.x, event.getY() - this.startPoint.y);
                    break;
                }
                if (this.mode == 2) {
                    float newDist = calculateSpacing(event);
                    matrix.set(savedMatrix);
                    // Ratio of the current spread to the start spread: fingers 100 px apart moving
                    // to 150 px scale by 1.5 about the start midpoint. A spread of 10 px or less
                    // keeps the snapshot's scale.
                    if (newDist > 10.0f) {
                        matrix.postScale(newDist / this.oldDist, newDist / this.oldDist, this.midPoint.x, this.midPoint.y);
                    }
                    if (this.startPoints != null) {
                        this.rotation = calculateRotation(event);
                        // Turns by the change in finger angle about the view's centre, not about
                        // the finger midpoint.
                        matrix.postRotate(this.rotation - this.startRotation, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                this.oldDist = calculateSpacing(event);
                if (this.oldDist > 10.0f) {
                    savedMatrix.set(matrix);
                    calculateMidPoint(this.midPoint, event);
                    this.mode = 2;
                }
                this.startPoints = new float[]{event.getX(0), event.getX(1), event.getY(0), event.getY(1)};
                this.startRotation = calculateRotation(event);
                break;
        }
        view.setImageMatrix(matrix);
        // Consumes every event so the view keeps receiving the rest of the gesture.
        return true;
    }
}
