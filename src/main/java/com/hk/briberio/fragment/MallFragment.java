/*
 * Builds the shop home screen: a banner carousel, a rotating notice line, five category tiles and
 * two product lists fed by two activities. Each section is filled by its own async request whose
 * callback writes into fragment fields and then refreshes views, mostly after checking the
 * fragment is still attached. setUpView starts every request once, then fetches the activity list;
 * that callback stores both activity ids and reloads the product lists, so product data depends on
 * it finishing first. Pull-to-refresh repeats the banner, category and product requests after a
 * delay. onDestroyView stops the notice ticker through the shared isRunning flag.
 */
package com.hk.briberio.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.hk.briberio.R;
import com.hk.briberio.activity.mall.AllSortActivity;
import com.hk.briberio.activity.mall.CartActivity;
import com.hk.briberio.activity.mall.GoodsDetailActivity;
import com.hk.briberio.activity.mall.GoodsListActivity;
import com.hk.briberio.activity.mall.SearchActivity;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseFragement;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.AutoVerticalScrollTextView;
import com.hk.briberio.utils.CenterHeadDecoration;
import com.hk.briberio.utils.GlideImageLoader;
import com.hk.briberio.utils.MySharedPreference;
import com.hk.briberio.utils.MyViewHolder;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Views are bound in onCreateView and released in onDestroyView, so any callback that arrives
 * later must not touch the bound fields without a check.
 */
public class MallFragment extends BaseFragement {
    @BindView(R.id.iv_shoes)
    ImageView ivShoes;
    @BindView(R.id.iv_shirt)
    ImageView ivShirt;
    @BindView(R.id.iv_sports)
    ImageView ivSports;
    @BindView(R.id.iv_parts)
    ImageView ivParts;
    @BindView(R.id.iv_alpha)
    ImageView ivAlpha;
    @BindView(R.id.ll_1)
    LinearLayout ll1;
    @BindView(R.id.ll_2)
    LinearLayout ll2;
    @BindView(R.id.ll_3)
    LinearLayout ll3;
    @BindView(R.id.ll_4)
    LinearLayout ll4;
    @BindView(R.id.ll_5)
    LinearLayout ll5;
    @BindView(R.id.rv_list_hot)
    RecyclerView rvListHot;
    @BindView(R.id.rv_list_recommend)
    RecyclerView rvListRecommend;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.iv_cart)
    ImageView ivCart;
    @BindView(R.id.iv_sort)
    ImageView ivSort;
    @BindView(R.id.tv_shoes)
    TextView tvShoes;
    @BindView(R.id.tv_shirt)
    TextView tvShirt;
    @BindView(R.id.tv_sports)
    TextView tvSports;
    @BindView(R.id.tv_parts)
    TextView tvParts;
    @BindView(R.id.tv_alpha)
    TextView tvAlpha;
    Unbinder unbinder;
    @BindView(R.id.tv_mall_notice)
    AutoVerticalScrollTextView tvMallNotice;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mall;
    }

    /**
     * Both adapters are created in initList and wrap listItem and listItem2 directly, so callbacks
     * refresh the lists by filling those same list objects and then notifying.
     */
    RecyclerView.Adapter hotAdpter, recommendAdpter;
    @BindView(R.id.sw_mall)
    SwipeRefreshLayout mSwipeLayout;
    /**
     * True while a delayed reload is pending, so repeated pull gestures within the two-second wait
     * queue only one reload.
     */
    private boolean isRefresh = false;

    /**
     * Image addresses in banner order, index-aligned with bannerList so a click position maps back
     * to its entry.
     */
    private List imageUrls = new ArrayList<>();

    @Override
    protected void setUpView() {
        // These calls run before the activity list has been fetched, so loadData sends null
        // activity ids on this first pass; the activity callback below calls loadData and
        // loadData2 again once the ids are known.
        loadBanner();
        initList();
        advList();
        loadData();
        loadData2();
        startMallNotice();

        mSwipeLayout = view.findViewById(R.id.sw_mall);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is cleared only inside the delayed task, so a second pull before it
                // runs does nothing.
                if (!isRefresh) {
                    isRefresh = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 此方法在ui线程运行；界面已关闭时不再刷新
                            if (getActivity() == null) return;
                            // The spinner is hidden before the requests start, not when they
                            // finish; the reload itself is asynchronous.
                            mSwipeLayout.setRefreshing(false);
                            loadBanner();
                            advList();
                            loadData();
                            loadData2();
                            isRefresh = false;
                        }
                    }, 2000);
                }
            }
        });

        //获取活动列表第一第二条的信息
        //title :活动标题    activityId: 活动id  获取活动商品列表时需要
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        // Only a successful reply with the fragment still attached updates the labels and ids; an
        // empty list blanks both titles and leaves both ids null.
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetActivityList", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(final AppBack appBack) {
                if (appBack.isSuccess() && getActivity() != null) {
                    List<Map<String, String>> list = appBack.getList();
                    // Size checks keep a reply with zero or one activity from indexing past the
                    // end; for example one activity sets the first title and leaves the second
                    // label empty.
                    tvActivity1.setText(list.size() > 0 ? list.get(0).get("title") : "");
                    tvActivity2.setText(list.size() > 1 ? list.get(1).get("title") : "");
                    //活动商品列表联网时需要
                    activityId1 = list.size() > 0 ? list.get(0).get("activityId") : null;
                    activityId2 = list.size() > 1 ? list.get(1).get("activityId") : null;

                    // Reloads both product lists now that activityId1 and activityId2 hold the
                    // returned ids, and reloads the categories as well.
                    loadData();
                    loadData2();
                }
            }

        }, parmsMap);
    }


//跑马灯的内容
    private void startMallNotice() {
        // Requests the same advert endpoint as advList with showType 2 and uses each entry's title
        // as one line of the notice.
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("showType", "2");
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetAdvList", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(final AppBack appBack) {
                // An empty list is rejected here, so mallNotice always has at least one entry once
                // the ticker starts, which keeps the modulo in the handler from dividing by zero.
                if (appBack.isSuccess() && !appBack.getList().isEmpty() && getActivity() != null) {
                    List<Map<String, String>> list = appBack.getList();
                     mallNotice = new String[list.size()];
                    for (int i=0;i<list.size();i++){
                        mallNotice[i] = list.get(i).get("title");

                    }
                    Loge("22222"+mallNotice[0]);
                    // makeView is called before the first setText, and the first title is shown at
                    // once without waiting for the first tick.
                    tvMallNotice.makeView();
                    tvMallNotice.setText(mallNotice[0]);

                    // A background thread only sleeps and posts message 119 every three seconds;
                    // all view changes happen in handler on the main thread. It exits when
                    // isRunning turns false or when it is interrupted.
                    new Thread(){
                        @Override
                        public void run(){
                            while(isRunning){
                                try { Thread.sleep(3000); } catch (InterruptedException e) { return; }
                                handler.sendEmptyMessage(119);
                            }
                        }
                    }.start();
                }
            }

        }, parmsMap);
    }

    /**
     * Count of ticks handled so far; the shown notice index is this value modulo the notice count.
     */
    private int number = 0;
    private String[] mallNotice;

    /**
     * Volatile because the ticker thread reads it while onDestroyView writes it on the main
     * thread.
     */
    private volatile boolean isRunning = true;
    // 获取消息
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            // The isRunning check also drops ticks that were already queued when the view was
            // destroyed, so tvMallNotice is not used after unbinding.
            if(msg.what==119 && isRunning){
                tvMallNotice.next();
                number ++;
                // With three notices, number goes 1, 2, 3, 4 and the text shown goes to index 1,
                // 2, 0, 1, wrapping to the first title after the last.
                tvMallNotice.setText(mallNotice[number % mallNotice.length]);

            }
        }
    };



    //banner中的内容
    private List<Map<String, String>> bannerList = new ArrayList<>();

    /**
     * Fetches showType 1 adverts; each entry supplies a pic for the carousel and a url opened on
     * click.
     */
    private void loadBanner() {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("showType", "1");
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetAdvList", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(final AppBack appBack) {
                if (appBack.isSuccess() && getActivity() != null) {
                    List<Map<String, String>> list = appBack.getList();
                    // Both lists are cleared and refilled together on every load, so a refresh
                    // replaces the banner entries rather than appending to them.
                    bannerList.clear();
                    bannerList.addAll(list);

                    imageUrls.clear();
                    for (Map<String, String> item : list) {
                        imageUrls.add(item.get("pic"));
                    }
                    banner.setImageLoader(new GlideImageLoader());
                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            // The position reported by the banner indexes bannerList, which holds
                            // the entries of the last successful load.
                            String url = bannerList.get(position).get("url");
                            // A view intent is sent only when match accepts the url against a
                            // pattern of letters, then "://", then non-space characters; any other
                            // url makes the click do nothing.
                            if (match("[a-zA-z]+://[^\\s]*",url)){
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(url);
                                intent.setData(content_url);
                                startActivity(intent);
                            }
                        }
                    });
                    // Images are set and start is called again on every successful load, so a
                    // refresh restarts the carousel with the new list.
                    banner.setImages(imageUrls);
                    banner.start();
                }
            }

        }, parmsMap);



    }




    /**
     * Fills the five fixed category tiles from the category list fetched for the current user.
     */
    public void loadData2() {

        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetProductCategory", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(final AppBack appBack) {
                if (appBack.isSuccess() && getActivity() != null) {
                    List<Map<String, String>> list = appBack.getList();

                    // categoryList is copied before padding, so its size stays the real category
                    // count; the tile click guards in onViewClicked depend on that.
                    categoryList.clear();
                    categoryList.addAll(list);
                    // 不足五个分类时，其余的格子留空
                    while (list.size() < 5) list.add(new HashMap<String, String>());

                    Glide.with(getActivity()).load(list.get(0).get("icon")).into(ivShoes);
                    Glide.with(getActivity()).load(list.get(1).get("icon")).into(ivShirt);
                    Glide.with(getActivity()).load(list.get(2).get("icon")).into(ivSports);
                    Glide.with(getActivity()).load(list.get(3).get("icon")).into(ivParts);
                    Glide.with(getActivity()).load(list.get(4).get("icon")).into(ivAlpha);
                    tvShoes.setText(list.get(0).get("categoryName"));
                    tvShirt.setText(list.get(1).get("categoryName"));
                    tvSports.setText(list.get(2).get("categoryName"));
                    tvParts.setText(list.get(3).get("categoryName"));
                    tvAlpha.setText(list.get(4).get("categoryName"));

                }
            }

        }, parmsMap);


    }

    private List<Map<String, String>> categoryList = new ArrayList<>();


    private void advList() {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("showType", "2");
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetAdvList", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(final AppBack appBack) {
                if (appBack.isSuccess()) {
                    List<Map<String, String>> list = appBack.getList();
                }
            }

        }, parmsMap);
    }


    /**
     * Handles the header buttons and the five category tiles; each tile opens the goods list with
     * tag "mall" and the id and name of its category.
     */
    @OnClick({R.id.iv_sort, R.id.ll_search, R.id.iv_cart, R.id.ll_1, R.id.ll_2, R.id.ll_3, R.id.ll_4, R.id.ll_5})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_sort:
                jump2Activity(AllSortActivity.class);
                break;
            case R.id.ll_search:
                jump2Activity(SearchActivity.class);
                break;
            case R.id.iv_cart:
                jump2Activity(CartActivity.class);
                break;
            case R.id.ll_1:
                // Each tile needs at least its index plus one categories loaded; before loadData2
                // succeeds categoryList is empty and every tile click is ignored.
                if (categoryList.size() < 1) break;   // 分类还没到或没有这一格时不打开
                startActivity(new Intent(getActivity(), GoodsListActivity.class).putExtra("tag","mall").
                        putExtra("cat1Id", categoryList.get(0).get("id")).putExtra("title", categoryList.get(0).get("categoryName")));
                break;
            case R.id.ll_2:
                if (categoryList.size() < 2) break;
                startActivity(new Intent(getActivity(), GoodsListActivity.class).putExtra("tag","mall").
                        putExtra("cat1Id", categoryList.get(1).get("id")).putExtra("title", categoryList.get(1).get("categoryName")));
                break;
            case R.id.ll_3:
                if (categoryList.size() < 3) break;
                startActivity(new Intent(getActivity(), GoodsListActivity.class).putExtra("tag","mall").
                        putExtra("cat1Id", categoryList.get(2).get("id")).putExtra("title", categoryList.get(2).get("categoryName")));
                break;
            case R.id.ll_4:
                if (categoryList.size() < 4) break;
                startActivity(new Intent(getActivity(), GoodsListActivity.class).putExtra("tag","mall").
                        putExtra("cat1Id", categoryList.get(3).get("id")).putExtra("title", categoryList.get(3).get("categoryName")));
                break;
            case R.id.ll_5:
                if (categoryList.size() < 5) break;
                startActivity(new Intent(getActivity(), GoodsListActivity.class).putExtra("tag","mall").
                        putExtra("cat1Id", categoryList.get(4).get("id")).putExtra("title", categoryList.get(4).get("categoryName")));
                break;
        }
    }

    /**
     * page is sent with both product requests and stays 1 in this class.
     */
    int page = 1;
    boolean hasNext = false;
    List<Map<String, String>> listItem = new ArrayList<>();
    List<Map<String, String>> listItem2 = new ArrayList<>();
    @BindView(R.id.tv_activity1)
    TextView tvActivity1;
    /**
     * Filled from the first activity of GetActivityList; it selects the products shown in the
     * horizontal hot list.
     */
    private String activityId1;

    @BindView(R.id.tv_activity2)
    TextView tvActivity2;
    /**
     * Filled from the second activity; it selects the products shown in the two-column recommend
     * grid.
     */
    private String activityId2;

    /**
     * Sends two independent product requests, one per activity, each replacing its own list and
     * notifying its own adapter when it succeeds.
     */
    public void loadData() {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("activityId", activityId1);
        parmsMap.put("page", "" + page);
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetActivityProductList", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(final AppBack appBack) {
                if (appBack.isSuccess()) {
                    List<Map<String, String>> list = appBack.getList();
                    // The list is cleared and refilled in place because the adapter holds this
                    // same list object; assigning a new list would leave the adapter showing the
                    // old one.
                    listItem.clear();
                    listItem.addAll(list);
                    hotAdpter.notifyDataSetChanged();
                }
            }
        }, parmsMap);

        Map<String, String> parmsMap2 = new HashMap<>();
        parmsMap2.put("page", "" + page);
        parmsMap2.put("activityId", activityId2);
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetActivityProductList", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(final AppBack appBack) {
                if (appBack.isSuccess()) {
                    List<Map<String, String>> list = appBack.getList();
                    listItem2.clear();
                    listItem2.addAll(list);
                    recommendAdpter.notifyDataSetChanged();
                }
            }
        }, parmsMap2);
    }

    /**
     * Must run before loadData can deliver results, because the product callbacks call
     * notifyDataSetChanged on hotAdpter and recommendAdpter.
     */
    void initList() {
        hotAdpter = new HotAdapter(getActivity(), listItem);
        //设置列表显示
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvListHot.setLayoutManager(linearLayoutManager);
        rvListHot.setAdapter(hotAdpter);

        recommendAdpter = new RecommendAdapter(getActivity(), listItem2);
        // Two columns for the recommend grid; CenterHeadDecoration is added before the adapter is
        // set.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        rvListRecommend.setLayoutManager(gridLayoutManager);
        CenterHeadDecoration centerHeadDecoration = new CenterHeadDecoration(getActivity());
        rvListRecommend.addItemDecoration(centerHeadDecoration);
        rvListRecommend.setAdapter(recommendAdpter);
    }

    /**
     * Binds each hot product to a title, price and photo, and opens its detail screen when tapped.
     */
    class HotAdapter extends RecyclerView.Adapter<MyViewHolder> implements View.OnClickListener {

        RecyclerView mRecyclerView;
        private List<Map<String, String>> data;
        private LayoutInflater inflater;

        public HotAdapter(Context context, List<Map<String, String>> data) {
            this.data = data;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.item_goods_grid_hot, parent, false);
            MyViewHolder holder = new MyViewHolder(itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            TextView tv_title = holder.getView(R.id.tv_title);
            TextView tv_price = holder.getView(R.id.tv_price);
            ImageView iv_pic = holder.getView(R.id.iv_pic);
            // Reads listItem rather than data; both refer to the same list passed in initList, so
            // the item count and the bound rows stay in step.
            tv_price.setText("¥ " + listItem.get(position).get("price"));
            tv_title.setText(listItem.get(position).get("productName"));
            loadImg(iv_pic, listItem.get(position).get("photo"));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped product id is kept in the shared productId field and passed to
                    // the detail screen as the "productId" extra.
                    productId = listItem.get(position).get("productId");
                    startActivity(new Intent(getActivity(), GoodsDetailActivity.class). putExtra("productId", productId));
                }
            });

        }

        @Override
        public int getItemCount() {
            // Row count comes from the shared list, so it changes as soon as loadData refills
            // listItem and notifies.
            return data.size();
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // Keeps a reference to the RecyclerView this adapter is attached to.
            mRecyclerView = recyclerView;
        }
    }

    private String productId;

    /**
     * Same pattern as HotAdapter for the second activity, with an extra sold-count line per
     * product.
     */
    class RecommendAdapter extends RecyclerView.Adapter<MyViewHolder> implements View.OnClickListener {

        RecyclerView mRecyclerView;
        private List<Map<String, String>> data;
        private LayoutInflater inflater;

        public RecommendAdapter(Context context, List<Map<String, String>> data) {
            this.data = data;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.item_goods_grid_recommend, parent, false);
            MyViewHolder holder = new MyViewHolder(itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            TextView tv_title = holder.getView(R.id.tv_title);
            TextView tv_price = holder.getView(R.id.tv_price);
            TextView tv_sold = holder.getView(R.id.tv_sold);
            ImageView iv_pic = holder.getView(R.id.iv_pic);
            tv_price.setText("¥ " + listItem2.get(position).get("price"));
            tv_title.setText(listItem2.get(position).get("productName"));
            // Shows the saleNum value between the sold prefix and the piece suffix, for example 12
            // sold items read as 已售12件.
            tv_sold.setText("已售" + listItem2.get(position).get("saleNum") + "件");
            loadImg(iv_pic, listItem2.get(position).get("photo"));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writes the same productId field as the hot list, so it holds whichever
                    // product was tapped last in either list.
                    productId = listItem2.get(position).get("productId");
                    startActivity(new Intent(getActivity(), GoodsDetailActivity.class).putExtra("productId", productId));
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are unbound first; setting isRunning false afterwards ends the ticker thread after
        // its current sleep, and the handler's isRunning check drops any tick posted in between.
        unbinder.unbind();
        isRunning = false;
    }

}
