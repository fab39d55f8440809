/*
 * Lists the values of one goods specification as selectable text chips and tracks a single chosen
 * one. convert sets each chip's text and marks it selected only when its layout position equals
 * mPosition. A tap reports the position through the SendSpecData callback, records it, and redraws
 * every row so the earlier chip loses its selection. The callback must be set with getSpecPosition
 * before any chip is tapped.
 */
package com.hk.briberio.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hk.briberio.R;
import com.hk.briberio.utils.NoDoubleClickListener;

import java.util.List;
import java.util.Map;

public class GoodsDetailPopupSpecAdapter extends BaseQuickAdapter<Map<String, String>, BaseViewHolder> {

    /**
     * -1 means nothing is selected yet, since no layout position equals it.
     */
    private int mPosition = -1;
    private String mSpec = "";
    public SendSpecData sendSpecData;

    public GoodsDetailPopupSpecAdapter(int layoutResId, List<Map<String, String>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, String> item) {
        TextView tvText = helper.getView(R.id.tv_item_goodsdetail_popupspec_spec);
        tvText.setText(item.get("values"));

        // The position is taken at bind time and captured by the click listener below.
        int position = helper.getLayoutPosition();
        if (position ==  mPosition){
            tvText.setSelected(true);
        }else {
            tvText.setSelected(false);
        }

        tvTextListener(tvText, position);
    }

    /**
     * 自定义的类型按钮监听
     */
    private void tvTextListener(final TextView tvText, final int position) {
        tvText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                sendSpecData.sendSpecData(position);
                mPosition = position;
                mSpec = tvText.getText().toString();
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 类型接口
     */
    public interface SendSpecData {
        void sendSpecData(int position);
    }

    /**
     * 类型获取方法
     */
    public void getSpecPosition(SendSpecData sendSpecData) {
        this.sendSpecData = sendSpecData;
    }
}
