/*
 * Base for full-width popups: a subclass supplies the content view, and initView applies the
 * width, height, a transparent background and focus. show or showBottom then places the popup over
 * an activity's decor view.
 */
package com.hk.briberio.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

/**
 * 弹窗基类：子类给出视图，构造末尾调用 initView()
 */
public abstract class PushPopupWindow extends PopupWindow {

    protected Context context;

    public PushPopupWindow(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Called from initView, not from this constructor, so any subclass field initializers have
     * already run when it builds the view.
     */
    protected abstract View generateCustomView();

    protected void initView() {
        setContentView(generateCustomView());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
    }

    public void show(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void showBottom(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void toast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
