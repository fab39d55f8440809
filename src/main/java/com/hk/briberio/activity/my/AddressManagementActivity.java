/*
 * Lists the signed-in user's delivery addresses and lets the user mark one as default, delete one,
 * or open AddAddressActivity to add or edit an address. The list is requested again in every
 * onResume, so changes made in AddAddressActivity appear when the user returns. Three lists are
 * kept aligned by index: listItem holds the raw address maps and is shared with the adapter,
 * isDefaults holds the selected flag for each row, and addressId holds each row's server id.
 * getData and setDefault both notify myAdpter, so initList must build the adapter before the first
 * onResume.
 */
package com.hk.briberio.activity.my;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.hk.briberio.utils.ParseThreeLevelLinkageXML;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressManagementActivity extends BaseActivity {
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.ll_no_item)
    LinearLayout ll_no_item;
    RecyclerView.Adapter myAdpter;
    /**
     * This is the same list instance that MyAdapter uses as its data, so clearing or adding
     * entries here changes what the adapter shows once it is notified.
     */
    List<Map<String,Object>> listItem = new ArrayList<>();

    /**
     * Holds one flag per row, indexed like listItem. A true flag draws the row with the selected
     * icon.
     */
    private List<Boolean> isDefaults = new ArrayList<>();
    /**
     * Holds one server id per row, indexed like listItem. The set-default, delete and edit actions
     * send these ids.
     */
    private List<String> addressId = new ArrayList<>();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_management;
    }

    @Override
    protected void setUpView() {
        initList();
    }
    public void Back(View v) {
        finish();
    }
    /**
     * Opens AddAddressActivity without extras. The edit handler in the adapter opens the same
     * screen with the row's fields as extras.
     */
    public void addAddress(View v) {
        jump2Activity(AddAddressActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on each resume so that an address added or edited in AddAddressActivity is
        // shown.
        getData();
    }

    /**
     * Requests the address list using userId and token. On a successful reply, the three row lists
     * are rebuilt from the result and the adapter redraws.
     */
    private void getData() {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetAddressList", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess()) {
                    // The result is cast without a check. Each map must carry isDefault, id and
                    // every field that onBindViewHolder reads.
                    List<Map<String,Object>> list = (List<Map<String,Object>>)appBack.getResult();
                    // All three lists are cleared together so their indexes stay aligned, even
                    // when the reply holds no list.
                    listItem.clear();
                    isDefaults.clear();
                    addressId.clear();
                    if (!isNull(list)){
                        if(list.size() > 0) {
                            listItem.addAll(list);
                            for(int i=0;i<list.size();i++){
                                // A row is the default only when isDefault parses to 1. For
                                // example, the values 0, 1, 0 give isDefaults [false, true,
                                // false].
                                if(Integer.parseInt(list.get(i).get("isDefault").toString())==1){
                                    isDefaults.add(true);
                                }else {
                                    isDefaults.add(false);
                                }
                            }
                        }
                        for(int i=0;i<list.size();i++) {
                            // The id is cast to String, so the server must send it as a string.
                            addressId.add((String) list.get(i).get("id"));
                        }
                    }
                    myAdpter.notifyDataSetChanged();
                }
            }
        }, parmsMap);
        int size = listItem.size();
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                isDefaults.add(true);
            } else {
                isDefaults.add(false);
            }
        }
        myAdpter.notifyDataSetChanged();
    }

    public void loadData() {
        Map<String,Object> map = new HashMap<>();
        listItem.add(map);
        listItem.add(map);
        listItem.add(map);
        int size = listItem.size();
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                isDefaults.add(true);
            } else {
                isDefaults.add(false);
            }
        }
        myAdpter.notifyDataSetChanged();
    }

    /**
     * Builds the adapter over listItem with a vertical LinearLayoutManager. setUpView calls this
     * once.
     */
    void initList(){
        myAdpter  = new MyAdapter(this,listItem);
        LinearLayoutManager layoutManager  = new LinearLayoutManager(this);

        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(myAdpter);
    }
    private void deleteAddress(String id) {
    }

    /**
     * Updates the icons locally first and then sends the id to the server. The reply does not
     * change the local state.
     */
    public void setDefault(int position,String addressId) {
        // Exactly one row ends up true. For example, position 2 of four rows gives [false, false,
        // true, false]. isDefaults must hold at least listItem.size() entries, or set throws.
        for (int i = 0; i < listItem.size(); i++) {
            if (i == position) {
                isDefaults.set(i, true);
            } else {
                isDefaults.set(i, false);
            }
        }
        myAdpter.notifyDataSetChanged();

        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("token", MySharedPreference.getToken());
        parmsMap.put("id", addressId);
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/SetDefaultAddress", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess()) {
                }
            }
        }, parmsMap);

    }
    /**
     * Binds each address map to item_address_browser. Text comes from data, but the selected state
     * and ids come from the outer isDefaults and addressId lists, so those must stay aligned with
     * listItem.
     */
    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> implements View.OnClickListener {
        private List<Map<String,Object>> data;
        private LayoutInflater inflater;
        RecyclerView mRecyclerView;

        public MyAdapter(Context context, List<Map<String,Object>> data) {
            this.data = data;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.item_address_browser, parent, false);
            final MyViewHolder holder =  new MyViewHolder(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final TextView tv_address = holder.getView(R.id.tv_address);
            final TextView tv_name = holder.getView(R.id.tv_name);
            final TextView tv_phone = holder.getView(R.id.tv_phone);
            LinearLayout ll_edit = holder.getView(R.id.ll_edit);
            LinearLayout ll_del = holder.getView(R.id.ll_del);

            ImageView iv_default_address = holder.getView(R.id.iv_default_address);
            // Joins the province, city and region names looked up from their ids, then the detail
            // text, with no separator. Each of these keys must be present and non-null, because
            // toString is called on each value.
            tv_address.setText(ParseThreeLevelLinkageXML.byProvinceIdGetProvinceName(data.get(position).get("provinceId").toString()) +  ParseThreeLevelLinkageXML.byCityIdGetCityName(data.get(position).get("cityId").toString()) + ParseThreeLevelLinkageXML.byRegionIdGetRegionName(data.get(position).get("regionId").toString()) + data.get(position).get("detailAddress").toString());
            // The label prefix added here is stripped again by the edit handler before the name is
            // passed on.
            tv_name.setText("收货人：" + data.get(position).get("name").toString());
            tv_phone.setText(data.get(position).get("phone").toString());
            // The row is read through holder.getAdapterPosition, so it tracks the holder's current
            // place in the list.
            if (!isDefaults.get(holder.getAdapterPosition())) {
                iv_default_address.setImageResource(R.mipmap.cart_not_selected);
            } else {
                iv_default_address.setImageResource(R.mipmap.cart_selected);
            }
            iv_default_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not when the row was bound.
                    setDefault(holder.getAdapterPosition(),addressId.get(holder.getAdapterPosition()));
                }
            });
            ll_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the delete request with the token and the row id. The row is then
                    // removed from all three lists without waiting for the reply.
                    Map<String, String> parmsMap = new HashMap<>();
                    parmsMap.put("token", MySharedPreference.getToken());
                    parmsMap.put("id", addressId.get(holder.getAdapterPosition()));
                    OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/DeleteAddress", new OKHttpUICallback.ResultCallback<AppBack>() {
                        @Override
                        public void onSuccess(AppBack appBack) {
                            if (appBack.isSuccess()) {
                            }
                        }
                    }, parmsMap);
                    listItem.remove(holder.getAdapterPosition());
                    addressId.remove(holder.getAdapterPosition());
                    isDefaults.remove(holder.getAdapterPosition());
                    myAdpter.notifyItemRemoved(holder.getAdapterPosition());
                    // Shows the empty-state layout once the last row is gone.
                    if(listItem.size() == 0){
                        ll_no_item.setVisibility(View.VISIBLE);
                    }

                }
            });

            ll_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens AddAddressActivity in edit mode. It passes the name with the label
                    // prefix removed, the phone, the joined province/city/region names, the detail
                    // text, a title tag, the row id and the default flag.
                    startActivity(new Intent(AddressManagementActivity.this,AddAddressActivity.class).putExtra("name",tv_name.getText().toString().replace("收货人：",""))
                            .putExtra("phone",tv_phone.getText().toString())
                            .putExtra("address",ParseThreeLevelLinkageXML.byProvinceIdGetProvinceName(data.get(holder.getAdapterPosition()).get("provinceId").toString()) + ParseThreeLevelLinkageXML.byCityIdGetCityName(data.get(holder.getAdapterPosition()).get("cityId").toString()) + ParseThreeLevelLinkageXML.byRegionIdGetRegionName(data.get(holder.getAdapterPosition()).get("regionId").toString()))
                            .putExtra("detailAddress",data.get(holder.getAdapterPosition()).get("detailAddress").toString())
                    .putExtra("tag","编辑地址")
                    .putExtra("id",addressId.get(holder.getAdapterPosition()))
                    .putExtra("isDefault",isDefaults.get(holder.getAdapterPosition())));
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows data, which is listItem itself.
            return data.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            this.mRecyclerView = recyclerView;
        }

        @Override
        public void onClick(View view) {

        }
    }
}
