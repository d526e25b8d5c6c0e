package com.selvevik.alexrunner.ui.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar used as a "slide to confirm" button. The slide must start on the thumb; letting go
 * near the end fires the listener once, and the thumb always snaps back to the start. The
 * contentDescription is drawn as the label.
 */
public class SlideButton extends SeekBar {

    private SlideButtonListener listener;
    private boolean sliding;
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        // 16 is scaled by the user's font scale, so the label follows the system text size.
        labelPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setSlideButtonListener(SlideButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the thumb (which sits at the start) begins a slide, so a tap at
                // the far end cannot confirm.
                Drawable thumb = getThumb();
                // Thumb bounds are relative to the left padding, so padding plus bounds.right is
                // the thumb's right edge while progress is 0. With no thumb, any touch starts a
                // slide.
                sliding = thumb == null || event.getX() <= getPaddingLeft() + thumb.getBounds().right;
                // Returning false on ACTION_DOWN means the rest of this gesture is not delivered
                // here.
                return sliding && super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!sliding)
                    return false;
                sliding = false;
                // The SeekBar must see the UP or CANCEL to end its own drag before progress is
                // reset.
                super.onTouchEvent(event);
                // Integer math sets the threshold. For example, max 100 needs 90, and max 15 needs
                // 13. A cancelled gesture never confirms.
                if (event.getAction() == MotionEvent.ACTION_UP && getProgress() >= getMax() * 9 / 10 && listener != null)
                    listener.handleSlide();
                setProgress(0);
                return true;
            default:
                return sliding && super.onTouchEvent(event);
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence label = getContentDescription();
        if (label != null) {
            // Ascent is negative, so this puts the middle of the text on the centre line. For
            // example, ascent -15 and descent 4 give y = height/2 + 5.5.
            float y = getHeight() / 2f - (labelPaint.descent() + labelPaint.ascent()) / 2f;
            canvas.drawText(label.toString(), getWidth() / 2f, y, labelPaint);
        }
    }
}
