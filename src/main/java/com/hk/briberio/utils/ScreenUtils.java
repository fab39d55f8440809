/*
 * Dims an activity's whole window to half alpha when a popup opens and returns it to full alpha
 * afterwards; both paths write the window's alpha attribute back through setAlpha.
 */
package com.hk.briberio.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 弹窗时背景变暗、关闭时恢复
 */
public class ScreenUtils {

    public static void screenDarken(Activity activity) {
        setAlpha(activity, 0.5f);
    }

    public static void screenLight(Activity activity) {
        setAlpha(activity, 1f);
    }

    private static void setAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
