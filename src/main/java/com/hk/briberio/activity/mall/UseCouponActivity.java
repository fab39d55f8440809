/*
 * Shows the signed-in user's coupons in a vertical list and lets the user pick one for the current
 * order. setUpView connects the RecyclerView to an adapter over listItem, then loadData fetches
 * page 1 of coupons with status "0" and replaces the list contents when the reply succeeds.
 * Tapping a row compares the order amount, passed in as the tag string, with that coupon's
 * discount_command threshold. When the threshold is met, the coupon's amount and id are saved to
 * MySharedPreference, an EventBus string event is posted and the screen closes; otherwise a toast
 * is shown.
 */
package com.hk.briberio.activity.mall;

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

import org.greenrobot.eventbus.EventBus;

public class UseCouponActivity extends BaseActivity {

  @BindView(R.id.rv_list)
  RecyclerView rvList;
  int page = 1;
  boolean hasNext = false;
  List<Map<String, String>> listItem = new ArrayList<>();
  /**
   * Created in initList; the loadData callback calls notifyDataSetChanged on it, so it must exist
   * before any reply arrives.
   */
  RecyclerView.Adapter myAdpter;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_use_coupon;
  }

  @Override
  protected void setUpView() {
    // initList must run before loadData, because the request callback uses myAdpter, which stays
    // null until initList assigns it.
    initList();
    loadData();
  }


  public void back(View v) {
    finish();
  }


  public void loadData() {
    Map<String, String> parmsMap = new HashMap<>();
    parmsMap.put("userId", MySharedPreference.getUserId());
    parmsMap.put("token", MySharedPreference.getToken());
    // page keeps its initial value of 1 in this class, so this always requests the first page.
    parmsMap.put("page", "" + page);
    parmsMap.put("amount", "");
    parmsMap.put("status", "0");


    OkHttpManger.getInstance().getAsync("http://203.0.113.21:8086/api/UserInterface/GetCouponList",
            new OKHttpUICallback.ResultCallback<AppBack>() {
              @Override
              public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess()) {
                  List<Map<String, String>> list = appBack.getList();
                  // The list is cleared and refilled in place instead of being reassigned, because
                  // the adapter holds this same list object as its data; a new list would leave
                  // the adapter showing the old rows.
                  listItem.clear();
                  listItem.addAll(list);
                  myAdpter.notifyDataSetChanged();
                }
              }
            }, parmsMap);
  }

  void initList() {
    // The adapter receives listItem itself, so data and listItem inside MyAdapter refer to one
    // list.
    myAdpter = new MyAdapter(this, listItem);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    rvList.setLayoutManager(linearLayoutManager);
    rvList.setAdapter(myAdpter);
  }

  class MyAdapter extends RecyclerView.Adapter<MyViewHolder> implements View.OnClickListener {
    RecyclerView mRecyclerView;
    private LayoutInflater inflater;
    private List<Map<String, String>> data;

    public MyAdapter(Context context, List<Map<String, String>> data) {
      this.data = data;
      inflater = LayoutInflater.from(context);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = inflater.inflate(R.layout.item_use_coupon, parent, false);
      final MyViewHolder holder = new MyViewHolder(itemView);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // getAdapterPosition reads the row's position when it is clicked, so it stays correct
          // after the list has been refilled.
          int realPosition = holder.getAdapterPosition();
          // The tag holds the order amount; the coupon applies once it reaches discount_command
          if (Double.parseDouble(getTagString()) >= Double.parseDouble(listItem.get(realPosition).get("discount_command"))) {
            MySharedPreference.save("couponMoney", data.get(realPosition).get("discount_amount").toString());

            MySharedPreference.save("discountId", data.get(realPosition).get("discount_id").toString());
            // couponMoney and discountId are saved before this post, so a subscriber that reads
            // them when the event arrives finds the new values.
            EventBus.getDefault().post("UseCouponActivity|ChoosedCoupon");
            finish();
          } else {
            toast("未达到优惠券使用条件");
          }


        }
      });
      return holder;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
      TextView tv_money = holder.getView(R.id.tv_money);
      TextView tv_money_tips = holder.getView(R.id.tv_money_tips);
      TextView tv_title = holder.getView(R.id.tv_title);
      TextView tv_time = holder.getView(R.id.tv_time);

      // Builds the threshold caption from discount_command; for example, "100" gives 满100可用.
      tv_money_tips.setText("满" + listItem.get(position).get("discount_command") + "可用");
      tv_money.setText(listItem.get(position).get("discount_amount"));
      tv_title.setText(listItem.get(position).get("title"));
      tv_time.setText(listItem.get(position).get("start_time") + "至" + listItem.get(position).get("end_time"));


    }

    @Override
    public int getItemCount() {
      // The row count follows data, which is the same list that loadData refills.
      return data.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
      super.onAttachedToRecyclerView(recyclerView);
      mRecyclerView = recyclerView;
    }


  }
}
