/*
 * Shows the signed-in user's shopping cart as a swipe-to-delete list. The user can tick rows,
 * change quantities, delete rows and send the ticked rows to order confirmation. Each load fills
 * listItem from the server and rebuilds the parallel lists isSelectList and cartId, so index i in
 * all three refers to the same row. The adapter recalculates the ticked total every time a row is
 * bound and stores it in selMoney, which confirm reads. Pull-to-refresh waits two seconds and then
 * runs the same load as onResume.
 */
package com.hk.briberio.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hk.briberio.R;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.MySharedPreference;
import com.hk.briberio.utils.sortedcontact.ViewHolder;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CartActivity extends BaseActivity {
	@BindView(R.id.rv_list_shoppingcar)
	SwipeMenuRecyclerView rvList;
	@BindView(R.id.srl_cart)
	SwipeRefreshLayout srlCart;
	@BindView(R.id.iv_select_all)
	ImageView ivSelectAll;
	@BindView(R.id.ll_sel_all)
	LinearLayout llSelAll;
	@BindView(R.id.tv_total_money)
	TextView tvTotalMoney;
	@BindView(R.id.fl_total_goods)
	FrameLayout flTotalGoods;
	@BindView(R.id.ll_no_item)
	LinearLayout llNoItem;
	/**
	 * Holds the same list object as listItem, so changing listItem and then calling
	 * notifyDataSetChanged is enough to update the display.
	 */
	RecyclerView.Adapter myAdpter;
	private int page = 1;
	/**
	 * Row count from the last load, decremented on each delete. isNoneSel and notifySel loop up to
	 * this value, so it must stay equal to the size of isSelectList.
	 */
	private int size;//购物车商品数量
	/**
	 * Updated only inside onBindViewHolder, so it reflects the selection as of the last bind
	 * rather than the last tap.
	 */
	private double selMoney = 0;//已选商品总价格
	private double selScore;
	private boolean isRefresh = false;
	private boolean isAllSel = false;
	/**
	 * Parallel to listItem: isSelectList holds each row's tick state and cartId holds each row's
	 * id. Inserts and removals must keep all three lists aligned.
	 */
	List<Boolean> isSelectList = new ArrayList<>();
	List<String> cartId = new ArrayList<>();
	List<Map<String, String>> listItem = new ArrayList<Map<String, String>>();
	/**
	 * Comma-joined ids of the ticked rows, rebuilt by each isNoneSel call.
	 */
	String selId;

	@Override
	protected void onResume() {
		super.onResume();
		// The load is asynchronous, so the total label is reset straight away and is overwritten
		// once the reloaded rows are bound.
		loadCar();
		tvTotalMoney.setText("¥ 0.00");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_cart;
	}

	@Override
	protected void setUpView() {
		rvList.setSwipeMenuCreator(smc);
		rvList.setSwipeMenuItemClickListener(menuItemClickListener);
		initList();
		initRefresh();
	}

	private void initRefresh() {
		srlCart.setColorSchemeResources(R.color.bg);
		// 为SwipeRefreshLayout设置下拉监听器
		srlCart.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			// 设置下拉刷新的具体执行
			public void onRefresh() {
				// The flag stops a second pull during the two-second wait from queuing another
				// delayed reload.
				if (!isRefresh) {
					isRefresh = true;
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// The spinner is hidden before the request is sent, so it does not
							// track the request's progress.
							srlCart.setRefreshing(false); // 刷新完成之后关闭刷新状态
							loadCar();
							isRefresh = false;
						}
					}, 2000);
				}
			}
		});
	}

	public void back(View v) {
		finish();
	}

	public void confirm(View v) {
		// Besides checking the selection, isNoneSel rebuilds selId, which is put into the intent
		// below, so this call must come first.
		if (isNoneSel()) {
			toast("请先勾选商品");
		} else {
			List<Map<String, String>> sendList = new ArrayList<Map<String, String>>();
			int totalNum = 0;
			for (int i = 0; i < listItem.size(); i++) {
				if (isSelectList.get(i) == true) {
					Map<String, String> temmap = new HashMap<String, String>();
					temmap.put("title", listItem.get(i).get("productName"));
					temmap.put("pic", listItem.get(i).get("photo"));
					temmap.put("specs", listItem.get(i).get("specName"));
					temmap.put("price", listItem.get(i).get("price") + "");
					temmap.put("buy_num", listItem.get(i).get("productNum") + "");
					// A productNum that is not an integer throws NumberFormatException here. For
					// example, ticked rows with quantities 2 and 3 give a totalNum of 5.
					totalNum += Integer.parseInt(listItem.get(i).get("productNum"));
					sendList.add(temmap);
				}
			}
			// Copied from the value left by the last bind, not recalculated from the ticked rows.
			double totalMoney = selMoney;
			String data = getStringFromObject(sendList);
			Intent i = new Intent(this, ConfirmOrderActivity.class);
			i.putExtra("tag", selId);
			i.putExtra("data", data);
			i.putExtra("totalNum", totalNum + "");
			i.putExtra("totalMoney", totalMoney + "");
			startActivity(i);
		}
	}

	/**
	 * Returns true when no row in the first size rows is ticked. As a side effect it builds selId;
	 * for example, ticked rows with ids 7 and 9 give "7,9".
	 */
	public boolean isNoneSel() {
		boolean b = false;
		selId = "";
		int selSize = 0;
		for (int i = 0; i < size; i++) {
			if (isSelectList.get(i) == true) {
				selSize++;
				if (isEmpty(selId)) {
					selId = listItem.get(i).get("id") + "";
				}
				else {
					selId = selId + "," + listItem.get(i).get("id");
				}
			}
		}
		if (selSize == 0) {
			b = true;
		}
		return b;
	}

	public void loadCar() {
		Map<String, String> parmsMap = new HashMap<String, String>();
		parmsMap.put("userId", MySharedPreference.getUserId());
		parmsMap.put("token", MySharedPreference.getToken());
		// Only a response flagged as successful is handled; any other result leaves the current
		// list and selection unchanged.
		OkHttpManger.getInstance().getAsync("http://203.0.113.1:8086/api/UserInterface/GetShoppingCart", new OKHttpUICallback.ResultCallback<AppBack>() {
			@Override
			public void onSuccess(AppBack appBack) {
				if (appBack.isSuccess()) {
					List<Map<String, String>> list = appBack.getList();
					size = list.size();
					if (size > 0) {
						// The stored cart count and the event are only updated when the cart is
						// non-empty, so an empty cart leaves the previous stored count in place.
						MySharedPreference.save("carNum", "" + size);
						EventBus.getDefault().post("CartFragment|HasGoods");
					}
					listItem.clear();
					listItem.addAll(list);
					myAdpter.notifyDataSetChanged();
					//控制多选框
					isSelectList.clear();
					// Each reloaded row starts unticked and its id is appended to cartId in the
					// same order as listItem.
					cartId.clear();
					for (int i = 0; i < listItem.size(); i++) {
						cartId.add(listItem.get(i).get("id"));
						isSelectList.add(false);
					}
					ivSelectAll.setImageResource(R.mipmap.circle_green);
					isAllSel = false;
					// The empty-cart placeholder is shown exactly when the load returned no rows.
					llNoItem.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
				}
			}
		}, parmsMap);
	}

	void initList() {
		myAdpter = new MyAdapter(this, listItem);
		rvList.setLayoutManager(new LinearLayoutManager(this));
		rvList.setAdapter(myAdpter);
		rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
	}

	@OnClick(R.id.ll_sel_all)
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.ll_sel_all:
				// isAllSel is flipped before notifySel runs because notifySel copies it into every
				// row's tick state.
				if (isAllSel == false) {
					isAllSel = true;
					notifySel();
					ivSelectAll.setImageResource(R.mipmap.cart_selected);
				}
				else {
					isAllSel = false;
					notifySel();
					ivSelectAll.setImageResource(R.mipmap.circle_green);
				}
				break;
		}
	}

	public void notifySel() {
		// Bounded by size, which matches isSelectList as long as loads and deletes keep them in
		// step.
		for (int i = 0; i < size; i++) {
			isSelectList.set(i, isAllSel);
		}
		myAdpter.notifyDataSetChanged();
	}

	SwipeMenuCreator smc = new SwipeMenuCreator() {
		@Override
		public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
			// The text size scales with screen width in dp relative to 360. For example, 1440 px
			// at density 3 gives 16 × 1440/1080 ≈ 21.
			DisplayMetrics dm = getResources().getDisplayMetrics();
			SwipeMenuItem smi = new SwipeMenuItem(CartActivity.this)
					.setBackgroundDrawable(R.color.red) // 设置背景
					.setText("删除")
					// 设置文字
					.setTextSize((int) (16 * (dm.widthPixels / (dm.density * 360)))) // 设置文字大小
					.setTextColor(ContextCompat.getColor(CartActivity.this, R.color.white)) // 设置文字颜色
					.setWidth((int) getResources().getDimension(R.dimen.m57)) // 设置宽度
					.setHeight(ViewGroup.LayoutParams.MATCH_PARENT); // 设置高度
			// Only the right-hand menu gets a button, and the click handler ignores menuPosition,
			// so any tap on it deletes the row.
			swipeRightMenu.addMenuItem(smi); // 添加一个按钮到右侧菜单。
		}
	};
	/**
	 * 菜单项点击监听
	 */
	OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
		@Override
		public void onItemClick(Closeable closeable, final int adapterPosition, final int menuPosition, int direction) {
			// The row map is captured here so the callback can find the row's current index by
			// indexOf instead of relying on adapterPosition.
			final Map<String, String> line = listItem.get(adapterPosition);
			Map<String, String> parmsMap = new HashMap<String, String>();
			parmsMap.put("id", line.get("id"));
			parmsMap.put("token", MySharedPreference.getToken());
			OkHttpManger.getInstance().getAsync("http://203.0.113.1:8086/api/UserInterface/DeleteShoppingCart", new OKHttpUICallback.ResultCallback<AppBack>() {
				@Override
				public void onSuccess(AppBack appBack) {
					if (appBack.isSuccess()) {
						int position = listItem.indexOf(line);// 先删的一行可能已让它前移
						listItem.remove(position);
						isSelectList.remove(position);
						cartId.remove(position);
						// size is reduced together with the three lists, which keeps the loops in
						// isNoneSel and notifySel within bounds.
						size--;
						myAdpter.notifyDataSetChanged();
						// Once the last row is gone, the total bar is hidden, the placeholder is
						// shown and the cart is reloaded from the server.
						if (listItem.size() == 0) {
							flTotalGoods.setVisibility(View.GONE);
							llNoItem.setVisibility(View.VISIBLE);
							loadCar();
						}
					}
					else {
						toast("移除失败");
					}
				}
			}, parmsMap);
		}
	};

	/**
	 * Row adapter for the swipe list. Because data and listItem are the same list, binding reads
	 * from either one interchangeably.
	 */
	class MyAdapter extends SwipeMenuAdapter<ViewHolder> {
		private List<Map<String, String>> data;
		private LayoutInflater inflater;

		public MyAdapter(Context context, List<Map<String, String>> data) {
			this.data = data;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View onCreateContentView(ViewGroup parent, int viewType) {
			return inflater.inflate(R.layout.item_shopping_car, parent, false);
		}


		@Override
		public ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
			return new ViewHolder(realContentView);
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder, final int position) {
			TextView tv_name = holder.getView(R.id.tv_name);
			TextView tv_down = holder.getView(R.id.tv_down);
			TextView tv_up = holder.getView(R.id.tv_up);
			TextView tv_price = holder.getView(R.id.tv_price);
			TextView tvScore = holder.getView(R.id.tv_score);
			TextView tv_specs = holder.getView(R.id.tv_specs);
			ImageView iv_pic = holder.getView(R.id.iv_pic);
			ImageView ivSelect = holder.getView(R.id.iv_select);
			final EditText et_num = holder.getView(R.id.et_num);
			if (data.get(position).get("pointNum") != null) {//判断是否是积分商品
				tvScore.setText(data.get(position).get("pointNum") + "积分");
			}
			tv_name.setText(listItem.get(position).get("productName"));
			tv_specs.setText("规格 " + listItem.get(position).get("specName"));
			tv_price.setText("¥ " + listItem.get(position).get("price"));
			et_num.setText(listItem.get(position).get("productNum"));
			loadImg(iv_pic, listItem.get(position).get("photo"));
			//设置选中状态
			if (isSelectList.get(holder.getAdapterPosition())) {
				ivSelect.setImageResource(R.mipmap.cart_selected);
			}
			else {
				ivSelect.setImageResource(R.mipmap.circle_green);
			}
			//选框选中事件
			ivSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int selSize = 0;
					// Flips this row's tick, then counts all ticked rows to decide whether the
					// select-all icon and isAllSel should show all selected.
					if (isSelectList.get(holder.getAdapterPosition())) {//已经是选中状态
						isSelectList.set(holder.getAdapterPosition(), false);
					}
					else {
						isSelectList.set(holder.getAdapterPosition(), true);
					}

					for (int i = 0; i < listItem.size(); i++) {//全选标识的设置
						if (isSelectList.get(i) == true) {
							selSize++;
						}
					}
					if (selSize == listItem.size()) {
						ivSelectAll.setImageResource(R.mipmap.cart_selected);
						isAllSel = true;
					}
					else {
						ivSelectAll.setImageResource(R.mipmap.circle_green);
						isAllSel = false;
					}

					// A full rebind is needed because the total is only recalculated inside
					// onBindViewHolder.
					myAdpter.notifyDataSetChanged();
				}
			});
			//计算价钱-----start---
			selMoney = 0;//先清零再计算
			selScore = 0;
			for (int i = 0; i < listItem.size(); i++) {
				if (isSelectList.get(i) == true) {
					selMoney = selMoney + Double.parseDouble(listItem.get(i).get("price")) * Double.parseDouble(listItem.get(i).get("productNum"));
				}
			}
			DecimalFormat df = new DecimalFormat("0.00");
			tvTotalMoney.setText("¥ " + df.format(selMoney));
			//	---------end-----------------
			// 修改购物车数量并提交
			tv_down.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// An empty field sends 1. A field showing "1" sends nothing, so decrementing
					// never requests a quantity below 1.
					if (et_num.length() == 0) {
						updateCar(et_num, cartId, "1", holder.getAdapterPosition());
					}
					else if (!et_num.getText().toString().equals("1")) {
						updateCar(et_num, cartId, (Integer.parseInt(et_num.getText().toString()) - 1) + "", holder.getAdapterPosition());
					}
				}
			});
			tv_up.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (et_num.length() == 0) {
						updateCar(et_num, cartId, "1", holder.getAdapterPosition());
					}
					else {
						// Sends the field's value plus one. Text that is not an integer throws
						// NumberFormatException.
						updateCar(et_num, cartId, (Integer.parseInt(et_num.getText().toString()) + 1) + "", holder.getAdapterPosition());
					}
				}
			});
		}

		/**
		 * 修改数量
		 * @param et        数量输入框
		 * @param cartId    购物车id列表
		 * @param newNum    新数量
		 * @param position  位置
		 */
		public void updateCar(final EditText et, List<String> cartId, final String newNum, final int position) {
			// Sends the new quantity for the cart id at position. Only on success are the field
			// and listItem updated; the total label stays unchanged until the next bind.
			Map<String, String> parmsMap = new HashMap<String, String>();
			parmsMap.put("userId", MySharedPreference.getUserId());
			parmsMap.put("token", MySharedPreference.getToken());
			parmsMap.put("cartId", cartId.get(position));
			parmsMap.put("num", newNum);
			OkHttpManger.getInstance().getAsync("http://203.0.113.1:8086/api/UserInterface/SetShoppingCartBuyNum", new OKHttpUICallback.ResultCallback<AppBack>() {
				@Override
				public void onSuccess(AppBack appBack) {
					if (appBack.isSuccess()) {
						et.setText(newNum);
						// Moves the cursor to the end of the newly set number.
						et.setSelection(et.length());
						listItem.get(position).put("productNum", newNum);
					}
				}
			}, parmsMap);
		}

		@Override
		public int getItemCount() {
			return data.size();
		}

	}

}
