/*
 * Gives the screen width in pixels and converts dp to pixels rounded to the nearest pixel: 5 dp at
 * density 2.75 is 13.75 + 0.5, which gives 14.
 */
package com.hk.briberio.utils;

import android.content.Context;

/**
 * 屏幕宽度与 dp 换算
 */
public class Tools {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
