/*
 * ImageView that clips its drawing to a rectangle with 10 dp corners, rebuilding the path on each
 * draw so that it follows the current size.
 */
package com.hk.briberio.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class RoundImageView extends ImageView {

    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float radius;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 10 dp in pixels: at density 3 the corner radius is 30 px.
        radius = 10 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The clip has to be set before super.onDraw so that the image is drawn only inside the
        // rounded path.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
