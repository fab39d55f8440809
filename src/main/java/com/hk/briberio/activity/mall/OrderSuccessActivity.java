/*
 * Shows the result page after an order is paid, confirmed or reviewed, chosen by the "tag" extra,
 * with two action buttons and up to four recommended products. setUpView sets the title, tip text,
 * button labels, curStatus and orderId from the tag, then builds the grid and requests
 * recommendations. The left and right handlers choose their action from the buttons' current text,
 * so the labels set here also decide what each button does.
 */
package com.hk.briberio.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.hk.briberio.MasterActivity;
import com.hk.briberio.R;
import com.hk.briberio.activity.my.CommentActivity;
import com.hk.briberio.activity.my.MyOrderActivity;
import com.hk.briberio.activity.my.OrderDetailActivity;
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

public class OrderSuccessActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.tv_right)
    TextView tvRight;

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.fl_bg)
    FrameLayout flBg;


    RecyclerView.Adapter myAdpter;

    List<Map<String, String>> listItem = new ArrayList<>();

    /**
     * Stays empty unless the tag matches one of the three known cases.
     */
    String orderId = "";
    /**
     * Status code passed to OrderDetailActivity: "1" after payment, "2" after confirmation and "3"
     * after review.
     */
    private String curStatus = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_success;
    }

    @Override
    protected void setUpView() {
        // With a missing or unknown tag, the title and buttons keep their layout text, and the
        // button handlers may then match nothing.
        if (!isEmpty(getIntent().getStringExtra("tag"))) {
            tvTitle.setText(getIntent().getStringExtra("tag"));
            switch (getIntent().getStringExtra("tag")) {
                case "确认成功":
                    curStatus = "2";
                    orderId = getIntent().getStringExtra("orderId");
                    tvTips.setText("确认成功");
                    tvLeft.setText("订单详情");
                    // Only the confirmation case offers a review on the right button; the other
                    // two cases offer continued shopping.
                    tvRight.setText("去评价");
                    break;
                case "支付成功":
                    curStatus = "1";
                    orderId = getIntent().getStringExtra("orderId");
                    tvTips.setText("支付成功");
                    tvLeft.setText("订单详情");
                    tvRight.setText("继续购物");
                    break;
                case "评价完成":
                    curStatus = "3";
                    orderId = getIntent().getStringExtra("orderId");
                    tvTips.setText("感谢您的认真评价");
                    tvLeft.setText("订单详情");
                    tvRight.setText("继续购物");
                    break;
            }
        }
        initList();
        loadGuessLike();
    }

    public void back(View v) {
        finish();
    }

    /**
     * Opens the order list and closes this screen.
     */
    public void done(View v) {
        jump2Activity(MyOrderActivity.class);
        finish();
    }

    public void left(View v) {
        // Only "订单详情" is handled. Every known tag sets that label, so any other text makes the
        // click do nothing.
        switch (tvLeft.getText().toString()) {
            case "订单详情":
                // Forwards curStatus, orderId and the caller's "tvTotalNum" extra unchanged.
                startActivity(new Intent(this, OrderDetailActivity.class).putExtra("curStatus",curStatus).putExtra("tvTotalNum", getIntent().getStringExtra("tvTotalNum")).putExtra("orderId", orderId));
                finish();
                break;
        }
    }

    public void right(View v) {
        switch (tvRight.getText().toString()) {
            case "继续购物":
                // Stores needGoMall as "true" in shared preferences before opening MasterActivity.
                MySharedPreference.save("needGoMall","true");
                jump2Activity(MasterActivity.class);
                finish();
                break;
            case "去评价":
                // Passes an empty productId together with the order id.
                startActivity(new Intent(this, CommentActivity.class).putExtra("orderId", orderId).putExtra("productId",""));
                finish();
                break;
        }
    }

    /**
     * Requests products with only user, token and page, and with no keyword or category. The
     * result always replaces listItem.
     */
    public void loadGuessLike() {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        // page is never changed in this class, so this request always asks for the first page.
        parmsMap.put("page", page + "");
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/SearchProduct", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess()) {
                    List<Map<String, String>> list = appBack.getList();
                    listItem.clear();
                    listItem.addAll(list);
                    myAdpter.notifyDataSetChanged();
                }
            }
        }, parmsMap);

    }

    /**
     * Java allows this field to be declared after its use in loadGuessLike; it stays 1.
     */
    private int page = 1;

    public void initList() {
        // The adapter must exist before loadGuessLike runs, because its callback notifies it.
        myAdpter = new MyAdapter(this, listItem);
        rvList.addItemDecoration(new CenterHeadDecoration(this));
        rvList.setLayoutManager(new GridLayoutManager(this, 2));
        rvList.setAdapter(myAdpter);
        // The listener does nothing, so no further pages are loaded on this screen.
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
    }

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
                    // Looks up the row at click time and opens its product detail using the row's
                    // "id".
                    String productId = listItem.get(holder.getAdapterPosition()).get("id");
                    startActivity(new Intent(OrderSuccessActivity.this, GoodsDetailActivity.class).putExtra("productId", productId));
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            TextView tv_price = holder.getView(R.id.tv_price);
            TextView tv_sold = holder.getView(R.id.tv_sold);
            TextView tv_title = holder.getView(R.id.tv_title);
            ImageView iv_pic = holder.getView(R.id.iv_pic);
            loadImg(iv_pic, listItem.get(position).get("photo"));
            tv_price.setText("¥ " + listItem.get(position).get("price"));
            tv_sold.setText("已售" + listItem.get(position).get("saleNum") + "件");
            tv_title.setText(listItem.get(position).get("productName"));
        }

        // 最多显示4个推荐商品
        @Override
        public int getItemCount() {
            // Caps the grid at four items even if more arrive. For example, 7 products show 4, and
            // 3 products show 3.
            return data.size() <= 4 ? data.size() : 4;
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
