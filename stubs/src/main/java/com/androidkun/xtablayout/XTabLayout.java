// Stand-in for com.androidkun.xtablayout's XTabLayout, written from this app's callers (FgFoundGood,
// FitGoodActivity): the design library's TabLayout, which already gives setupWithViewPager,
// setTabMode and MODE_SCROLLABLE; in XML it takes TabLayout's attributes (app:tabMode, ...).
package com.androidkun.xtablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

public class XTabLayout extends TabLayout {

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
