/*
 * Shows the store nearest to the lat and lon passed in the intent. setUpView runs once from
 * BaseActivity.onCreate after views are bound. It sends the user id and that position to
 * GetNearShop, then fills the name and picture from the first entry returned.
 */
package com.hk.briberio.activity.sport;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.hk.briberio.R;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.MySharedPreference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门店页：推荐门店弹窗传来门店的 lat、lon，按这个位置取最近的门店（GetNearShop 按距离排序，第一家即该门店）
 */
public class StoreActivity extends BaseActivity {

    @BindView(R.id.iv_pic)
    ImageView ivPic;
    @BindView(R.id.tv_shop_name)
    TextView tvShopName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_store;
    }

    @Override
    protected void setUpView() {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        // A missing extra is null, and OkHttpManger.getAsync drops null values, so the request
        // then goes out without that coordinate.
        parmsMap.put("lon", getIntent().getStringExtra("lon"));
        parmsMap.put("lat", getIntent().getStringExtra("lat"));
        OkHttpManger.getInstance().getAsync("http://203.0.113.1:8086/api/UserInterface/GetNearShop", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess()) {
                    List<Map<String, String>> list = appBack.getList();
                    // An empty list or a failed status leaves the name and picture as the layout
                    // sets them. onSuccess runs on the main thread, so the views can be set here.
                    if (list.size() > 0) {
                        tvShopName.setText(list.get(0).get("shopName"));
                        loadImg(ivPic, list.get(0).get("shopPic"));
                    }
                }
            }
        }, parmsMap);
    }

    public void back(View v) {
        finish();
    }
}
