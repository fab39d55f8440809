/*
 * Shows the user's red packets from the server, counts the claimable ones, and lets the user sign
 * in or open a packet. setUpView builds the adapter around listItem, and loadData then fills that
 * same list and refreshes it. The activity and MyAdapter share listItem, while the redPacketType
 * and type fields carry values from binding and from clicks into the row title and into
 * PopupRedPack. Sign-in buttons call userSign and loadData, and opening a claimable packet sends
 * the receive request from the popup. Each successful sign or receive ends with loadData, so the
 * list and the count are fetched again.
 */
package com.hk.briberio.activity.my;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hk.briberio.R;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.MySharedPreference;
import com.hk.briberio.utils.MyViewHolder;
import com.hk.briberio.utils.PushPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignActivity extends BaseActivity {
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.ll_red_num)
    LinearLayout llRedNum;
    RecyclerView.Adapter myAdpter;
    int page = 1;
    boolean hasNext = false;
    /**
     * The one list instance handed to MyAdapter in initList; it is cleared and refilled in place,
     * so the adapter's reference stays current.
     */
    List<Map<String, String>> listItem = new ArrayList<>();

    /**
     * Sent as the steps parameter of every list request.
     */
    int steps = 1;
    /**
     * Scratch value that each onBindViewHolder call writes with the title for the row's packet
     * type and reads a few lines later; between rows it keeps the last title written.
     */
    String redPacketType = "1";
    /**
     * Position of the row whose claimable packet was last tapped; PopupRedPack reads it both for
     * its label and to choose which result view to show.
     */
    private int type;
    String iv_red_packet = "1";
    PopupRedPack pwRedPack;
    private List redPacketId = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign;
    }

    @Override
    protected void setUpView() {
        // initList must run first, because the loadData callback calls notifyDataSetChanged on the
        // adapter it creates.
        initList();
        loadData();
    }

    public void back(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    public void loadData() {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        parmsMap.put("steps", steps + "");
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetRedPacketList",
                new OKHttpUICallback.ResultCallback<AppBack>() {
                    @Override
                    public void onSuccess(AppBack appBack) {
                        if (appBack.isSuccess()) {
                            List<Map<String, String>> list = appBack.getList();
                            // page starts at 1 and nothing shown changes it, so each success
                            // clears the old rows and the response replaces the list rather than
                            // adding to it.
                            if (page ==1){
                                listItem.clear();
                            }


                            listItem.addAll(list);
                            int redNum = 0;
                            // Counts rows with packStatus "1" (claimable). Every row must carry
                            // packStatus, since equals is called on its value. Example: statuses
                            // "1", "2", "1" give redNum 2 and the text 2个红包.
                            for (int i = 0; i < listItem.size(); i++) {
                                if (listItem.get(i).get("packStatus").equals("1")) {
                                    redNum++;
                                }
                            }
                            // The count bar is hidden when no row is claimable, and the count text
                            // below is still set.
                            if (redNum == 0){
                                llRedNum.setVisibility(View.GONE);
                            }
                            tvNum.setText(redNum+"个红包");
                            // True only when the server's hasNext is exactly "1"; a missing value
                            // gives false because TextUtils.equals accepts null.
                            hasNext = TextUtils.equals("1", appBack.getHasNext());
                            myAdpter.notifyDataSetChanged();
                        }
                    }
                }, parmsMap);
    }


    void initList() {
        // Passes listItem itself, so the adapter sees every later clear and addAll once
        // notifyDataSetChanged is called.
        myAdpter = new MyAdapter(SignActivity.this, listItem);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SignActivity.this);
        rvList.setLayoutManager(linearLayoutManager);
        rvList.setAdapter(myAdpter);
    }


    /**
     * Binds each listItem row to item_sign. The title and icon come from redPcketType, the action
     * button's text, colours and click come from packStatus, and the row's title field becomes the
     * content text.
     */
    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> implements View.OnClickListener {
        private List<Map<String, String>> data; //与activity传递的数据
        private LayoutInflater inflater;
        RecyclerView mRecyclerView;


        public MyAdapter(Context context, List<Map<String, String>> data) {
            this.data = data;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.item_sign, parent, false);
            MyViewHolder holder = new MyViewHolder(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            TextView tv_title = holder.getView(R.id.tv_title);
            TextView tv_get = holder.getView(R.id.tv_get);
            TextView tv_content = holder.getView(R.id.tv_content);
            ImageView iv_type = holder.getView(R.id.iv_type);
            // recycled views must not keep the click action of a previous item
            tv_get.setOnClickListener(null);
            // Codes "1" to "4" pick the title and icon, and "2" and "3" share the walk icon. Any
            // other code leaves both untouched, so the title is whatever the previous bind wrote.
            // A missing redPcketType throws, as a switch on a null String does.
            switch (listItem.get(position).get("redPcketType")) {
                case "1":
                    redPacketType = "每日签到领红包";
                    iv_type.setImageResource(R.mipmap.red_packet_type_sign);
                    break;
                case "2":
                    redPacketType = "运动鼓励红包";
                    iv_type.setImageResource(R.mipmap.red_packet_type_walk);
                    break;
                case "3":
                    redPacketType = "完成自己的小目标";
                    iv_type.setImageResource(R.mipmap.red_packet_type_walk);
                    break;
                case "4":
                    redPacketType = "每日分享领红包";
                    iv_type.setImageResource(R.mipmap.red_packet_type_share);
                    break;

            }

            // Statuses "-1" and "0" show a grey label with no action, except for sign-in packets
            // (type "1"), which become a green sign-in button. Status "1" is claimable and "2" is
            // already claimed.
            switch (listItem.get(position).get("packStatus")) {
                case "-1":
                    tv_get.setText("未完成小目标");
                    tv_get.setTextColor(getResources().getColor(R.color.bg3));
                    tv_get.setBackgroundResource(R.drawable.round_grey_m15_stroke);
                    if (listItem.get(position).get("redPcketType").equals("1")) {
                        tv_get.setText("立即签到");
                        tv_get.setTextColor(getResources().getColor(R.color.green));
                        tv_get.setBackgroundResource(R.drawable.round_green_m15_stroke);

                        tv_get.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // loadData runs at once, before the sign request answers, and
                                // userSign reloads again after a successful sign, so the list is
                                // fetched twice.
                                userSign();
                                loadData();
                            }
                        });
                    }
                    break;
                case "0":
                    tv_get.setText("未完成");
                    tv_get.setTextColor(getResources().getColor(R.color.bg3));
                    tv_get.setBackgroundResource(R.drawable.round_grey_m15_stroke);
                    if (listItem.get(position).get("redPcketType").equals("1")) {
                        tv_get.setText("立即签到");
                        tv_get.setTextColor(getResources().getColor(R.color.green));
                        tv_get.setBackgroundResource(R.drawable.round_green_m15_stroke);

                        tv_get.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                userSign();
                                loadData();
                            }
                        });
                    }
                    break;
                case "1":
                    tv_get.setText("立即领取");
                    tv_get.setTextColor(getResources().getColor(R.color.green));
                    tv_get.setBackgroundResource(R.drawable.round_green_m15_stroke);
                    break;
                case "2":
                    tv_get.setText("已领取");
                    tv_get.setTextColor(getResources().getColor(R.color.bg3));
                    tv_get.setBackgroundResource(R.drawable.round_grey_m15_stroke);

                    break;
            }

            tv_content.setText(listItem.get(position).get("title"));
            tv_title.setText(redPacketType);
            // Claimable rows get the open action here, after the switch. type receives the row
            // position, not the packet code, so the popup label follows the index: the first row
            // gives type 0 and 签到红包, and the third gives type 2 and 分享红包.
            if (listItem.get(position).get("packStatus").equals("1")) {
                tv_get.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = position;
                        pwRedPack = new PopupRedPack(SignActivity.this, position);
                        pwRedPack.show(SignActivity.this);
                    }
                });
            }
        }

        @Override
        public void onClick(View v) {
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

    }

    /**
     * Signs the user in with only userId and token; on success it shows a toast and calls loadData
     * to fetch the updated statuses.
     */
    private void userSign() {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());

        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/UserSign",
                new OKHttpUICallback.ResultCallback<AppBack>() {
                    @Override
                    public void onSuccess(AppBack appBack) {
                        if (appBack.isSuccess()) {
                            toast("签到成功");
                            loadData();

                        }
                    }
                }, parmsMap);
    }

    /**
     * Popup for opening one claimable packet. position indexes listItem when the open button is
     * tapped, so if a reload has changed the list in the meantime, the id sent belongs to whatever
     * row now sits at that index.
     */
    public class PopupRedPack extends PushPopupWindow {
        public FrameLayout flFull;
        public LinearLayout llRedPackMoney;
        public FrameLayout flRedPackCoupon;
        public View ivClose;
        public TextView tvRedPackContent;
        private int position;
        public ImageView ivOpen;

        public PopupRedPack(Context context, int position) {
            super(context);
            this.position = position;
            initView();
            setFocusable(true);
            setOutsideTouchable(true);

        }

        @Override
        protected View generateCustomView() {
            // Inflates pop_red_pack and keeps its views in fields, so the receive callback below
            // can change them once the response arrives.
            View root = View.inflate(context, R.layout.pop_red_pack, null);
            flFull = root.findViewById(R.id.fl_full);
            ivClose = root.findViewById(R.id.iv_close);
            TextView tvType = root.findViewById(R.id.tv_type);
            ivOpen = root.findViewById(R.id.iv_open);
            llRedPackMoney = root.findViewById(R.id.ll_red_pack_money);
            flRedPackCoupon = root.findViewById(R.id.fl_red_pack_coupon);
            tvRedPackContent = root.findViewById(R.id.tv_red_pack_content);

            // The label is chosen by the row index held in type. Indexes 1, 3 and 4 share one
            // label, and any index above 5 leaves tvType as the layout sets it.
            switch (type) {
                case 0:
                    tvType.setText("签到红包");
                    break;
                case 1:
                    tvType.setText("运动红包");
                    break;
                case 2:
                    tvType.setText("分享红包");
                    break;
                case 3:
                    tvType.setText("运动红包");
                    break;
                case 4:
                    tvType.setText("运动红包");
                    break;
                case 5:
                    tvType.setText("完成目标红包");
                    break;
            }

            ivOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> parmsMap = new HashMap<>();
                    parmsMap.put("userId", MySharedPreference.getUserId());
                    parmsMap.put("token", MySharedPreference.getToken());
                    parmsMap.put("redPacketId", listItem.get(position).get("redPacketId"));
                    OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/ReceiveRedPacket",
                            new OKHttpUICallback.ResultCallback<AppBack>() {
                                @Override
                                public void onSuccess(AppBack appBack) {
                                    // On success the background switches to the opened art and the
                                    // open button hides. Type 0 shows the money view and type 1
                                    // the coupon view, both with the returned amount, while other
                                    // types show neither. loadData then refreshes the list and the
                                    // claimable count.
                                    if (appBack.isSuccess()) {
                                        flFull.setBackgroundResource(R.mipmap.red_packet_open_bg);
                                        Map<String, String> map = appBack.getMap();
                                        ivOpen.setVisibility(View.GONE);
                                        if (type == 0) {
                                            llRedPackMoney.setVisibility(View.VISIBLE);
                                            tvRedPackContent.setText(map.get("amount"));
                                        } else if (type == 1) {
                                            flRedPackCoupon.setVisibility(View.VISIBLE);
                                            tvRedPackContent.setText(map.get("amount"));
                                        }
                                        loadData();

                                    }
                                }
                            }, parmsMap);
                }
            });

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return root;
        }
    }

}
