/*
 * Adds nothing to WheelView except a listener interface with its own name that extends
 * WheelView's, so either kind can be registered.
 */
package com.hk.briberio.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 步数目标滚轮：与 WheelView 相同，监听接口随本类命名
 */
public class StepAimWheelView extends WheelView {

    public interface OnWheelViewListener extends WheelView.OnWheelViewListener {
    }

    public StepAimWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
