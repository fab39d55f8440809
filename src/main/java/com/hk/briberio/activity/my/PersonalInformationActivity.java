/*
 * Shows a user's profile page for the user id in the launching intent's "userId" extra: header
 * info, training and step statistics, and a horizontal strip of up to four dynamics photos. On
 * setup and on every resume it sends two asynchronous requests. One fills the header and
 * statistics and caches the editable fields; the other refills the shared listItem list behind the
 * MyAdapter strip. Changes made on other screens arrive as EventBus String[] messages, which
 * update the cached fields and views without a new request.
 */
package com.hk.briberio.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hk.briberio.R;
import com.hk.briberio.activity.dynamic.PersonalDynamicActivity;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.MySharedPreference;
import com.hk.briberio.utils.MyViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalInformationActivity extends BaseActivity {


    @BindView(R.id.iv_head)
    ImageView ivHead;


    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_sex)
    ImageView ivSex;
    @BindView(R.id.tv_signature)
    TextView tvSignature;


    @BindView(R.id.tv_dynamic_num)
    TextView tvDynamicNum;
    @BindView(R.id.tv_sport_1)
    TextView tvSport1;
    @BindView(R.id.tv_sport_time)
    TextView tvSportTime;
    @BindView(R.id.tv_walk_count)
    TextView tvWalkCount;
    @BindView(R.id.tv_walk_way)
    TextView tvWalkWay;
    @BindView(R.id.tv_day_sum)
    TextView tvDaySum;
    @BindView(R.id.tv_walk_sum)
    TextView tvWalkSum;
    @BindView(R.id.fl_1)
    FrameLayout fl1;

    @BindView(R.id.rv_my_dynamic)
    RecyclerView rvMyDynamicList;
    @BindView(R.id.fl_my_dynamic)
    FrameLayout flMyDynamic;

    int page = 1; // 页数
    boolean hasNext = false; // 是否有下一页
    /**
     * Replaced by a new instance each time initList runs; loadData notifies whichever instance is
     * current when its response arrives.
     */
    RecyclerView.Adapter myAdpter;
    /**
     * Backing list for the dynamics strip; the adapter holds this same list object, so loadData
     * changes it in place rather than replacing it.
     */
    List<Map<String, String>> listItem = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_information;
    }

    /**
     * Cached profile values, filled by getUserInfo and onMessageEvent and passed as extras by
     * edit(); they stay empty until the first successful response.
     */
    private String sex = "";
    private String birthday = "";
    private String nickname = "";
    private String headPhoto = "";
    private String mySign = "";

    public void Back(View v) {
        finish();
    }

    /**
     * Opens the full dynamics list for the same user id this screen was started with.
     */
    public void ownDynamic(View v) {
        startActivity(new Intent(PersonalInformationActivity.this, PersonalDynamicActivity.class).putExtra("userId",getIntent().getStringExtra("userId")));//个人动态
    }

    public void edit(View v) {
        startActivity(new Intent(PersonalInformationActivity.this, EditInformationActivity.class).putExtra("sex", sex).putExtra("birthday", birthday).putExtra("nickname", nickname).putExtra("mySign", mySign).putExtra("headPhoto", headPhoto));//编辑信息
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in setUpView, so the bus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(PersonalInformationActivity.this);
    }


    /**
     * Delivered on the main thread, so views are updated directly; s[0] is a "Sender|Change" tag
     * and s[1] is the new value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String[] s) {
        if (s[0].equals("EditInformationActivity|ChangedHeadPhoto")) {
            headPhoto = s[1];
            loadImg(ivHead, s[1]);
        } else if (s[0].equals("EditInformationActivity|ChangedBirth")) {
            // Birthday has no view on this page; it is only kept for the next edit() call.
            birthday = s[1];
        } else if (s[0].equals("ChangeSignActivity|ChangedSign")) {
            mySign = s[1];
            tvSignature.setText("个性签名：" + mySign);
        } else if (s[0].equals("EditInformationActivity|ChangedSex")) {
            sex = s[1];
            if (TextUtils.equals("1", sex)) {
                ivSex.setImageResource(R.mipmap.personal_sex_male);
                ivSex.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals("0", sex)) {
                ivSex.setImageResource(R.mipmap.personal_sex_female);
                ivSex.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals("", sex)) {
                ivSex.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void setUpView() {

        EventBus.getDefault().register(PersonalInformationActivity.this);
        getUserInfo();
        initList();
        loadData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the three setup calls so profile and strip are fetched again whenever the screen
        // comes back to the front.
        getUserInfo();
        initList();
        loadData();
    }

    void initList() {
        // Wraps listItem directly, so later changes to that list reach the adapter.
        myAdpter = new MyAdapter(PersonalInformationActivity.this, listItem);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvMyDynamicList.setLayoutManager(linearLayoutManager);
        rvMyDynamicList.setAdapter(myAdpter);


    }

    /**
     * 我的动态列表
     */
    public void loadData() {
        Map<String, String> parmsMap = new HashMap<>();
        // Sends the same request as getUserInfo but reads the result's nested "circleList" entry
        // instead of the flat map.
        parmsMap.put("userId", getIntent().getStringExtra("userId"));
        parmsMap.put("token", MySharedPreference.getToken());

        OkHttpManger.getInstance().getAsync("http://203.0.113.1:8086/api/UserInterface/GetUserInfo", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                // A failed response leaves listItem and the strip as they were.
                if (appBack.isSuccess()) {
                    Map<String, Object> map = (Map<String, Object>) appBack.getResult();
                    List<Map<String, String>> list = new ArrayList<>();

                    list.clear();
                    list.addAll((List<Map<String, String>>) map.get("circleList"));

                    // Cleared before refilling, so a repeated fetch replaces the previous entries
                    // instead of appending to them.
                    listItem.clear();

                    if (!list.isEmpty()) {
                        // Keeps at most the first four entries: a list of 6 shows entries 0 to 3,
                        // a list of 3 shows all 3, and an empty list leaves the strip empty.
                        if (list.size() <= 4) {
                            for (int i = 0; i < list.size(); i++) {
                                    listItem.add(list.get(i));
                            }
                        } else {
                            listItem.add(list.get(0));
                            listItem.add(list.get(1));
                            listItem.add(list.get(2));
                            listItem.add(list.get(3));
                        }


                    }
                    // Needed because listItem was changed in place; the adapter reads it again
                    // through getItemCount and onBindViewHolder.
                    myAdpter.notifyDataSetChanged();

                }

            }
        }, parmsMap);
    }

    /**
     * 获取个人信息
     */
    public void getUserInfo() {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", getIntent().getStringExtra("userId"));
        parmsMap.put("token", MySharedPreference.getToken());


        OkHttpManger.getInstance().getAsync("http://203.0.113.1:8086/api/UserInterface/GetUserInfo", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess()) {
                    Map<String, String> map = appBack.getMap();
                    sex = map.get("sex");
                    birthday = map.get("birthday");
                    nickname = map.get("userName");
                    headPhoto = map.get("headPhoto");
                    mySign = map.get("sign");


                    // A count of "0" hides the whole dynamics section; any other value shows it.
                    if (map.get("circleCount").equals("0")) {
                        flMyDynamic.setVisibility(View.GONE);
                    } else {
                        flMyDynamic.setVisibility(View.VISIBLE);
                    }
                    // Here the response gives sex as "男" or "女", not the "1"/"0" codes of the edit
                    // events; an empty value hides the icon and any other value leaves it
                    // unchanged.
                    if(TextUtils.equals("男",sex)){
                        ivSex.setImageResource(R.mipmap.personal_sex_male);
                        ivSex.setVisibility(View.VISIBLE);
                    }else if(TextUtils.equals("女",sex)){
                        ivSex.setImageResource(R.mipmap.personal_sex_female);
                        ivSex.setVisibility(View.VISIBLE);
                    }else if(TextUtils.equals("",sex)){
                        ivSex.setVisibility(View.GONE);
                    }
                    tvName.setText(map.get("userName"));
                    tvSignature.setText("个性签名：" + map.get("sign"));


                    loadImg(ivHead, map.get("headPhoto"));


                    tvSport1.setText(map.get("trainCount") + "次");

                    tvSportTime.setText(map.get("trainLength") + "分钟");
                    tvWalkCount.setText(map.get("sumDaySteps") + "步");
                    DecimalFormat df = new DecimalFormat("0.00");
                    // Parsed and rounded to two decimals, so "3.456" shows as 3.46 and "5" as
                    // 5.00, followed by the kilometre unit.
                    tvWalkWay.setText(df.format(Double.parseDouble(map.get("sumDistance"))) + "公里");

                    tvDaySum.setText(map.get("sumTotalTrain"));
                    tvWalkSum.setText(map.get("sumTotalSteps"));
                    tvDynamicNum.setText(map.get("circleCount"));

                }

            }
        }, parmsMap);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated view fields through PersonalInformationActivity_ViewBinding once
        // super.onCreate has run.
        ButterKnife.bind(PersonalInformationActivity.this);
    }

    /**
     * Adapter for the dynamics strip: one photo per entry, and each photo tap opens the user's
     * full dynamics list.
     */
    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> implements View.OnClickListener {
        private LayoutInflater inflater;
        private List<Map<String, String>> data;

        public MyAdapter(Context context, List<Map<String, String>> data) {

            this.data = data;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.item_my_dynamic, parent, false);
            MyViewHolder holder = new MyViewHolder(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            ImageView iv_dynamic = holder.getView(R.id.iv_dynamic);

            // Reads from the activity's listItem, which is the same list object as data when the
            // adapter comes from initList.
            loadImg(iv_dynamic, listItem.get(position).get("circlePhoto"));


            // Every photo opens the same dynamics list for this screen's user, whatever its
            // position.
            iv_dynamic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    startActivity(new Intent(PersonalInformationActivity.this, PersonalDynamicActivity.class).putExtra("userId",getIntent().getStringExtra("userId")));//个人动态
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
