/*
 * Lists the user's membership card purchase records. setUpView attaches the adapter to listItem
 * and then calls loadData. The success callback takes recordList out of the result map, refills
 * listItem in place and notifies the adapter. Each row shows the price name, the amount after a
 * yuan sign and the pay time.
 */
package com.hk.briberio.activity.sport;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * 办卡记录：GetMyVipCard 结果里的 recordList（已支付的办卡订单）
 */
public class MakeCardRecordActivity extends BaseActivity {

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    /**
     * Shared with MyAdapter by reference, so it is only cleared and refilled, never reassigned.
     */
    List<Map<String, String>> listItem = new ArrayList<>();
    RecyclerView.Adapter myAdpter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_make_card_record;
    }

    @Override
    protected void setUpView() {
        // The adapter exists before loadData so the callback can notify it.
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
        parmsMap.put("token", MySharedPreference.getToken());
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetMyVipCard", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess()) {
                    // The generic types in these casts are not checked at runtime, so entries of
                    // another shape would fail only when a row reads them.
                    Map<String, Object> map = (Map<String, Object>) appBack.getResult();
                    // Replaces rather than appends, so calling loadData again does not duplicate
                    // rows.
                    listItem.clear();
                    listItem.addAll((List<Map<String, String>>) map.get("recordList"));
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
            return new MyViewHolder(inflater.inflate(R.layout.item_make_card_record, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            TextView tv_title = holder.getView(R.id.tv_title);
            TextView tv_price = holder.getView(R.id.tv_price);
            TextView tv_time = holder.getView(R.id.tv_time);
            tv_title.setText(data.get(position).get("priceName"));
            // totalAmount is shown as received after the ¥ sign, with no number formatting.
            tv_price.setText("¥" + data.get(position).get("totalAmount"));
            tv_time.setText(data.get(position).get("payTime"));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }
}
