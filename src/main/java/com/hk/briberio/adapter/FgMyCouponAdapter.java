/*
 * Binds each coupon map to a row showing the discount amount, the minimum spend needed, the coupon
 * title and its validity span.
 */
package com.hk.briberio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk.briberio.R;
import com.hk.briberio.utils.MyViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 我的优惠券（GetCouponList）：金额、使用门槛、名称、有效期
 */
public class FgMyCouponAdapter extends RecyclerView.Adapter<MyViewHolder> {

    private List<Map<String, String>> mDataList;
    private final LayoutInflater layoutInflater;

    public FgMyCouponAdapter(Context context, List<Map<String, String>> list) {
        this.mDataList = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_my_coupon, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The keys here are snake_case, unlike the camelCase keys of the other adapters, and must
        // match what the coupon list returns.
        Map<String, String> item = mDataList.get(position);
        TextView tvMoney = holder.getView(R.id.tv_money);
        TextView tvMoneyTips = holder.getView(R.id.tv_money_tips);
        TextView tvTitle = holder.getView(R.id.tv_title);
        TextView tvTime = holder.getView(R.id.tv_time);
        tvMoney.setText(item.get("discount_amount"));
        // The threshold is wrapped in fixed text, so discount_command "100" shows "满100可用".
        tvMoneyTips.setText("满" + item.get("discount_command") + "可用");
        tvTitle.setText(item.get("title"));
        // Start and end times are joined with "至" and not reformatted, so the rows show whatever
        // format the server sends.
        tvTime.setText(item.get("start_time") + "至" + item.get("end_time"));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
