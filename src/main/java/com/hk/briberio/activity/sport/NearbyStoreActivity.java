/*
 * Lists shops near the user's saved location. setUpView attaches the adapter to listItem and calls
 * loadData, which sends the user id and the stored longitude and latitude. On success the returned
 * list replaces listItem in place and the adapter is notified. Each row shows the shop picture,
 * name and distance.
 */
package com.hk.briberio.activity.sport;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.hk.briberio.R;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.MySharedPreference;
import com.hk.briberio.utils.MyViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 附近门店：按保存的位置取 GetNearShop 列表
 */
public class NearbyStoreActivity extends BaseActivity {

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    /**
     * Shared with MyAdapter by reference, so it is refilled in place.
     */
    List<Map<String, String>> listItem = new ArrayList<>();
    RecyclerView.Adapter myAdpter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nearby_store;
    }

    @Override
    protected void setUpView() {
        myAdpter = new MyAdapter(this, listItem);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(myAdpter);
        loadData();
    }

    public void back(View v) {
        finish();
    }

    public void loadData() {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        // Coordinates are read from preferences as stored elsewhere; this screen does not request
        // a location itself.
        parmsMap.put("lon", MySharedPreference.get("longitude"));
        parmsMap.put("lat", MySharedPreference.get("latitude"));
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetNearShop", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                // A failure leaves the previous list on screen.
                if (appBack.isSuccess()) {
                    // Clearing before addAll makes a reload replace the rows instead of appending
                    // them.
                    listItem.clear();
                    listItem.addAll(appBack.getList());
                    myAdpter.notifyDataSetChanged();
                }
            }
        }, parmsMap);
    }

    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {
        private LayoutInflater inflater;
        private List<Map<String, String>> data;

        public MyAdapter(Context context, List<Map<String, String>> data) {
            this.data = data;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(inflater.inflate(R.layout.item_nearby_store, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            ImageView iv_pic = holder.getView(R.id.iv_pic);
            TextView tv_shop_name = holder.getView(R.id.tv_shop_name);
            TextView tv_distance_my = holder.getView(R.id.tv_distance_my);
            loadImg(iv_pic, data.get(position).get("shopPic"));
            tv_shop_name.setText(data.get(position).get("shopName"));
            // distance_my is shown as received between the prefix and km, so 1.2 becomes 距您1.2km.
            tv_distance_my.setText("距您" + data.get(position).get("distance_my") + "km");
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }
}
