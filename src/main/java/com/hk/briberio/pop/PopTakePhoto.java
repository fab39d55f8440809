/*
 * A photo-source popup with three buttons: take a photo, pick from the album, or cancel. The two
 * choices are passed on to a doPhoto listener supplied by the caller, and cancel just dismisses.
 * show() places the popup at the bottom centre of the activity's window.
 */
package com.hk.briberio.pop;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.hk.briberio.R;
import com.hk.briberio.utils.PushPopupWindow;

public class PopTakePhoto extends PushPopupWindow {


    private TextView tvTakePhoto;
    private TextView tvSelector;
    private TextView tvCancel;
    /**
     * Set through setDoPhoto; both option handlers call it directly, so it must be set before the
     * user taps.
     */
    private doPhoto mDoPhoto;

    public PopTakePhoto(Context context) {
        super(context);
        initView();
        setOutsideTouchable(true);
    }

    public void  setDoPhoto(doPhoto mdoPhoto){
        this.mDoPhoto = mdoPhoto;
    }
    //生成自定义视图
    @Override
    protected View generateCustomView() {
        //加载自定义视图
        View popView = View.inflate(context, R.layout.windows_pop, null);
        // Neither option handler dismisses; closing after a choice is left to the listener or
        // caller.
        tvTakePhoto = popView.findViewById(R.id.tv_do_photo);
        tvSelector = popView.findViewById(R.id.tv_photo_selector);
        tvCancel = popView.findViewById(R.id.tv_photo_cancel);
        tvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               mDoPhoto.doTakePhoto();
            }
        });
        tvSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDoPhoto.doOpenAlbum();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return popView;
    }

    //显示视图
    @Override
    public void show(Activity activity) {
        //参一：父控件，用于确认popwindow的位置
        //参二：gravity 重心
        //参三，四：x,y偏移量
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Callbacks fired by the two option buttons: doTakePhoto for the camera option and doOpenAlbum
     * for the album option.
     */
    public interface doPhoto{
        void doOpenAlbum();
        void doTakePhoto();

    }

}
