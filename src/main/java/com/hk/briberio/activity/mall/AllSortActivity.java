/*
 * Shows the product categories as a list and opens a goods list for the one tapped. setUpView
 * builds the adapter on listItem before loadData runs, and the request's success callback then
 * refills that same list and notifies the adapter. Each row shows the category name and icon; a
 * tap starts GoodsListActivity in mall mode with the category id and name.
 */
package com.hk.briberio.activity.mall;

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
 * 全部分类：点一个分类打开它的商品列表
 */
public class AllSortActivity extends BaseActivity {

    @BindView(R.id.rv_list)
    RecyclerView rvList;

    RecyclerView.Adapter myAdpter;
    /**
     * Shared with MyAdapter by reference, so it is refilled in place and never replaced.
     */
    List<Map<String, String>> listItem = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_sort;
    }

    @Override
    protected void setUpView() {
        // Order matters: myAdpter must exist before the response arrives and calls
        // notifyDataSetChanged.
        initList();
        loadData();
    }

    public void Back(View view) {
        finish();
    }

    public void loadData() {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetProductCategory", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                // On failure the list keeps its previous contents.
                if (appBack.isSuccess()) {
                    // Clearing and then calling addAll keeps the list object the adapter holds,
                    // and repeated loads replace rows rather than append them.
                    listItem.clear();
                    listItem.addAll(appBack.getList());
                    myAdpter.notifyDataSetChanged();
                }
            }
        }, parmsMap);
    }

    void initList() {
        myAdpter = new MyAdapter(this, listItem);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(myAdpter);
    }

    /**
     * Binds rows from maps with the keys categoryName, icon and id.
     */
    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {

        private List<Map<String, String>> data;
        private LayoutInflater inflater;

        public MyAdapter(Context context, List<Map<String, String>> data) {
            this.data = data;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.item_all_sort, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            TextView tv_title = holder.getView(R.id.tv_title);
            ImageView iv_pic = holder.getView(R.id.iv_pic);
            tv_title.setText(data.get(position).get("categoryName"));
            loadImg(iv_pic, data.get(position).get("icon"));
            // The listener captures the position given at bind time; loadData refreshes through
            // notifyDataSetChanged, which rebinds the visible rows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag "mall" together with cat1Id selects browsing by category, and the
                    // category name is passed as the screen title.
                    startActivity(new Intent(AllSortActivity.this, GoodsListActivity.class).putExtra("tag", "mall")
                            .putExtra("cat1Id", data.get(position).get("id")).putExtra("title", data.get(position).get("categoryName")));
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }
}
