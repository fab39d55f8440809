/*
 * A popup offering a report action on one item, with the item's id given at construction. Report
 * closes the popup and opens ReportActivity with that id under the extra "tag"; cancel only
 * dismisses.
 */
package com.hk.briberio.pop;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.hk.briberio.R;
import com.hk.briberio.activity.dynamic.ReportActivity;
import com.hk.briberio.utils.PushPopupWindow;

/**
 * 动态举报窗口
 */

public class PopupDynamicReport extends PushPopupWindow {

    /**
     * Stored after initView; the click handler reads both fields only when tapped, by which point
     * they are set.
     */
    private Context mContext;
    private String  mCircleId;

    public PopupDynamicReport(Context context,String id) {
        super(context);
        initView();
        setFocusable(true);
        setOutsideTouchable(true);
        mContext = context;
        mCircleId = id;
    }

    @Override
    protected View generateCustomView() {
        View root = View.inflate(context, R.layout.popup_dynamic_report,null);
        View ReportView = root.findViewById(R.id.tv_report);
        ReportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the activity starts, so it does not stay on screen
                // behind it.
                dismiss();
                mContext.startActivity(new Intent(mContext,ReportActivity.class).putExtra("tag",mCircleId)) ;
            }
        });

        View cancelView = root.findViewById(R.id.tv_upload_pic_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return root;
    }
}
