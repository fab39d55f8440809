/*
 * Lets the user choose between two VIP card price options and place a card order, then hands the
 * resulting order to the payment screen. Card number and shop id come from the launching intent;
 * avatar and nickname come from a user-info request that runs at setup and again on every resume.
 * Separate requests load the terms-page URL and the two price options, which fill vipList and the
 * option labels. selOne and selTwo copy the chosen option into price and priceId, and confirm
 * sends these fields to create the order and opens ChoosePayActivity with its result.
 */
package com.hk.briberio.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hk.briberio.R;
import com.hk.briberio.activity.mall.ChoosePayActivity;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.MySharedPreference;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MakeCardActivity extends BaseActivity {
    @BindView(R.id.iv_icon)
    CircleImageView ivIcon;
    @BindView(R.id.tv_nick)
    TextView tvNick;
    @BindView(R.id.tv_id)
    TextView tvId;
    @BindView(R.id.tv_name_one)
    TextView tvNameOne;
    @BindView(R.id.tv_money_one)
    TextView tvMoneyOne;
    @BindView(R.id.fl_1)
    FrameLayout fl1;
    @BindView(R.id.tv_name_two)
    TextView tvNameTwo;
    @BindView(R.id.tv_money_two)
    TextView tvMoneyTwo;
    @BindView(R.id.fl_2)
    FrameLayout fl2;
    @BindView(R.id.fl_info)
    FrameLayout flInfo;
    /**
     * Sent as "count" on confirm and passed on as the "cardType" extra; selOne sets it to 0.
     */
    private int cardType = 0;
    /**
     * Filled by getVipPriceList; selOne and selTwo read indexes 0 and 1, so they fail before the
     * list holds two entries.
     */
    private List<Map<String, String>> vipList = new ArrayList<>();
    /**
     * Defaults to the first option's id once the price list loads, so confirming without a tap
     * orders that option.
     */
    private String priceId = "";
    private String orderNo = "";
    /**
     * Set from the chosen option, then replaced by the server's totalAmount once the order is
     * created.
     */
    private String price = "";
    private String shopId = "";
    /**
     * Stays empty until the config request succeeds, so opening the terms earlier passes an empty
     * URL.
     */
    private String vipServiceUrl = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_make_card;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the avatar and nickname each time the screen returns to the foreground.
        makeCard();
    }

    @Override
    protected void setUpView() {
        // Requires a "cardNo" extra; getStringExtra returns null when it is absent, and calling
        // equals on null throws. An empty card number hides the info panel.
        if (getIntent().getStringExtra("cardNo").equals("")) {
            flInfo.setVisibility(View.GONE);
        }
        makeCard();
        Map<String, String> parmsMap = new HashMap<>();
        // Only vipServiceUrl is read from the config; an unsuccessful reply leaves it empty.
        OkHttpManger.getInstance().getAsync("http://203.0.113.21:8086/api/UserInterface/GetAppConfig", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess()) {
                    Map<String, String> map = appBack.getMap();
                    vipServiceUrl = map.get("vipServiceUrl");
                }
            }
        }, parmsMap);
        getVipPriceList();
    }

    /**
     * Reads cardNo and shopId from the intent, then fetches the user's head photo and name with
     * the stored userId and token.
     */
    private void makeCard() {
        tvId.setText("卡号：" + getIntent().getStringExtra("cardNo"));
        shopId = getIntent().getStringExtra("shopId");
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        OkHttpManger.getInstance().getAsync("http://203.0.113.21:8086/api/UserInterface/GetUserInfo", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess()) {
                    Map<String, String> map = appBack.getMap();
                    loadImg(ivIcon, map.get("headPhoto"));
                    tvNick.setText(map.get("userName"));
                }
            }
        }, parmsMap);
    }

    public void back(View view) {
        finish();
    }

    /**
     * Makes option one current and swaps the highlight: the selected frame turns green with white
     * text, the other gets the outlined style.
     */
    public void selOne(View view) {
        price = vipList.get(0).get("price");
        priceId = vipList.get(0).get("priceId");
        cardType = 0;
        //选中状态
        tvMoneyOne.setTextColor(getResources().getColor(R.color.white));
        tvNameOne.setTextColor(getResources().getColor(R.color.white));
        fl1.setBackgroundResource(R.drawable.round_green_m5);
        //未选中状态
        tvMoneyTwo.setTextColor(getResources().getColor(R.color.input_hint));
        tvNameTwo.setTextColor(getResources().getColor(R.color.bg2));
        fl2.setBackgroundResource(R.drawable.round_white_m6_stroke_dot7);
    }

    /**
     * Mirrors selOne for the second price entry, updating price, priceId and the highlight.
     */
    public void selTwo(View view) {
        price = vipList.get(1).get("price");
        priceId = vipList.get(1).get("priceId");

        //选中状态
        tvMoneyTwo.setTextColor(getResources().getColor(R.color.white));
        tvNameTwo.setTextColor(getResources().getColor(R.color.white));
        fl2.setBackgroundResource(R.drawable.round_green_m5);
        //未选中状态
        tvMoneyOne.setTextColor(getResources().getColor(R.color.input_hint));
        tvNameOne.setTextColor(getResources().getColor(R.color.bg2));
        fl1.setBackgroundResource(R.drawable.round_white_m6_stroke_dot7);
    }

    /**
     * Saves the page title under "H5Title" before opening H5Activity with the configured URL.
     */
    public void vipCardTerms(View view) {
        MySharedPreference.save("H5Title", "会员卡服务协议");
        jump2Activity(vipServiceUrl,H5Activity.class);
    }

    /**
     * Creates the card order from userId, token, cardType, priceId and shopId; only a successful
     * reply opens payment, with tag "makeCard", the server total and the order number.
     */
    public void confirm(View view) {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        parmsMap.put("count", cardType + "");
        parmsMap.put("priceId", priceId);
        parmsMap.put("shopId", shopId);
        OkHttpManger.getInstance().getAsync("http://203.0.113.21:8086/api/UserInterface/SetVipCard", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess()) {
                    Map<String, String> map = appBack.getMap();
                    orderNo = map.get("orderNo");
                    price = map.get("totalAmount");
                    startActivity(new Intent(MakeCardActivity.this, ChoosePayActivity.class)
                            .putExtra("tag", "makeCard")
                            .putExtra("price", price)
                            .putExtra("orderNo", orderNo)
                            .putExtra("cardType", cardType + ""));
                }
            }
        }, parmsMap);
    }

    /**
     * Replaces vipList with the server list and fills both option labels, so the reply must hold
     * at least two entries; for example an entry with price "99" is shown as "¥99".
     */
    private void getVipPriceList() {
        Map<String, String> parmsMap = new HashMap<>();
        OkHttpManger.getInstance().getAsync("http://203.0.113.21:8086/api/UserInterface/GetVipPriceList", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess()) {
                    List<Map<String, String>> list = appBack.getList();
                    vipList.clear();
                    vipList.addAll(list);
                    priceId = vipList.get(0).get("priceId");
                    tvNameOne.setText(list.get(0).get("priceName"));
                    tvMoneyOne.setText("¥" + list.get(0).get("price"));
                    tvNameTwo.setText(list.get(1).get("priceName"));
                    tvMoneyTwo.setText("¥" + list.get(1).get("price"));
                }
            }
        }, parmsMap);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
