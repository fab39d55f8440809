/*
 * Lists the user's saved products, each with a right-swipe delete entry. setUpView installs the
 * swipe menu creator and its click listener, binds the adapter to listItem, and then loadData
 * appends the server's list to it. A delete asks the server to cancel the saved product and
 * removes the entry only after success; when the list becomes empty it shows the empty view and
 * loads again. Tapping a row opens the product's detail screen by productId.
 */
package com.hk.briberio.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.hk.briberio.R;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.MySharedPreference;
import com.hk.briberio.utils.MyViewHolder;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  收藏
 */
public class FavoriteActivity extends BaseActivity {

    @BindView(R.id.rv_list)
    SwipeMenuRecyclerView rvList;
    @BindView(R.id.ll_no_item)
    LinearLayout ll_no_item;

    /**
     * Created in initList before loadData runs, so the load callback can notify it.
     */
    RecyclerView.Adapter myAdpter;
    private int size;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_favorite;
    }

    @Override
    protected void setUpView() {
        rvList.setSwipeMenuCreator(smc);
        rvList.setSwipeMenuItemClickListener(menuItemClickListener);
        initList();
        loadData();
    }


    public void back(View v) {
        finish();
    }

    int page = 1;
    boolean hasNext = false;

    /**
     * Appends the fetched entries to listItem without clearing it first; the adapter holds the
     * same list object, so notifyDataSetChanged is enough to show them.
     */
    public void loadData() {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetFavList", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess()) {
                    listItem.addAll(appBack.getList());
                    myAdpter.notifyDataSetChanged();
                }
            }
        }, parmsMap);
    }

    /**
     * Shared with the adapter as its data list; all changes go through this field.
     */
    List<Map<String, String>> listItem = new ArrayList<>();
    // 创建菜单：
    SwipeMenuCreator smc = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // Example: a 1080-pixel-wide screen at density 3 is 360dp wide, so the text size is
            // 16; at 411dp it becomes (int)(16 × 1.14) = 18.
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // 文字大小按屏幕宽度以 360dp 为基准缩放
            SwipeMenuItem smi = new SwipeMenuItem(FavoriteActivity.this)
                    .setBackgroundDrawable(R.color.red)
                    .setText("删除")
                    .setTextSize((int) (16 * (dm.widthPixels / (dm.density * 360))))
                    .setTextColor(ContextCompat.getColor(FavoriteActivity.this, R.color.white))
                    .setWidth((int) getResources().getDimension(R.dimen.m57))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeRightMenu.addMenuItem(smi);

        }
    };


    /**
     * The menu has a single item, so menuPosition and direction are not checked.
     */
    OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, final int adapterPosition, int menuPosition, int direction) {
            // The entry is taken at tap time and removed as that entry (not by its index, which an
            // earlier removal may have shifted) once the server confirms.
            final Map<String, String> item = listItem.get(adapterPosition);
            Map<String, String> parmsMap = new HashMap<>();
            parmsMap.put("userId", MySharedPreference.getUserId());
            parmsMap.put("token", MySharedPreference.getToken());
            // Only productId identifies which saved product the server should cancel.
            parmsMap.put("productId", item.get("productId"));
            OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/CancelFav", new OKHttpUICallback.ResultCallback<AppBack>() {
                @Override
                public void onSuccess(AppBack appBack) {
                    if (appBack.isSuccess()) {
                        listItem.remove(item);
                        size--;
                        myAdpter.notifyDataSetChanged();
                        // When the last entry is removed, the empty view is shown and the list is
                        // requested again.
                        if (listItem.size() == 0) {
                            ll_no_item.setVisibility(View.VISIBLE);
                            loadData();
                        }
                    } else {
                        // On refusal the entry stays in the list.
                        toast("移除失败");
                    }
                }
            }, parmsMap);
        }
    };


    /**
     * The adapter gets listItem itself rather than a copy, which loadData and the delete callback
     * rely on.
     */
    void initList() {
        myAdpter = new MyAdapter(this, listItem);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvList.setLayoutManager(linearLayoutManager);
        rvList.setAdapter(myAdpter);
    }

    /**
     * SwipeMenuAdapter splits view creation: onCreateContentView inflates the row content and
     * onCompatCreateViewHolder wraps that content in a holder.
     */
    class MyAdapter extends SwipeMenuAdapter<MyViewHolder> implements View.OnClickListener {
        private List<Map<String, String>> data;
        private LayoutInflater inflater;
        private Context context;

        public MyAdapter(Context context, List<Map<String, String>> data) {
            this.context = context;
            this.data = data;
            this.inflater = LayoutInflater.from(context);
        }


        @Override
        public View onCreateContentView(ViewGroup parent, int viewType) {
            return inflater.inflate(R.layout.item_favorite, parent, false);
        }

        @Override
        public MyViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {

            return new MyViewHolder(realContentView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            TextView tv_fav_price = holder.getView(R.id.tv_fav_price);
            ImageView iv_fav_img = holder.getView(R.id.iv_fav_img);
            FrameLayout fl_favorite = holder.getView(R.id.fl_favorite);
            TextView tv_title = holder.getView(R.id.tv_title);
            tv_title.setText(data.get(position).get("productName"));
            tv_fav_price.setText("¥ " + data.get(position).get("price"));
            // Reads listItem instead of data; both refer to the same list, since initList passes
            // listItem to the adapter.
            loadImg(iv_fav_img, listItem.get(position).get("photo"));

            // The listener is set again on each bind and captures the bound position to look up
            // the productId when tapped.
            fl_favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(FavoriteActivity.this, GoodsDetailActivity.class).putExtra("productId", listItem.get(position).get("productId")));
                }
            });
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

}
