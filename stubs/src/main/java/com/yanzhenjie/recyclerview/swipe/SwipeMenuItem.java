// Stand-in for com.yanzhenjie.recyclerview.swipe's SwipeMenuItem (1.0.x API), written from this app's
// callers (CartActivity, FavoriteActivity, MessageActivity): one menu button, set up by chained
// setters and turned into a TextView when the row is built.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuItem {

    private final Context mContext;
    private int backgroundRes;
    private String title;
    private int textSize;
    private int textColor;
    private int width;
    private int height;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public SwipeMenuItem setBackgroundDrawable(int resId) {
        this.backgroundRes = resId;
        return this;
    }

    public SwipeMenuItem setText(String title) {
        this.title = title;
        return this;
    }

    /** In sp. */
    public SwipeMenuItem setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public SwipeMenuItem setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    /**
     * Each item becomes a lone centred TextView, while the library builds a LinearLayout that
     * holds an icon and a title.
     */
    TextView createView() {
        TextView view = new TextView(mContext);
        if (backgroundRes != 0) {
            view.setBackgroundResource(backgroundRes);
        }
        view.setText(title);
        if (textSize > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return view;
    }
}
