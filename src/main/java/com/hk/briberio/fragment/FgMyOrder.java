/*
 * Shows one order-list tab. setUpView maps the tag argument to a status filter and attaches
 * MyAdapter to a shared list; each onResume refetches GetOrderList for that filter and refills the
 * list in place. Rows show order number, product, count, paid amount and a status label, with a
 * pay or comment button for unpaid and to-be-reviewed orders.
 */
package com.hk.briberio.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.hk.briberio.R;
import com.hk.briberio.activity.mall.ChoosePayActivity;
import com.hk.briberio.activity.my.CommentActivity;
import com.hk.briberio.activity.my.OrderDetailActivity;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseFragement;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.MySharedPreference;
import com.hk.briberio.utils.MyViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单的一页：全部、待付款、待收货、待评价（参数 tag 0..3）
 */
public class FgMyOrder extends BaseFragement {

    @BindView(R.id.rv_fg_myorder_list)
    RecyclerView rvList;
    /**
     * Typed as the base Adapter; it holds a MyAdapter once setUpView has run.
     */
    RecyclerView.Adapter myAdapter;
    /**
     * Shared with MyAdapter, which keeps this same reference, so loadData must change the list in
     * place rather than replace it.
     */
    List<Map<String, String>> listItem = new ArrayList<>();
    //订单状态，空为全部。0：未付款 1：待收货 2：已收货
    private String status = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fg_my_order;
    }

    @Override
    protected void setUpView() {
        // Tag 1 filters on "0", tag 2 on "1" and tag 3 on "2". Tag 0, or any other value, keeps
        // the empty status, which requests all orders. getArguments must not be null.
        switch (getArguments().getInt("tag")) {
            case 1:
                status = "0";
                break;
            case 2:
                status = "1";
                break;
            case 3:
                status = "2";
                break;
        }
        myAdapter = new MyAdapter(getActivity(), listItem);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvList.setAdapter(myAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from paying, commenting or
        // order details.
        loadData();
    }

    public void loadData() {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        parmsMap.put("status", status);
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetOrderList", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                // On a failed status the old rows stay, and OKHttpUICallback has already shown the
                // server message.
                if (appBack.isSuccess()) {
                    listItem.clear();
                    listItem.addAll(appBack.getList());
                    myAdapter.notifyDataSetChanged();
                }
            }
        }, parmsMap);
    }

    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {
        private List<Map<String, String>> data;
        private LayoutInflater inflater;

        public MyAdapter(Context context, List<Map<String, String>> data) {
            this.data = data;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.item_my_order, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Final so both click listeners capture this row's order.
            final Map<String, String> order = data.get(position);
            TextView tv_order_sn = holder.getView(R.id.tv_order_sn);
            TextView tv_tips = holder.getView(R.id.tv_tips);
            ImageView iv_pic = holder.getView(R.id.iv_pic);
            TextView tv_title = holder.getView(R.id.tv_title);
            TextView tv_total_num = holder.getView(R.id.tv_total_num);
            TextView tv_total_money = holder.getView(R.id.tv_total_money);
            TextView tv_go2 = holder.getView(R.id.tv_go2);
            tv_order_sn.setText("订单编号：" + order.get("orderNo"));
            tv_title.setText(order.get("productName"));
            tv_total_num.setText("共计商品 " + order.get("num") + " 件");
            tv_total_money.setText("¥ " + order.get("realPay"));
            // Image loading goes through the host activity's Glide helper, so the fragment must
            // still be attached.
            loadImg(iv_pic, order.get("photo"));
            // Hidden first because rows are recycled; only the unpaid and to-be-reviewed cases
            // show it again.
            tv_go2.setVisibility(View.GONE);
            // curStatus must be present, since a switch on a null String throws
            // NullPointerException. For example, "2" shows 待评价 with a 去评价 button.
            switch (order.get("curStatus")) {
                case "-3":
                    tv_tips.setText("已退货");
                    break;
                case "-2":
                    tv_tips.setText("申请退货");
                    break;
                case "-1":
                    tv_tips.setText("交易关闭");
                    break;
                case "0":
                    tv_tips.setText("待付款");
                    tv_go2.setText("去付款");
                    tv_go2.setVisibility(View.VISIBLE);
                    break;
                case "1":
                    tv_tips.setText("待收货");
                    break;
                case "2":
                    tv_tips.setText("待评价");
                    tv_go2.setText("去评价");
                    tv_go2.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    tv_tips.setText("交易完成");
                    break;
            }
            // Tapping anywhere on the row opens details; tv_go2 has its own listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Details receive the order id and its current status code.
                    startActivity(new Intent(getActivity(), OrderDetailActivity.class)
                            .putExtra("orderId", order.get("orderId"))
                            .putExtra("curStatus", order.get("curStatus")));
                }
            });
            tv_go2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is visible only for "0" and "2", so the else branch handles the
                    // to-be-reviewed case.
                    if (order.get("curStatus").equals("0")) {
                        // Payment receives the paid amount, order number, order id and the fixed
                        // tag "payFinish".
                        startActivity(new Intent(getActivity(), ChoosePayActivity.class)
                                .putExtra("price", order.get("realPay"))
                                .putExtra("orderNo", order.get("orderNo"))
                                .putExtra("tag", "payFinish")
                                .putExtra("orderId", order.get("orderId")));
                    } else {
                        startActivity(new Intent(getActivity(), CommentActivity.class)
                                .putExtra("orderId", order.get("orderId")));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }
}
