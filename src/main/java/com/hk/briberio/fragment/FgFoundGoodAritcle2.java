/*
 * Lists the articles of one category, passed as tagId in the arguments, with pull-to-refresh.
 * onCreateView reads the id, installs a refresh listener, builds the adapter over a new list and
 * starts a request. It then binds views with ButterKnife and keeps the Unbinder so onDestroyView
 * can release them. Each load replaces the list contents and notifies the adapter. A refresh waits
 * two seconds, hides the spinner and loads again.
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
import butterknife.Unbinder;

import com.hk.briberio.R;
import com.hk.briberio.adapter.FgFoundGoodArticleAdapter;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseFragement;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.MySharedPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FgFoundGoodAritcle2 extends BaseFragement {
    private String tagId;

    private int page = 1;
    //是否还有数据

    boolean hasNext = false;

    List<Map<String, String>> mDataList;

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.sw_sport)
    SwipeRefreshLayout mSwipeLayout;
    private FgFoundGoodArticleAdapter adapter;

    /**
     * Set while a delayed reload is pending, so extra pull gestures in that window are dropped.
     */
    private boolean isRefresh = false;

    /**
     * Holds the result of the bind in onCreateView. onDestroyView uses it to clear the bound
     * views, and it stays null until that bind has run.
     */
    Unbinder unbinder;

    @Override
    protected int getLayoutId() {
        return R.layout.fg_found_good_article;
    }

    @Override
    protected void setUpView() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = getArguments();
        // Reads the category id that FgFoundGood stores in each page's arguments.
        tagId = bundle.getString("tagId");
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isRefresh) {
                    // 触发刷新
                    isRefresh = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The delayed Runnable can run after unbind has nulled mSwipeLayout,
                            // so the spinner is touched only while the field is still set.
                            if (mSwipeLayout != null) {
                                mSwipeLayout.setRefreshing(false);
                            }
                            loadData();
                            // The flag is cleared when the delayed task runs, not when the request
                            // returns, so a new pull can start while the previous response is
                            // still pending.
                            isRefresh = false;
                        }
                    }, 2000);
                }
            }
        });
        setAdapter();
        loadData();

        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    public void loadData() {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        parmsMap.put("articleTypeId", tagId);
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetNewArticleList", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(final AppBack response) {
                if (response.isSuccess()) {
                    // Clearing before adding means a refresh replaces the rows instead of
                    // appending the same articles again.
                    mDataList.clear();
                    mDataList.addAll(response.getList());
                    adapter.notifyDataSetChanged();
                }
            }
        }, parmsMap);
    }

    private void setAdapter() {
        mDataList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvList.setLayoutManager(linearLayoutManager);
        adapter = new FgFoundGoodArticleAdapter(getActivity(), mDataList);
        rvList.setAdapter(adapter);
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the fields ButterKnife bound after the base class has torn down the view. This
        // relies on the bind in onCreateView having set unbinder.
        unbinder.unbind();
    }
}
