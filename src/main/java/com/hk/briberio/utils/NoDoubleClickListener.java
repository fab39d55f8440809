/*
 * Click listener that forwards to onNoDoubleClick only when at least one second of uptime has
 * passed since the last forwarded click.
 */
package com.hk.briberio.utils;

import android.view.View;

/**
 * 一秒内的重复点击只算一次
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starting at minus one second lets the very first click through, because any elapsedRealtime
     * of 0 or more is then at least 1000 ms later.
     */
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    public abstract void onNoDoubleClick(View v);

    @Override
    public void onClick(View v) {
        long now = android.os.SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }
}
