/*
 * Shows the user's membership card and its entry points. setUpView starts three independent
 * requests: card number and expiry, the app config that holds the member-rights page URL, and
 * nearby shops for the nearest distance. The click handlers read cardNo, expireTime and
 * vipRightUrl as the responses left them. Tapping before a response arrives passes their empty
 * initial values.
 */
package com.hk.briberio.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hk.briberio.R;
import com.hk.briberio.activity.sport.MakeCardRecordActivity;
import com.hk.briberio.activity.sport.NearbyStoreActivity;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.MySharedPreference;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipCardActivity extends BaseActivity {

    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.tv_card_no)
    TextView tvCardNo;
    @BindView(R.id.tv_expire_time)
    TextView tvExpireTime;
    @BindView(R.id.tv_near_store)
    TextView tvNearStore;
    Map<String, String> map;
    String cardNo = "";
    String shopId = "1";
    String expireTime = "";
    private String vipRightUrl = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_card;
    }

    @Override
    protected void setUpView() {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetMyVipCard",
                new OKHttpUICallback.ResultCallback<AppBack>() {
                    @Override
                    public void onSuccess(AppBack appBack) {
                        if (appBack.isSuccess()) {
                            map = appBack.getMap();
                            cardNo = map.get("cardNo");
                            expireTime = map.get("expireTime");
                            // An empty card number hides the expiry line, though its text is still
                            // set. The response must contain cardNo, since equals is called on its
                            // value.
                            if (map.get("cardNo").equals("")){
                                tvExpireTime.setVisibility(View.GONE);
                            }
                            tvExpireTime.setText("到期时间:" + expireTime);
                            tvCardNo.setText(cardNo);


                        }
                    }
                }, parmsMap);

        Map<String, String> configParmsMap = new HashMap<>();
        // The config request sends an empty parameter map.
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetAppConfig",
                new OKHttpUICallback.ResultCallback<AppBack>() {
                    @Override
                    public void onSuccess(AppBack appBack) {
                        if (appBack.isSuccess()) {
                            Map<String, String> map = appBack.getMap();
                            vipRightUrl = map.get("vipRightUrl");
                        }
                    }
                }, configParmsMap);

        // Location comes from the stored longitude and latitude; unlike the card request, no token
        // is sent.
        Map<String, String> parmsMap1 = new HashMap<>();
        parmsMap1.put("userId", MySharedPreference.getUserId());
        parmsMap1.put("lon", MySharedPreference.get("longitude"));
        parmsMap1.put("lat", MySharedPreference.get("latitude"));

        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetNearShop",
                new OKHttpUICallback.ResultCallback<AppBack>() {
                    @Override
                    public void onSuccess(AppBack appBack) {
                        if (appBack.isSuccess()) {
                            List<Map<String, String>> list = appBack.getList();
                            // Keeps the smallest distance_my, starting from 1e9 as a ceiling.
                            // Example: "2.5" and "0.834" give 0.834, shown as 最近0.83km. An empty
                            // list leaves the start value, shown as 最近1000000000.00km, and a
                            // non-numeric distance throws NumberFormatException.
                            double distance_my =  1000000000;
                            for (int i = 0; i < list.size(); i++) {
                                if (Double.parseDouble(list.get(i).get("distance_my")) < distance_my) {
                                    distance_my =Double.parseDouble(list.get(i).get("distance_my")) ;
                                }
                            }
                            DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                            tvNearStore.setText("最近"+df.format(distance_my)+"km");
                        }
                    }
                }, parmsMap1);
    }

    @Override
    protected void changeStatusBarColor() {
        changeStatusWhite();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    public void back(View v) {
        finish();
    }

    public void fl1(View v) {
        // shopId is read from preferences at tap time, replacing the initial "1", and is passed
        // with cardNo and expireTime to MakeCardActivity.
        shopId =MySharedPreference.getShopId();
        Loge("shopId: " +shopId);
        startActivity(new Intent(this, MakeCardActivity.class).putExtra("cardNo", cardNo).putExtra("shopId", shopId).putExtra("expireTime",expireTime));
    }

    public void fl2(View v) {
        jump2Activity(NearbyStoreActivity.class);
    }

    public void fl4(View v) {
        jump2Activity(MakeCardRecordActivity.class);
    }

    public void fl5(View v) {
        // Stores the page title under H5Title before opening H5Activity with vipRightUrl, which is
        // still "" if the config response has not arrived.
        MySharedPreference.save("H5Title", "会员权益");
        jump2Activity(vipRightUrl,H5Activity.class);

    }


}
