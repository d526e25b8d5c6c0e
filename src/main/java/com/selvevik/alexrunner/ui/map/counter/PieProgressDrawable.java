/*
 * A Drawable that paints a filled wedge whose angle follows the drawable's level. onLevelChange
 * turns the level into a sweep angle, onBoundsChange stores the rectangle, and draw paints the
 * wedge from those two values. Color, alpha and color filter all go to the same Paint, and each
 * change asks for a redraw.
 */
package com.selvevik.alexrunner.ui.map.counter;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Filled pie for the offer countdown. The level is a percentage: 100 or more draws the full
 * circle, 50 half of it, 0 nothing. The pie starts at the top and grows clockwise.
 */
public class PieProgressDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Sweep angle in degrees, from 0 to 360, set only by onLevelChange.
     */
    private float sweep = 0f;

    public PieProgressDrawable() {
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // The value true for useCenter joins the arc to the center, which draws a wedge instead of
        // a curved line.
        canvas.drawArc(bounds, -90f, sweep, true, paint);
    }

    @Override
    protected void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        bounds.set(rect);
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Level 25 gives 90 degrees. Level 250 is clamped to 100 and gives 360.
        float newSweep = 360f * Math.min(level, 100) / 100f;
        // Returning whether the sweep changed tells Drawable.setLevel whether a redraw was needed.
        boolean changed = newSweep != sweep;
        sweep = newSweep;
        if (changed) {
            invalidateSelf();
        }
        return changed;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the pie covers only part of its bounds.
        return PixelFormat.TRANSLUCENT;
    }
}
