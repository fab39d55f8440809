/*
 * Shows a two-column grid of products from the SearchProduct endpoint, filtered either by search
 * keyword or by category depending on the "tag" extra. setUpView builds the grid and then issues
 * the first request. search sends page, type and sortType. On success it replaces listItem for
 * page 1 or appends to it otherwise, then refreshes the adapter. The three sort buttons change
 * curType and curSortType, reset page to 1 and search again, while the scroll listener raises page
 * to fetch more while hasNext is true. listItem is the one list shared by the request callbacks
 * and the adapter.
 */
package com.hk.briberio.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.hk.briberio.utils.CenterHeadDecoration;
import com.hk.briberio.utils.MySharedPreference;
import com.hk.briberio.utils.MyViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsListActivity extends BaseActivity {


    /**
     * Created in initList. A search result must not arrive before initList has run, and setUpView
     * keeps that order.
     */
    RecyclerView.Adapter myAdpter;
    /**
     * Page number sent to the server. At 1 the result list is replaced; higher values are
     * appended.
     */
    int page = 1;
    @BindView(R.id.iv_type3)
    ImageView ivType3;
    @BindView(R.id.iv_type4)
    ImageView ivType4;
    @BindView(R.id.tv_type1)
    TextView tvType1;

    @BindView(R.id.tv_type3)
    TextView tvType3;
    @BindView(R.id.tv_type4)
    TextView tvType4;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.tv_title)
    TextView tv_title;

    /**
     * Set from the response's hasNext value, where only the string "1" counts as true. The scroll
     * listener loads more pages only while this is true.
     */
    boolean hasNext = false;
    /**
     * The same list instance the adapter reads, so it is changed in place and never reassigned.
     */
    List<Map<String, String>> listItem = new ArrayList<>();

    //按钮状态 0综合排序 1按销量 2按价格
    private int curType = 0;
    //排序状态 0默认排序 1销量从大到小/价格从低到高 2销量从小到大/价格从高到低
    private int curSortType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_list;
    }

    @Override
    protected void setUpView() {
        // The title text comes from the "title" extra, but it is applied only when getTagString()
        // is non-empty; otherwise the layout's own title stays.
        if (!isEmpty(getTagString())) {
            tv_title.setText(getIntent().getStringExtra("title"));
        }
        // initList must run first because search's callback calls myAdpter.notifyDataSetChanged.
        initList();
        search();
    }

    private void search() {
        // The "tag" extra picks the filter: "search" sends the "key" extra, "mall" sends the
        // "cat1Id" extra, and any other value sends no request.
        switch (getIntent().getStringExtra("tag")) {
            case "search":
                Map<String, String> parmsMap1 = new HashMap<>();
                parmsMap1.put("userId", MySharedPreference.getUserId());
                parmsMap1.put("token", MySharedPreference.getToken());
                parmsMap1.put("key", getIntent().getStringExtra("key"));
                parmsMap1.put("page", page + "");
                parmsMap1.put("type", curType + "");
                parmsMap1.put("sortType", curSortType + "");
                // Both branches call the same endpoint and differ only in the filter parameter.
                // userId and token are read from shared preferences on each call.
                OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/SearchProduct", new OKHttpUICallback.ResultCallback<AppBack>() {
                    @Override
                    public void onSuccess(AppBack appBack) {
                        if (appBack.isSuccess()) {
                            List<Map<String, String>> list = appBack.getList();
                            // Compared as a string, so a missing value or anything other than "1"
                            // stops further paging.
                            hasNext = TextUtils.equals("1", appBack.getHasNext());
                            // Page 1 means a fresh query, either the first load or a changed sort,
                            // so the old rows are dropped. For example, after byPrice the list is
                            // replaced instead of growing.
                            if (page == 1) listItem.clear();
                            listItem.addAll(list);
                            myAdpter.notifyDataSetChanged();
                        }
                    }
                }, parmsMap1);
                break;
            case "mall":
                Map<String, String> parmsMap2 = new HashMap<>();
                parmsMap2.put("userId", MySharedPreference.getUserId());
                parmsMap2.put("token", MySharedPreference.getToken());
                parmsMap2.put("cat1Id", getIntent().getStringExtra("cat1Id"));
                parmsMap2.put("page", page + "");
                parmsMap2.put("type", curType + "");
                parmsMap2.put("sortType", curSortType + "");
                OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/SearchProduct", new OKHttpUICallback.ResultCallback<AppBack>() {
                    @Override
                    public void onSuccess(AppBack appBack) {
                        if (appBack.isSuccess()) {
                            List<Map<String, String>> list = appBack.getList();
                            hasNext = TextUtils.equals("1", appBack.getHasNext());
                            if (page == 1) listItem.clear();
                            listItem.addAll(list);
                            myAdpter.notifyDataSetChanged();
                        }
                    }
                }, parmsMap2);
                break;
        }
    }


    public void Back(View view) {
        finish();
    }

    /**
     * Selects the combined sort (type 0, sortType 0). Unlike the other two buttons, it reloads
     * only when another sort was active, so tapping it again does nothing.
     */
    public void all(View view) {
        Loge(curType + "|" + curSortType);
        //1.未选择综合排序
        if (curType != 0) {
            tvType1.setTextColor(getResources().getColor(R.color.theme));
            tvType3.setTextColor(getResources().getColor(R.color.input_hint));
            tvType4.setTextColor(getResources().getColor(R.color.input_hint));
            ivType3.setImageResource(R.mipmap.order_default);
            ivType4.setImageResource(R.mipmap.order_default);
            curType = 0;
            curSortType = 0;
            page = 1;
            search();
        }
    }

    /**
     * The sales sort cycles sortType. Arriving from another sort gives 1 with the descending icon,
     * and each further tap toggles 1 to 2 (ascending icon) and 2 back to 1. For example, from
     * curType 0 the taps give 1/1, then 1/2, then 1/1.
     */
    public void bySaleAmount(View view) {
        Loge(curType + "|" + curSortType);
        //1.当前未选择按销量,按销量从大到小排列
        if (curType != 1) {
            tvType1.setTextColor(getResources().getColor(R.color.input_hint));
            tvType3.setTextColor(getResources().getColor(R.color.theme));
            tvType4.setTextColor(getResources().getColor(R.color.input_hint));
            ivType3.setImageResource(R.mipmap.order_desc);
            ivType4.setImageResource(R.mipmap.order_default);
            curType = 1;
            curSortType = 1;
        } else if (curType == 1 && curSortType != 1) {
            //2.当前选择了按销量,销量从大到小
            tvType1.setTextColor(getResources().getColor(R.color.input_hint));
            tvType3.setTextColor(getResources().getColor(R.color.theme));
            tvType4.setTextColor(getResources().getColor(R.color.input_hint));
            ivType3.setImageResource(R.mipmap.order_desc);
            ivType4.setImageResource(R.mipmap.order_default);
            curType = 1;
            curSortType = 1;
        } else if (curType == 1 && curSortType == 1) {
            //3.当前选择了按销量,销量从小到大
            tvType1.setTextColor(getResources().getColor(R.color.input_hint));
            tvType3.setTextColor(getResources().getColor(R.color.theme));
            tvType4.setTextColor(getResources().getColor(R.color.input_hint));
            ivType3.setImageResource(R.mipmap.order_asc);
            ivType4.setImageResource(R.mipmap.order_default);
            curType = 1;
            curSortType = 2;
        }
        // Every tap here restarts from page 1, so the callback replaces the list rather than
        // appending to it.
        page = 1;
        search();
    }

    /**
     * Mirrors the sales button with the icons reversed: sortType 1 shows the ascending icon (price
     * low to high) and 2 the descending one. For example, from curType 1 a tap gives 2/1 and the
     * next gives 2/2.
     */
    public void byPrice(View view) {
        Loge(curType + "|" + curSortType);
        //1.当前未选择按价格,价格从低到高
        if (curType != 2) {
            tvType1.setTextColor(getResources().getColor(R.color.input_hint));
            tvType4.setTextColor(getResources().getColor(R.color.theme));
            tvType3.setTextColor(getResources().getColor(R.color.input_hint));
            ivType4.setImageResource(R.mipmap.order_asc);
            ivType3.setImageResource(R.mipmap.order_default);
            curType = 2;
            curSortType = 1;
        } else if (curType == 2 && curSortType != 1) {
            //2.当前选择了按价格,价格从低到高
            tvType1.setTextColor(getResources().getColor(R.color.input_hint));
            tvType4.setTextColor(getResources().getColor(R.color.theme));
            tvType3.setTextColor(getResources().getColor(R.color.input_hint));
            ivType4.setImageResource(R.mipmap.order_asc);
            ivType3.setImageResource(R.mipmap.order_default);
            curType = 2;
            curSortType = 1;
        } else if (curType == 2 && curSortType == 1) {
            //3.当前选择了按价格,价格从高到低
            tvType1.setTextColor(getResources().getColor(R.color.input_hint));
            tvType4.setTextColor(getResources().getColor(R.color.theme));
            tvType3.setTextColor(getResources().getColor(R.color.input_hint));
            ivType4.setImageResource(R.mipmap.order_desc);
            ivType3.setImageResource(R.mipmap.order_default);
            curType = 2;
            curSortType = 2;
        }
        page = 1;
        search();
    }


    void initList() {
        myAdpter = new MyAdapter(this, listItem);
        // Two columns. The scroll listener below reuses this same layout manager to find the last
        // visible position.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        rvList.setLayoutManager(gridLayoutManager);

        rvList.setAdapter(myAdpter);
        rvList.addItemDecoration(new CenterHeadDecoration(this));
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int last = gridLayoutManager.findLastVisibleItemPosition();
                // Loads the next page when the last visible item is among the final four of the
                // list and the server reported more. For example, with 20 items, last position 16
                // is above 15 and triggers page 2. The check runs on every scroll state change,
                // not only when scrolling stops.
                if (last > listItem.size() - 5 && hasNext) {
                    page++;
                    search();
                }
            }
        });
    }

    /**
     * Grid adapter for the product rows. Each row is a map read through the keys id, photo,
     * productName, price and saleNum.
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
        public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View itemView = inflater.inflate(R.layout.item_goods_grid_recommend, parent, false);
            final MyViewHolder holder = new MyViewHolder(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads the position at click time, so it matches the current list even after
                    // rows were added or replaced. The row's "id" is passed on as productId.
                    startActivity(new Intent(GoodsListActivity.this, GoodsDetailActivity.class).putExtra("productId", listItem.get(holder.getAdapterPosition()).get("id")));
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            TextView tv_title = holder.getView(R.id.tv_title);
            TextView tv_price = holder.getView(R.id.tv_price);
            TextView tv_sold = holder.getView(R.id.tv_sold);
            ImageView iv_pic = holder.getView(R.id.iv_pic);
            // Binds from listItem directly. It is the same list that was passed in as data, so
            // binding and item count agree.
            loadImg(iv_pic, listItem.get(position).get("photo"));
            tv_title.setText(listItem.get(position).get("productName"));
            // Price and sold count are the server's strings with a fixed prefix and suffix; a
            // missing key is shown as "null".
            tv_price.setText("¥ " + listItem.get(position).get("price"));
            tv_sold.setText("已售" + listItem.get(position).get("saleNum") + "件");
        }

        @Override
        public int getItemCount() {
            // Shows every loaded item, with no cap on the count.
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
}
