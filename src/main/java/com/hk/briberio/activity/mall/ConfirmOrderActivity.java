/*
 * Shows an order before it is placed: the items passed in the intent, a delivery address, an
 * optional coupon and an optional deduction from the user's balance, and then sends the order to
 * the server. setUpView registers for EventBus string tags, fetches the user's remaining balance,
 * fills the item list and default address, and reads the totals from intent extras. The address
 * and coupon pickers report a choice through values in MySharedPreference plus an EventBus tag,
 * which onMessageEvent turns into screen state. realMoney is the amount still to pay, lowered by
 * the coupon and by the balance while the switch is on. confirm sends the order and then opens
 * either a success screen or a payment screen.
 */
package com.hk.briberio.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hk.briberio.R;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.DataUtils;
import com.hk.briberio.utils.MySharedPreference;
import com.hk.briberio.utils.MyViewHolder;
import com.hk.briberio.utils.ParseThreeLevelLinkageXML;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 确认订单
 */
public class ConfirmOrderActivity extends BaseActivity {

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.tv_coupon)
    TextView tvCoupon;
    @BindView(R.id.tv_total_num)
    TextView tvTotalNum;
    @BindView(R.id.tv_express_fee)
    TextView tvExpressFee;
    @BindView(R.id.et_memo)
    EditText etMemo;
    @BindView(R.id.tv_total_money)
    TextView tvTotalMoney;
    @BindView(R.id.tv_real_money)
    TextView tvRealMoney;
    @BindView(R.id.btn_summit)
    Button btnSummit;
    @BindView(R.id.ll_address)
    LinearLayout llAddress;
    @BindView(R.id.tv_no_address)
    TextView tvNoAddress;
    @BindView(R.id.fl_coupon)
    FrameLayout flCoupon;
    @BindView(R.id.iv_switch)
    ImageView ivSwitch;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    /**
     * Empty until a default address loads or one is picked; onResume reloads while it is empty,
     * and confirm sends it as addressId.
     */
    private String addressId = "";
    /**
     * Stays "0" unless a coupon is picked, and is then replaced by the stored discountId.
     */
    private String discountId = "0";
    private boolean isSelect = false;
    /**
     * Replaced as a whole in loadData by the list decoded from the "data" extra.
     */
    List<Map<String, String>> dataList = new ArrayList<>();
    /**
     * Item count from the intent, shown in the summary and passed on to the success or payment
     * screen.
     */
    private String totalNum = "";
    /**
     * Order total before any deduction; stays 0 unless the tag check in setUpView passes.
     */
    private double totalMoney = 0;
    /**
     * Amount left to pay, e.g. total 100 with a 10 coupon gives 90, and a 30 balance with the
     * switch on gives 60.
     */
    private double realMoney = 0;
    /**
     * Balance that may be deducted, capped at the order total when loaded and at the post-coupon
     * amount when a coupon is chosen.
     */
    private double balance = 0;
    int page = 1;

    @Override
    protected void onResume() {
        // Reloads the default address when the screen comes back to the front with no address yet.
        super.onResume();
        if (isEmpty(addressId)) {
            loadAddress();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_confirm_order;
    }


    /**
     * Receives plain string tags on the main thread; tags other than the two checked here are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String tag) {
        if (tag.equals("ChooseAddressActivity|ChoosedAddress")) {
            tvNoAddress.setVisibility(View.GONE);
            llAddress.setVisibility(View.VISIBLE);
            tvName.setText("收货人：" + MySharedPreference.get("name"));
            tvPhone.setText(MySharedPreference.get("phone"));
            tvAddress.setText(MySharedPreference.get("address"));
            // The picked address id replaces the default one, so onResume no longer reloads the
            // default.
            addressId = MySharedPreference.get("choosedAddress");
        } else if (tag.equals("UseCouponActivity|ChoosedCoupon")) {
            tvCoupon.setText(MySharedPreference.get("couponMoney"));
            // Starting again from totalMoney makes a newly chosen coupon replace the earlier one
            // instead of stacking on it.
            realMoney = totalMoney;
            // Example: total 100 and couponMoney "20" give 80; a 95 balance is then capped to 80,
            // and with the switch on the amount to pay becomes 0.
            realMoney -= Double.parseDouble(MySharedPreference.get("couponMoney"));
            discountId = MySharedPreference.get("discountId");
            DecimalFormat df = new DecimalFormat("0.00");
            tvRealMoney.setText("¥ " + df.format(realMoney));
            // Keeps the balance deduction no larger than what is left after the coupon.
            if (balance > realMoney) {
                balance = realMoney;
            }
            tvBalance.setText("可用余额抵扣" + df.format(balance) + "元");
            // With the balance switch on, the (capped) balance comes off the new amount as well.
            if (ivSwitch.isSelected()) {
                realMoney -= balance;
                tvRealMoney.setText("¥ " + df.format(realMoney));
            }
        }
    }

    /**
     * Unregisters the subscription made in setUpView and drops the "canChooseAddress" value from
     * shared preferences.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        MySharedPreference.remove("canChooseAddress");
    }

    /**
     * The balance request runs asynchronously, so its callback can land before or after the totals
     * below are set; it takes its cap straight from the "totalMoney" extra rather than from
     * totalMoney.
     */
    @Override
    protected void setUpView() {
        EventBus.getDefault().register(this);
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetUserInfo", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess()) {
                    Map<String, String> map = appBack.getMap();
                    balance = Double.parseDouble(map.get("remainAmount"));
                    // 可抵扣余额不超过订单总额
                    if (balance > Double.parseDouble(getIntent().getStringExtra("totalMoney"))) {
                        balance = Double.parseDouble(getIntent().getStringExtra("totalMoney"));
                    }
                    DecimalFormat df = new DecimalFormat("0.00");
                    tvBalance.setText("可用余额抵扣" + df.format(balance) + "元");
                }
            }
        }, parmsMap);
        loadData();
        loadAddress();
        // Totals are read only when getTagString returns a non-empty value; otherwise totalMoney
        // and realMoney stay 0.
        if (!isEmpty(getTagString())) {
            totalNum = getIntent().getStringExtra("totalNum");
            totalMoney = Double.parseDouble(getIntent().getStringExtra("totalMoney"));
            realMoney = totalMoney;
            tvTotalNum.setText("共计商品 " + totalNum + " 件");
            DecimalFormat df = new DecimalFormat("0.00");
            tvTotalMoney.setText("¥ " + df.format(totalMoney));
            tvRealMoney.setText("¥ " + df.format(realMoney));
            // Any non-empty "isCutPrice" extra sets the flag.
            if (!isEmpty(getIntent().getStringExtra("isCutPrice"))) {
                isCutPrice = true;
            }
        }

        btnSummit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tvName is filled only when an address has been loaded or picked, so empty text
                // means there is no address yet.
                if (tvName.getText().toString().equals("")) {
                    toast("请选择收货地址");
                } else {
                    confirm();
                    // Disabled after sending so that a second tap cannot create a second order;
                    // enabled again when the order is refused or the call fails.
                    btnSummit.setEnabled(false);
                }
            }
        });
    }

    /**
     * Fetches the user's default address; a response without "name" shows the no-address view,
     * otherwise the shown text is built from the province, city and region names looked up by id
     * plus the detail address.
     */
    private void loadAddress() {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetDefaultAddress", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess()) {
                    Map<String, String> map = appBack.getMap();
                    // When no address exists the name text is left untouched, so the submit check
                    // relies on it still being empty.
                    if (map.get("name") == null) {
                        tvNoAddress.setVisibility(View.VISIBLE);
                        llAddress.setVisibility(View.GONE);
                        tvPhone.setText("");
                    } else {
                        tvName.setText("收货人：" + map.get("name"));
                        tvPhone.setText(map.get("phone"));
                        String address = ParseThreeLevelLinkageXML.byProvinceIdGetProvinceName(map.get("provinceId")) + ParseThreeLevelLinkageXML.byCityIdGetCityName(map.get("cityId")) + ParseThreeLevelLinkageXML.byRegionIdGetRegionName(map.get("regionId")) + map.get("detailAddress");
                        tvAddress.setText(address);
                        addressId = map.get("id");
                    }
                }
            }
        }, parmsMap);
    }

    public void back(View v) {
        finish();
    }

    /**
     * The balance switch adds or removes the same balance amount each time, so toggling returns to
     * the start value: with realMoney 80 and balance 30, on gives 50 and off gives 80 again.
     */
    @OnClick({R.id.iv_switch, R.id.fl_coupon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_switch:
                if (ivSwitch.isSelected()) {
                    ivSwitch.setSelected(false);
                    realMoney += balance;
                    DecimalFormat df = new DecimalFormat("0.00");
                    tvRealMoney.setText("¥ " + df.format(realMoney));
                } else {
                    ivSwitch.setSelected(true);
                    realMoney -= balance;
                    DecimalFormat df = new DecimalFormat("0.00");
                    tvRealMoney.setText("¥ " + df.format(realMoney));
                }
                break;
            case R.id.fl_coupon:
                // Passes the order total string to the coupon screen.
                jump2Activity(getIntent().getStringExtra("totalMoney"), UseCouponActivity.class);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and @OnClick handler to this activity's views.
        ButterKnife.bind(this);
    }

    /**
     * Decodes the serialized "data" extra into a list of item maps through DataUtils and shows it.
     */
    public void loadData() {
        dataList = (List<Map<String, String>>) DataUtils.getObjectFromString(getIntent().getStringExtra("data"));
        initList();
    }

    /**
     * Builds a vertical list over dataList.
     */
    void initList() {
        myAdpter = new MyAdapter(this, dataList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvList.setLayoutManager(linearLayoutManager);
        rvList.setAdapter(myAdpter);
    }

    RecyclerView.Adapter myAdpter;

    /**
     * Read-only adapter for the items being ordered; each row shows picture, title, specs, price
     * and quantity from the item map, and row clicks do nothing.
     */
    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> implements View.OnClickListener {
        private List<Map<String, String>> data;
        private LayoutInflater inflater;

        public MyAdapter(Context context, List<Map<String, String>> data) {
            this.data = data;
            this.inflater = LayoutInflater.from(context);
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = null;
            itemView = inflater.inflate(R.layout.item_confirm_order, parent, false);
            MyViewHolder holder = new MyViewHolder(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            TextView tv_title = holder.getView(R.id.tv_title);
            ImageView iv_pic = holder.getView(R.id.iv_pic);
            TextView tv_specs = holder.getView(R.id.tv_specs);
            TextView tv_score = holder.getView(R.id.tv_score);
            TextView tv_price = holder.getView(R.id.tv_price);
            TextView tv_num = holder.getView(R.id.tv_num);
            loadImg(iv_pic, data.get(position).get("pic"));
            tv_title.setText(data.get(position).get("title"));
            // The score label is set only when the item carries a score.
            if (!isEmpty(data.get(position).get("score"))) {
                tv_score.setText(data.get(position).get("score") + "积分");
            }
            tv_specs.setText(data.get(position).get("specs"));
            tv_price.setText("¥ " + data.get(position).get("price"));
            tv_num.setText("x" + data.get(position).get("buy_num"));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        RecyclerView mRecyclerView;

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            mRecyclerView = recyclerView;
        }

        @Override
        public void onClick(View v) {
        }
    }

    public void chooseAddress(View view) {
        jump2Activity(ChooseAddressActivity.class);
    }

    private boolean isCutPrice = false;

    /**
     * Sends the order with the cart ids from the "tag" extra, memo, address, coupon id and the
     * balance to use; usePoints is the balance as text when the switch is on, otherwise "0".
     */
    public void confirm() {
        String usePoints = "0";
        if (ivSwitch.isSelected()) {
            usePoints = balance + "";
        }
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        parmsMap.put("cartIds", getIntent().getStringExtra("tag"));
        parmsMap.put("memo", etMemo.getText().toString());
        parmsMap.put("addressId", addressId);
        parmsMap.put("usePoints", usePoints);
        parmsMap.put("discountId", discountId);
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/CreateOrder", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess()) {
                    Map<String, String> map = appBack.getMap();
                    String orderNo = map.get("orderNo");
                    String orderId = map.get("orderId");
                    String payOrders = map.get("payOrders");
                    String totalAmount = map.get("totalAmount");
                    // Only an exact zero skips payment, e.g. total 80 with an 80 balance deducted;
                    // any remainder goes to the payment screen with realMoney as the price.
                    if (realMoney == 0) {
                        startActivity(new Intent(ConfirmOrderActivity.this, OrderSuccessActivity.class)
                                .putExtra("tag", "支付成功")
                                .putExtra("orderNo", orderNo)
                                .putExtra("tvTotalNum", totalNum)
                                .putExtra("orderId", orderId));
                    } else {
                        Loge("确认订单的totalNum" + totalNum);
                        startActivity(new Intent(ConfirmOrderActivity.this, ChoosePayActivity.class)
                                .putExtra("price", realMoney + "")
                                .putExtra("tvTotalNum", totalNum)
                                .putExtra("orderNo", orderNo)
                                .putExtra("orderId", orderId)
                                .putExtra("payOrders", payOrders)
                                .putExtra("totalAmount", "￥" + totalAmount)
                                .putExtra("tag", "payFinish"));
                    }
                    // This screen closes after a successful order whichever screen comes next.
                    finish();
                } else {
                    // A refused order or a failed call re-enables submit so the user can try
                    // again.
                    toast("请检查信息是否有误");
                    btnSummit.setEnabled(true);
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                btnSummit.setEnabled(true);
            }
        }, parmsMap);
    }

}
