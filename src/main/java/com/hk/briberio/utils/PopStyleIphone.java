/*
 * A confirm popup built on PushPopupWindow in which the cancel button dismisses it, while the text
 * view and the sure button are left public for the caller to fill in and wire up.
 */
package com.hk.briberio.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.hk.briberio.R;

/**
 * 确认弹窗：提示文字、确定与取消
 */
public class PopStyleIphone extends PushPopupWindow {

    public TextView tv_text;
    public View btn_sure;

    public PopStyleIphone(Context context) {
        super(context);
        // initView runs after the base constructor has returned, so generateCustomView can use the
        // context field it set.
        initView();
    }

    @Override
    protected View generateCustomView() {
        View popView = View.inflate(context, R.layout.pop_style_iphone, null);
        tv_text = popView.findViewById(R.id.tv_text);
        btn_sure = popView.findViewById(R.id.btn_sure);
        popView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return popView;
    }
}
