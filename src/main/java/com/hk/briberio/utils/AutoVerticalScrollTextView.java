/*
 * A TextSwitcher for a one-line notice that builds its own two TextViews. Once next() has set the
 * animations, each later setText slides the new text up from below while the old text leaves
 * upward.
 */
package com.hk.briberio.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.hk.briberio.R;

/**
 * 竖直滚动的公告：next() 之后的 setText 从下方滚入，旧的一条向上滚出
 */
public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFactory calls makeView twice straight away, so both children exist before any text is
        // set; getNextView depends on there being exactly these two.
        setFactory(this);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(getResources().getColor(R.color.allTitleBlack));
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return textView;
    }

    // 下一条写在未显示的那个子 View 上，按 getDisplayedChild() 取（宿主自管显示哪一个时也对）
    @Override
    public View getNextView() {
        // With two children, child 0 shown means child 1 takes the next text, and child 1 shown
        // means child 0 does.
        return getChildAt(getDisplayedChild() == 0 ? 1 : 0);
    }

    public void next() {
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private Animation slide(float fromY, float toY) {
        // Fractions are of the view's own height: 1 to 0 brings the new line in from one height
        // below, and 0 to -1 lifts the old one out by one height, each over 500 ms.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }
}
