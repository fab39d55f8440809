/*
 * Shows the current user's challenge list in a vertical RecyclerView and reloads it on a
 * pull-to-refresh gesture. onCreateView wraps a new adapter around the shared mDataList and starts
 * a request. The asynchronous callback replaces the list's contents and notifies the adapter. The
 * refresh listener installed in setUpView waits two seconds, hides the spinner, then rebuilds the
 * adapter and requests again.
 */
package com.hk.briberio.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hk.briberio.R;
import com.hk.briberio.adapter.FgFoundChallengeAdapter;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseFragement;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.MySharedPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FgFoundChallenge extends BaseFragement {

    /**
     * Every adapter built by setAdapter holds this same list object. The request callback refills
     * it in place, so the current adapter sees the new rows.
     */
    List<Map<String, String>> mDataList = new ArrayList<>();

    private int page = 1;

    boolean hasNext = false;

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.sw_find)
    SwipeRefreshLayout mSwipeLayout;
    private FgFoundChallengeAdapter adapter;

    /**
     * True while a delayed reload is pending. Pull gestures in that window are ignored until the
     * Runnable clears the flag.
     */
    private boolean isRefresh = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fg_found_challenge;
    }

    @Override
    protected void setUpView() {
        mSwipeLayout = view.findViewById(R.id.sw_find);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isRefresh) {
// 触发刷新
                    isRefresh = true;
                    // The Handler is created on the UI thread that delivers onRefresh, so the
                    // reload body runs on that thread about 2000 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeLayout.setRefreshing(false);
                            // The adapter is rebuilt before loadData, because the callback
                            // notifies whichever adapter the field holds when the response
                            // arrives.
                            setAdapter();
                            loadData();
                            isRefresh = false;
                        }
                    }, 2000);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        setAdapter();
        loadData();
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    public void loadData() {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        // The page is fixed at "1", so each call asks for the first page only.
        parmsMap.put("page", "1");
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetChallengeList", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(final AppBack response) {
                // Only a successful response changes the list; otherwise the rows already shown
                // stay on screen.
                if (response.isSuccess()) {
                    mDataList.clear();
                    mDataList.addAll(response.getList());
                    adapter.notifyDataSetChanged();
                }
            }
        }, parmsMap);
    }

    /**
     * Creates a new layout manager and adapter over mDataList on each call. A refresh therefore
     * replaces the RecyclerView's adapter instead of reusing the old one.
     */
    private void setAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvList.setLayoutManager(linearLayoutManager);
        adapter = new FgFoundChallengeAdapter(getActivity(), mDataList);
        rvList.setAdapter(adapter);
    }
}
