/*
 * Draws a 270-degree progress ring with the current step count and the goal inside it.
 * setCurrentCount stores both numbers and invalidates the view. On every pass, onDraw recomputes
 * the square oval from the current size, then paints the grey track, the green share and the two
 * text lines.
 */
package com.hk.briberio.activity.JiBu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 步数圆弧：整段弧是目标步数，绿色部分是已走的比例，中间写步数和目标
 */
public class StepArcView extends View {

    private int totalSteps;
    private int currentSteps;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density;

    public StepArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setCurrentCount(int totalSteps, int currentSteps) {
        this.totalSteps = totalSteps;
        this.currentSteps = currentSteps;
        invalidate();
    }

    public String getCurrentCount() {
        return String.valueOf(currentSteps);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stroke and text sizes are given in dp and converted with the screen density.
        float stroke = 10 * density;
        float size = Math.min(getWidth(), getHeight());
        // The oval is the largest centred square, inset by half the stroke on each side, so the
        // stroke stays inside the view. Example: 300x200 px at density 2 gives stroke 20 and oval
        // (60,10,240,190).
        oval.set((getWidth() - size + stroke) / 2, (getHeight() - size + stroke) / 2,
                (getWidth() + size - stroke) / 2, (getHeight() + size - stroke) / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#E0E0E0"));
        // Starts at 135 degrees (lower left, since angles run clockwise from 3 o'clock) and sweeps
        // 270, leaving the bottom quarter open.
        canvas.drawArc(oval, 135, 270, false, paint);
        paint.setColor(Color.parseColor("#3ACB5C"));
        // The sweep is capped at the full track: 3000 of 6000 steps sweeps 135 degrees, and 9000
        // of 6000 still sweeps 270.
        canvas.drawArc(oval, 135, 270 * Math.min(1f, (float) currentSteps / totalSteps), false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor("#222222"));
        paint.setTextSize(32 * density);
        canvas.drawText(String.valueOf(currentSteps), getWidth() / 2f, getHeight() / 2f, paint);
        paint.setColor(Color.parseColor("#999999"));
        paint.setTextSize(14 * density);
        canvas.drawText("目标 " + totalSteps, getWidth() / 2f, getHeight() / 2f + 30 * density, paint);
    }
}
