/*
 * Shows one nearby ranking list, chosen by the integer "tag" argument, together with the current
 * user's own rank, and reloads both when the user pulls to refresh. onCreateView reads the tag,
 * builds the list adapter and starts the first load; each later swipe runs the same load again.
 * getRank refills the shared mDataList and tells the adapter, while getMyRank writes straight into
 * the header views for the user's own row. Both requests send the stored user id and token and map
 * the tag to the server's rankType as tag + 1.
 */
package com.hk.briberio.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.hk.briberio.R;
import com.hk.briberio.adapter.FgNearbyRankAdapter;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseFragement;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.MySharedPreference;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FgNearbyRank extends BaseFragement {


    /**
     * Ranking tab index from the fragment arguments; 0, 1 and 2 trigger loads, and any other value
     * leaves the screen empty.
     */
    private int tag;
    /**
     * Rows from the last successful GetRank reply; the same list object is handed to the adapter,
     * so it is only cleared and refilled, never reassigned.
     */
    private List<Map<String, String>> mDataList = new ArrayList<>();
    private FgNearbyRankAdapter adapter;

    @BindView(R.id.rv_fg_myorder_list)
    RecyclerView rvList;
    @BindView(R.id.srl_fg_myorder_refresh)
    SwipeRefreshLayout srlRefresh;
    @BindView(R.id.img_item_realtime_header)
    CircleImageView imgItemRealtimeHeader;
    @BindView(R.id.tv_item_realtime_name)
    TextView tvItemRealtimeName;
    @BindView(R.id.tv_item_realtime_sum)
    TextView tvItemRealtimeSum;
    @BindView(R.id.tv_item_realtime_ranking)
    TextView tvItemRealtimeRanking;


    Unbinder unbinder;
    @BindView(R.id.img_item_realtime_ranking)
    ImageView imgItemRealtimeRanking;

    @Override
    protected int getLayoutId() {
        return R.layout.fg_nearby_rank;
    }

    @Override
    protected void setUpView() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // getArguments() must hold an int "tag", or this line throws before anything is set up.
        tag = getArguments().getInt("tag");
        setAdapter();
        initAllData();
        srlRefresh.setColorSchemeColors(this.getResources().getColor(R.color.colorPrimary), ContextCompat.getColor(this.getActivity(), R.color.red));
        refreshListener();
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    private void refreshListener() {

        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                initAllData();

            }
        });

    }

    private void initAllData() {
        // The spinner is switched off at once rather than when the replies arrive, so a
        // pull-to-refresh shows no progress while the requests run.
        srlRefresh.setRefreshing(false);
        // The three known tabs all do the same two calls; the tag is passed on so that, for
        // example, tag 2 becomes rankType "3" on the server.
        switch (tag) {
            case 0:
                getRank(tag);
                getMyRank(tag);
                break;
            case 1:
                getRank(tag);
                getMyRank(tag);
                break;
            case 2:
                getRank(tag);
                getMyRank(tag);
                break;
            default:
                break;
        }
    }

    private void setAdapter() {
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The tag is also given to the adapter, so rows can differ per tab.
        adapter = new FgNearbyRankAdapter(getActivity(), mDataList, tag);
        rvList.setAdapter(adapter);
    }

    /**
     * 排行榜
     */
    private void getRank(int type) {

        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        // Only the first page is ever asked for, so the list never grows past what the server
        // returns for page 1.
        parmsMap.put("page", "1");
        // Server ranking types start at 1 while tab tags start at 0, hence the + 1.
        parmsMap.put("rankType", String.valueOf(type + 1));

        OkHttpManger.getInstance().getAsync("http://203.0.113.21:8086/api/UserInterface/GetRank", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                // A reply that is not successful leaves the old rows on screen unchanged.
                if (appBack.isSuccess()) {
                    // Clear then add replaces the rows instead of appending, so repeated refreshes
                    // do not duplicate entries.
                    mDataList.clear();
                    mDataList.addAll(appBack.getList());
                    adapter.notifyDataSetChanged();

                }

            }
        }, parmsMap);
    }

    /**
     * 我的排名
     */
    private void getMyRank(int type) {


        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        parmsMap.put("rankType", String.valueOf(type + 1));
        OkHttpManger.getInstance().getAsync("http://203.0.113.21:8086/api/UserInterface/GetMyRank", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                // getView() is null once the view is gone, so a late reply skips touching header
                // views that are no longer bound.
                if (appBack.isSuccess() && getView() != null) {
                    Map<String, String> map = appBack.getMap();
                    Glide.with(getActivity())
                            .load(map.get("logo"))
                            .error(R.mipmap.head)
                            .into(imgItemRealtimeHeader);
                    tvItemRealtimeName.setText(map.get("userName"));
                    // An empty or missing "steps" value is shown as "0" instead of a blank.
                    tvItemRealtimeSum.setText(TextUtils.isEmpty(map.get("steps")) ? "0" : map.get("steps"));
                    // Ranks 1 to 3 swap the number text for a medal image; the visibility of both
                    // views is set in every branch so a reused header never shows both.
                    if ("1".equals(map.get("rankOrd"))) {
                        tvItemRealtimeRanking.setVisibility(View.GONE);
                        imgItemRealtimeRanking.setVisibility(View.VISIBLE);
                        imgItemRealtimeRanking.setBackgroundResource(R.mipmap.rank_first);

                    } else if ("2".equals(map.get("rankOrd"))) {
                        tvItemRealtimeRanking.setVisibility(View.GONE);
                        imgItemRealtimeRanking.setVisibility(View.VISIBLE);
                        imgItemRealtimeRanking.setBackgroundResource(R.mipmap.rank_second);
                    } else if ("3".equals(map.get("rankOrd"))) {
                        tvItemRealtimeRanking.setVisibility(View.GONE);
                        imgItemRealtimeRanking.setVisibility(View.VISIBLE);
                        imgItemRealtimeRanking.setBackgroundResource(R.mipmap.rank_third);
                    } else {
                        // Any other rank, such as "7", is shown as plain text; a missing rankOrd
                        // reaches this branch too and sets null text.
                        tvItemRealtimeRanking.setVisibility(View.VISIBLE);
                        imgItemRealtimeRanking.setVisibility(View.GONE);
                        tvItemRealtimeRanking.setText(map.get("rankOrd"));
                    }
                }

            }
        }, parmsMap);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView, clearing the bound view fields.
        unbinder.unbind();
    }
}
