/*
 * Shows one order's detail screen and the actions allowed for it. setUpView reads the order status
 * code and id from the launching Intent, and picks the header image, the status text and the
 * action button's label from the code. It then asks the server for the order detail, fills the
 * address, totals and memo, and adds the order lines to the list drawn by MyAdapter. The response
 * also sets orderId, orderNo and price, which the confirm, cancel and pay handlers send later.
 * go2Pay decides what the action button does by matching its current label, so the labels set in
 * setUpView and the strings compared in go2Pay must stay identical.
 */
package com.hk.briberio.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hk.briberio.R;
import com.hk.briberio.activity.mall.ChoosePayActivity;
import com.hk.briberio.activity.mall.GoodsDetailActivity;
import com.hk.briberio.activity.mall.OrderSuccessActivity;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.MySharedPreference;
import com.hk.briberio.utils.MyViewHolder;
import com.hk.briberio.utils.ParseThreeLevelLinkageXML;
import com.hk.briberio.utils.PopStyleIphone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailActivity extends BaseActivity {
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.fl_theme_bg)
    FrameLayout flThemeBg;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.iv_pic)
    ImageView ivPic;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;

    @BindView(R.id.tv_order_sn)
    TextView tvOrderSn;
    @BindView(R.id.tv_total_price)
    TextView tvTotalPrice;
    @BindView(R.id.tv_total_price_final)
    TextView tvTotalPriceFinal;

    @BindView(R.id.tv_total_num)
    TextView tvTotalNum;
    @BindView(R.id.tv_total_money)
    TextView tvTotalMoney;

    @BindView(R.id.tv_time)
    TextView tvTime;

    @BindView(R.id.tv_go2)
    TextView tvGo2;

    @BindView(R.id.fl_wait_pay)
    FrameLayout flWaitPay;
    @BindView(R.id.fl_balance)
    FrameLayout flBalance;
    @BindView(R.id.fl_coupon)
    FrameLayout flCoupon;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.tv_coupon)
    TextView tvCoupon;
    @BindView(R.id.fl_confirm_received)
    FrameLayout flConfirmReceived;
    @BindView(R.id.tv_cancel_order)
    TextView tvCancelOrder;
    @BindView(R.id.tv_memo)
    TextView tv_memo;
    /**
     * Order line rows from the detail response. The same list object is given to MyAdapter, so
     * rows appended here show up after a notifyDataSetChanged call.
     */
    List<Map<String, String>> listItem = new ArrayList<>();

    private String targetSubId = "";
    /**
     * These keep their initial "1" until the detail response replaces them. Every later request
     * and Intent built on this screen reads these fields.
     */
    private String orderId = "1", orderNo = "1";
    private String price;
    private View rootView;

    private String curStatus = ""; //当前状态
    private String go2 = ""; //去哪
    /**
     * Set when a row is tapped, so it holds the product of the last tapped line. The "去评价" branch
     * of go2Pay sends this value.
     */
    private String productId;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void changeStatusBarColor() {
        changeStatusWhite();
    }

    @Override
    protected void setUpView() {

       /*
    订单状态。-3：已退货 -2：申请退货 –1：交易关闭 0：未付款 1：待收货 2：已收货 3：已评价
        */
        curStatus = getIntent().getStringExtra("curStatus");
        // The Intent must carry "curStatus", because switching on a null String throws
        // NullPointerException. A code with no case, such as "5", leaves curStatus as the raw code
        // and go2 as "", so the tips show "5" and the action button is blank. Terminal codes (-3,
        // -2, -1, 3) hide both buttons. Only "0" keeps the cancel button visible.
        switch (curStatus) {
            case "-3":
                ivPic.setImageResource(R.mipmap.order_detail_close);
                curStatus = "已退货";
                go2 = "已退货";
                tvCancelOrder.setVisibility(View.GONE);
                tvGo2.setVisibility(View.GONE);
                break;
            case "-2":
                ivPic.setImageResource(R.mipmap.order_detail_close);
                curStatus = "申请退货";
                go2 = "申请退货";
                tvCancelOrder.setVisibility(View.GONE);
                tvGo2.setVisibility(View.GONE);
                break;
            case "-1":
                ivPic.setImageResource(R.mipmap.order_detail_close);
                curStatus = "交易关闭";
                go2 = "交易关闭";
                tvCancelOrder.setVisibility(View.GONE);
                tvGo2.setVisibility(View.GONE);
                break;
            case "0":
                ivPic.setImageResource(R.mipmap.order_detail_unpaid);
                curStatus = "等待用户付款";
                go2 = "去付款";
                break;
            case "1":
                ivPic.setImageResource(R.mipmap.order_detail_receiving);
                curStatus = "等待用户收货";
                go2 = "确认收货";
                tvCancelOrder.setVisibility(View.GONE);
                break;
            case "2":
                ivPic.setImageResource(R.mipmap.order_detail_finish);
                curStatus = "交易完成";
                go2 = "去评价";
                tvCancelOrder.setVisibility(View.GONE);
                break;
            case "3":
                ivPic.setImageResource(R.mipmap.order_detail_finish);
                curStatus = "交易完成";
                go2 = "交易完成";
                tvCancelOrder.setVisibility(View.GONE);
                tvGo2.setVisibility(View.GONE);
                break;

        }

        // go2 becomes the button label here, and go2Pay later matches on that label.
        tvTips.setText(curStatus);
        tvGo2.setText(go2);
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        parmsMap.put("orderId", getIntent().getStringExtra("orderId"));
        // The order id for this request comes straight from the Intent, not from the orderId
        // field. Only a response where isSuccess() is true is handled; any other result leaves the
        // screen with its status text and no details.
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetOrderDetail", new OKHttpUICallback.ResultCallback<AppBack>() {

            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess()) {
                    Map<String, Object> map = (Map<String, Object>) appBack.getResult();

                    // Overwriting these fields makes the later confirm, cancel and pay actions use
                    // the server's ids instead of the "1" defaults.
                    orderId = (String) map.get("orderId");
                    orderNo = (String) map.get("orderNo");
                    // Province, city and region ids are each turned into names and joined with the
                    // street address, with no separators. For example, three names A, B and C plus
                    // "No. 5" give "ABCNo. 5".
                    String address = ParseThreeLevelLinkageXML.byProvinceIdGetProvinceName((String) map.get("provinceId"))
                            + ParseThreeLevelLinkageXML.byCityIdGetCityName((String) map.get("cityId")) +
                            ParseThreeLevelLinkageXML.byRegionIdGetRegionName((String) map.get("regionId")) + map.get("address");
                    // The cast expects "lines" to be a list of string-to-string maps, one per
                    // order line.
                    listItem.addAll((List<Map<String, String>>) map.get("lines"));
                    tvOrderSn.setText("订单编号：" + map.get("orderNo"));
                    tvTotalPrice.setText("¥ " + map.get("totalAmount"));
                    tvTotalMoney.setText("¥ " + map.get("totalAmount"));
                    // Kept as text for the pay screen. If "totalAmount" is absent, toString() on
                    // null throws.
                    price=map.get("totalAmount").toString();
                    tvAddress.setText(address);
                    tvName.setText("收货人：" + map.get("receiveName"));
                    tvPhone.setText("" + map.get("receivePhone"));
                    // The row is hidden only for an exact empty string. Its text is still set
                    // below, which does no harm while the row is hidden.
                    if (map.get("orderMemo").equals("")){
                        tv_memo.setVisibility(View.GONE);
                    }
                    tv_memo.setText("备注："+map.get("orderMemo"));

                    getIntent().getStringExtra("tvTotalNum");
                    tvTotalNum.setText("共计商品 " + map.get("num") + " 件");
                    tvTotalPriceFinal.setText("¥ " + map.get("realPay"));
                    tvTime.setText("下单时间:" + map.get("createTime"));
                    tvBalance.setText(" ¥ " + map.get("remainDiscount"));
                    tvCoupon.setText(" ¥ " + map.get("discount"));
                    // The amount is compared as text, so only the exact string "0.00" hides the
                    // balance row. A value such as "0" leaves it shown.
                    if (map.get("remainDiscount").equals("0.00")){
                        flBalance.setVisibility(View.GONE);
                    }
                    if (map.get("discount").equals("0.00")){
                        
                    }

                    // This redraws the rows added above. It relies on initList having assigned
                    // myAdapter before this callback runs.
                    myAdapter.notifyDataSetChanged();

                }
            }
        }, parmsMap);
        // Builds the adapter after the request has been issued but inside the same setUpView call.
        initList();
    }

    RecyclerView.Adapter myAdapter;

    private void initList() {
        myAdapter = new MyAdapter(this, listItem);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(myAdapter);
    }

    /**
     * The public method with a single View parameter is the signature an android:onClick layout
     * attribute needs.
     */
    public void Back(View view) {
        finish();
    }

    /**
     * Binds each order line to item_order_detail. onBindViewHolder reads the outer listItem while
     * getItemCount reads data, and both are the same list because initList passes listItem.
     */
    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> implements View.OnClickListener {
        private List<Map<String, String>> data;
        private LayoutInflater inflater;
        RecyclerView mRecyclerView;

        public MyAdapter(Context context, List<Map<String, String>> data) {
            this.data = data;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.item_order_detail, parent, false);
            MyViewHolder holder = new MyViewHolder(itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            TextView tv_title = holder.getView(R.id.tv_title);
            TextView tv_spec = holder.getView(R.id.tv_spec);
            TextView tv_price = holder.getView(R.id.tv_price);
            ImageView iv_pic = holder.getView(R.id.iv_pic);
            // The spec text is prefixed with a label. A missing key yields null and shows as
            // "null".
            tv_spec.setText("规格 "+listItem.get(position).get("specName"));
            tv_price.setText(listItem.get(position).get("price"));
            tv_title.setText(listItem.get(position).get("productName"));
           
            loadImg(iv_pic, listItem.get(position).get("photo"));
            // A new listener is attached on every bind, so a recycled view always opens the
            // product of its current position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    productId = listItem.get(position).get("productId");
                    startActivity(new Intent(OrderDetailActivity.this, GoodsDetailActivity
                            .class).putExtra("productId", productId));
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            mRecyclerView = recyclerView;
        }

        @Override
        public void onClick(View v) {
        }

    }

   
   
    //确定收货的pop
    PopStyleIphone confirmPw;
    /**
     * The popup is built only once and then reused. Confirming sends SetOrderReceived, then
     * dismisses the popup and finishes the activity at once, without waiting for the response.
     */
    public void confirmReceived(View view) {
        if (confirmPw == null) {
            confirmPw = new PopStyleIphone(OrderDetailActivity.this);
            confirmPw.tv_text.setText("是否确认收货");
            confirmPw.btn_sure.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    Map<String, String> parmsMap = new HashMap<>();
                    parmsMap.put("userId", MySharedPreference.getUserId());
                    parmsMap.put("token", MySharedPreference.getToken());
                    parmsMap.put("orderId", orderId);
                    OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/SetOrderReceived", new OKHttpUICallback.ResultCallback<AppBack>() {

                        @Override
                        public void onSuccess(AppBack appBack) {
                            if (appBack.isSuccess()) {
                            }
                        }
                    }, parmsMap);
                    confirmPw.dismiss();
                    finish();
                }
            });
        
        }
        confirmPw.show(OrderDetailActivity.this);
    }
    

    //确定收货最后的pop
    private PopStyleIphone confirmReceiptPw;
    /**
     * Routes by the action button's current label. Only "确认收货", "去评价" and "去付款" do anything; any
     * other label makes a tap a no-op.
     */
    public void go2Pay(View view) {
        if (tvGo2.getText().equals("确认收货")) {
            // The popup is created only on the first tap; later taps just show it again.
            if (isNull(confirmReceiptPw)) {
                confirmReceiptPw = new PopStyleIphone(OrderDetailActivity.this);
                confirmReceiptPw.tv_text.setText("已收到商品并确认收货？");
                confirmReceiptPw.btn_sure.setOnClickListener(new View.OnClickListener(){
                
                    @Override
                    public void onClick(View v) {
                        Map<String, String> parmsMap = new HashMap<>();
                        parmsMap.put("userId", MySharedPreference.getUserId());
                        parmsMap.put("token", MySharedPreference.getToken());
                        parmsMap.put("orderId", orderId);
                        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/SetOrderReceived", new OKHttpUICallback.ResultCallback<AppBack>() {
                        
                            @Override
                            public void onSuccess(AppBack appBack) {
                                // On success the popup closes and OrderSuccessActivity opens with
                                // the order ids. This activity stays open, unlike in
                                // confirmReceived.
                                if (appBack.isSuccess()) {
                                    confirmReceiptPw.dismiss();
                                    startActivity(new Intent(OrderDetailActivity.this,OrderSuccessActivity.class)
                                            .putExtra("tag","确认成功")
                                            .putExtra("orderId",orderId)
                                            .putExtra("orderNo", orderNo));
                                }
                            }
                        }, parmsMap);
                    
                    }
                });
            
            }
            confirmReceiptPw.show(OrderDetailActivity.this);
        } else if (tvGo2.getText().equals("去评价")) {
            // productId is whatever row was tapped last, or null if no row was tapped.
            startActivity(new Intent(this, CommentActivity.class).putExtra
                    ("productId", productId)
            .putExtra("orderId",orderId));
        }else if (tvGo2.getText().equals("去付款")) {
            // price is the server's totalAmount text stored by the detail callback. The
            // "payFinish" tag travels to the pay screen along with the ids.
            startActivity(new Intent(this, ChoosePayActivity.class)
                    .putExtra("price",price)
                    .putExtra("orderNo",orderNo)
                    .putExtra("tag", "payFinish")
                    .putExtra("orderId",orderId));
        }
    
    }
    
    PopStyleIphone cancelPw;
    /**
     * Same lazy, one-time popup pattern as confirmReceived. Confirming sends CancelOrder, then
     * closes the popup and the activity without waiting for the result.
     */
    public void cancelOrder(View view) {
        if (cancelPw == null) {
            cancelPw = new PopStyleIphone(OrderDetailActivity.this);
            cancelPw.tv_text.setText("是否确认取消订单");
            cancelPw.btn_sure.setOnClickListener(new View.OnClickListener(){
            
                @Override
                public void onClick(View v) {
                    Map<String, String> parmsMap = new HashMap<>();
                    parmsMap.put("userId", MySharedPreference.getUserId());
                    parmsMap.put("token", MySharedPreference.getToken());
                    parmsMap.put("orderId", orderId);
                    OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/CancelOrder", new OKHttpUICallback.ResultCallback<AppBack>() {
                    
                        @Override
                        public void onSuccess(AppBack appBack) {
                            if (appBack.isSuccess()) {
                            }
                        }
                    }, parmsMap);
                    cancelPw.dismiss();
                    finish();
                
                }
            });
        
        }
        cancelPw.show(OrderDetailActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @BindView fields stay null until this bind call assigns them from the inflated
        // layout.
        ButterKnife.bind(this);
    }
}
