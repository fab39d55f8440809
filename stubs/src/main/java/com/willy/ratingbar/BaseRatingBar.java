// Stand-in for com.willy.ratingbar's BaseRatingBar, written from this app's callers (CommentActivity,
// GoodsDetailActivity): a row of five stars drawn as circles, filled up to the rating. A touch sets
// the rating to the star under the finger (whole stars, 0 left of the first); every new rating is
// reported to the OnRatingChangeListener.
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BaseRatingBar extends View {

    private static final int NUM_STARS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int starSize;
    private float mRating;
    private OnRatingChangeListener mOnRatingChangeListener;

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating);
    }

    /**
     * The library's own XML attributes (star count, rating, step size, drawables) are not read in
     * this stub; only View's attributes reach super.
     */
    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        starSize = (int) (24 * getResources().getDisplayMetrics().density);
    }

    public void setRating(float rating) {
        mRating = Math.max(0, Math.min(NUM_STARS, rating));
        if (mOnRatingChangeListener != null) {
            mOnRatingChangeListener.onRatingChange(this, mRating);
        }
        invalidate();
    }

    public float getRating() {
        return mRating;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        mOnRatingChangeListener = onRatingChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(starSize * NUM_STARS, widthMeasureSpec), resolveSize(starSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) NUM_STARS;
        float radius = Math.min(cell, getHeight()) / 2f * 0.8f;
        for (int i = 0; i < NUM_STARS; i++) {
            // Fractional ratings are rounded to whole circles, so 2.5 fills three and 2.4 fills
            // two, whereas the library draws part-filled stars.
            boolean filled = i < Math.round(mRating);
            paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(filled ? Color.rgb(255, 180, 0) : Color.GRAY);
            canvas.drawCircle(cell * i + cell / 2f, getHeight() / 2f, radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float cell = getWidth() / (float) NUM_STARS;
                float rating = event.getX() <= 0 ? 0 : Math.min(NUM_STARS, (float) Math.ceil(event.getX() / cell));
                if (rating != mRating) {
                    setRating(rating);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
