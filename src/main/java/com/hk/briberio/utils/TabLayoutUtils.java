/*
 * Narrows the tabs of a TabLayout by giving every tab view left and right margins in dp.
 */
package com.hk.briberio.utils;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 设置 TabLayout 每个标签左右的间距，使指示线变短
 */
public class TabLayoutUtils {

    public static void setIndicator(Context context, TabLayout tabs, int leftDip, int rightDip) {
        // Assumes the first child of the TabLayout is the strip holding the tab views, and that
        // each tab has LinearLayout params; only tabs already added are changed.
        LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
            params.leftMargin = Tools.dp2px(context, leftDip);
            params.rightMargin = Tools.dp2px(context, rightDip);
            tab.setLayoutParams(params);
        }
    }
}
