/*
 * Lists the user's saved delivery addresses and lets the user pick one. Each onResume fetches the
 * list into listItem, which the adapter shares, so coming back from address management shows any
 * edits. Tapping a row saves that address's id, name, phone and full address text to shared
 * preferences, posts an EventBus string and closes the screen. Listeners therefore read the chosen
 * address from preferences rather than from the event itself.
 */
package com.hk.briberio.activity.mall;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.hk.briberio.R;
import com.hk.briberio.activity.my.AddressManagementActivity;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.MySharedPreference;
import com.hk.briberio.utils.MyViewHolder;
import com.hk.briberio.utils.ParseThreeLevelLinkageXML;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChooseAddressActivity extends BaseActivity {

	@BindView(R.id.rv_list)
	RecyclerView rvList;
	RecyclerView.Adapter myAdpter;
	int page = 1;
	boolean hasNext = false;
	List<Map<String, String>> listItem = new ArrayList<>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_choose_address;
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	@Override
	protected void setUpView() {
		initList();
	}

	public void back(View v) {
		finish();
	}

	public void browser(View v) {
		jump2Activity(AddressManagementActivity.class);
	}

	public void loadData() {
		Map<String, String> parmsMap = new HashMap<>();
		parmsMap.put("userId", MySharedPreference.getUserId());
		parmsMap.put("token", MySharedPreference.getToken());
		// Only a response flagged as successful replaces the list; any other result leaves the
		// current rows unchanged.
		OkHttpManger.getInstance().getAsync("http://203.0.113.1:8086/api/UserInterface/GetAddressList", new OKHttpUICallback.ResultCallback<AppBack>() {
			@Override
			public void onSuccess(AppBack appBack) {
				if (appBack.isSuccess()) {
					// Unchecked cast: the result is expected to be a list of string maps, and any
					// other type fails here with ClassCastException.
					List<Map<String, String>> list = (List<Map<String, String>>) appBack.getResult();
					listItem.clear();
					listItem.addAll(list);
					myAdpter.notifyDataSetChanged();
				}
			}
		}, parmsMap);
	}

	void initList() {
		myAdpter = new MyAdapter(this, listItem);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		rvList.setLayoutManager(linearLayoutManager);
		rvList.setAdapter(myAdpter);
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
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = inflater.inflate(R.layout.item_address_select, parent, false);
			final MyViewHolder holder = new MyViewHolder(itemView);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read when the tap happens, so the saved values match the row
					// as it is now, even if the list has changed since binding.
					int realPosition = holder.getAdapterPosition();
					MySharedPreference.save("choosedAddress", data.get(realPosition).get("id").toString());
					MySharedPreference.save("name", data.get(realPosition).get("name").toString());
					MySharedPreference.save("phone", data.get(realPosition).get("phone").toString());
					// The saved address is the province, city and region names looked up from
					// their ids, followed by the detail address, joined with no separators.
					MySharedPreference.save("address", ParseThreeLevelLinkageXML.byProvinceIdGetProvinceName(data.get(realPosition).get("provinceId").toString())
							+ ParseThreeLevelLinkageXML.byCityIdGetCityName(data.get(realPosition).get("cityId").toString())
							+ ParseThreeLevelLinkageXML.byRegionIdGetRegionName(data.get(realPosition).get("regionId").toString())
							+ data.get(realPosition).get("detailAddress").toString());
					// Preferences are written before the event is posted, so a listener that reads
					// them on receiving the event sees the new choice.
					EventBus.getDefault().post("ChooseAddressActivity|ChoosedAddress");
					finish();
				}
			});
			return holder;
		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, int position) {
			TextView tv_name = holder.getView(R.id.tv_name);
			TextView tv_phone = holder.getView(R.id.tv_phone);
			TextView tv_address = holder.getView(R.id.tv_address);
			// An isDefault of 0 shows the plain address, 1 adds a coloured default prefix, and any
			// other value sets no address text in this method. A non-numeric value throws
			// NumberFormatException.
			if (Integer.parseInt(data.get(holder.getAdapterPosition()).get("isDefault")) == 0) {
				tv_address.setText(
						ParseThreeLevelLinkageXML.byProvinceIdGetProvinceName(data.get(position).get("provinceId").toString()) + ParseThreeLevelLinkageXML.byCityIdGetCityName(data.get(position).get("cityId").toString())
								+ ParseThreeLevelLinkageXML.byRegionIdGetRegionName(data.get(position).get("regionId").toString()) + data.get(position).get("detailAddress").toString());
			}
			else if (Integer.parseInt(data.get(holder.getAdapterPosition()).get("isDefault")) == 1) {
				tv_address.setText(
						"[默认地址]" + ParseThreeLevelLinkageXML.byProvinceIdGetProvinceName(data.get(position).get("provinceId").toString()) + ParseThreeLevelLinkageXML.byCityIdGetCityName(data.get(position).get("cityId")
								.toString()) + ParseThreeLevelLinkageXML.byRegionIdGetRegionName(data.get(position).get("regionId").toString()) + data.get(position).get("detailAddress").toString());
				SpannableStringBuilder styled = new SpannableStringBuilder(tv_address.getText());

				// Indices 0 to 6 cover exactly the six characters of the "[默认地址]" prefix, so only
				// that prefix is coloured.
				styled.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bg)), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_address.setText(styled);
			}
			tv_name.setText("收货人：" + data.get(position).get("name").toString());
			tv_phone.setText(data.get(position).get("phone").toString());
		}

		@Override
		public int getItemCount() {
			return data.size();
		}

		@Override
		public void onAttachedToRecyclerView(RecyclerView recyclerView) {
			super.onAttachedToRecyclerView(recyclerView);
			// Keeps a reference to the RecyclerView this adapter was attached to.
			mRecyclerView = recyclerView;
		}

		@Override
		public void onClick(View v) {
		}
	}
}
