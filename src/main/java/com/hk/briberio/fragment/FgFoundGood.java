/*
 * Shows article categories as tabs, with one paging fragment per category. setUpView attaches a
 * pager adapter over two empty lists, links the tab bar to the ViewPager, then fetches the
 * category list. When the request succeeds, the titles and one FgFoundGoodAritcle2 per category
 * are rebuilt inside the lists the pager adapter already holds, and the adapter is notified.
 * Position i in mTitleList, mFgList and articleSortList refers to the same category. MyAdapter is
 * a RecyclerView adapter whose rows open a web page when tapped.
 */
package com.hk.briberio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.androidkun.xtablayout.XTabLayout;
import com.hk.briberio.R;
import com.hk.briberio.activity.my.H5Activity;
import com.hk.briberio.adapter.CommonAdapter;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseFragement;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.MySharedPreference;
import com.hk.briberio.utils.MyViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FgFoundGood extends BaseFragement {

    private int curType = 0;

    RecyclerView.Adapter myAdpter;


    int page = 1;
    //是否还有数据

    boolean hasNext = false;


    private List<Map<String, String>> tagList;
    /**
     * Categories as returned by the server, each a map holding articleTypeName and articleTypeId.
     * It is cleared and refilled in place on each successful fetch.
     */
    List<Map<String, String>> articleSortList = new ArrayList<>();

    /**
     * Tab标题list
     */
    private List mTitleList = new ArrayList<>();
    /**
     * Fragment的list
     */
    private ArrayList<Fragment> mFgList = new ArrayList<>();


    @BindView(R.id.tl_my)
    XTabLayout tlMy;
    @BindView(R.id.vp_my)
    ViewPager vpMy;

    SwipeRefreshLayout mSwipeLayout;
    CommonAdapter commonAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fg_found_good;
    }

    @Override
    protected void setUpView() {
        initList();
        getArticleSort();
    }


    private void initList() {
        // The child fragment manager is used because the tab pages live inside this fragment.
        commonAdapter = new CommonAdapter(getChildFragmentManager(), mTitleList, mFgList);
        vpMy.setAdapter(commonAdapter);
        tlMy.setupWithViewPager(vpMy);
    }

    /**
     * 获取文章 Tab类型
     */
    public void getArticleSort() {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        parmsMap.put("parm", "text");
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetArticleType", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(final AppBack response) {
                // On failure nothing changes, and the pager keeps whatever pages it had.
                if (response.isSuccess()) {
                    articleSortList.clear();
                    articleSortList.addAll(response.getList());
                    initInterface();
                }
            }
        }, parmsMap);
    }

    /**
     * Sets a view's width to current/max of the m360 dimension, or to match its parent when both
     * values are 0. The multiplication happens first in integer math: for a 360-pixel dimension,
     * current 1 and max 3 give 360*1/3 = 120 pixels. max must be non-zero unless current is also
     * 0, because integer division by zero throws.
     */
    public void setWidth(View view, int current, int max) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (current == 0 && max == 0)
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        else
            layoutParams.width = this.getResources().getDimensionPixelSize(R.dimen.m360) * current / max;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Titles are rebuilt first because initFragment sizes its loop from mTitleList.
     */
    private void initInterface() {
        mTitleList.clear();
        for (Map<String, String> map : articleSortList) {
            mTitleList.add(map.get("articleTypeName"));
        }
        initFragment();
    }


    private void initFragment() {
        mFgList.clear();
        int size = mTitleList.size();
        for (int i = 0; i < size; i++) {
            FgFoundGoodAritcle2 fgFoundGoodAritcle = new FgFoundGoodAritcle2();
            Bundle bundle = new Bundle();
            // The id is read from articleSortList at the same index as the title. The child
            // fragment reads it back from its arguments under the key tagId.
            bundle.putString("tagId", articleSortList.get(i).get("articleTypeId"));
            fgFoundGoodAritcle.setArguments(bundle);
            mFgList.add(fgFoundGoodAritcle);
        }
        // The adapter is notified only after both lists are complete, so pages and tabs are built
        // from matching sizes.
        commonAdapter.notifyDataSetChanged();
    }


    /**
     * Inflates item_good_article rows for a list of maps. getItemCount follows the size of data,
     * and every row opens H5Activity when tapped. The RecyclerView it is attached to is kept in
     * mRecyclerView.
     */
    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> implements View.OnClickListener {

        RecyclerView mRecyclerView;
        private List<Map<String, String>> data;
        private LayoutInflater inflater;

        public MyAdapter(Context context, List<Map<String, String>> data) {
            this.data = data;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_good_article, parent, false);
            final MyViewHolder holder = new MyViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores an empty H5Title before jumping, replacing any title an earlier jump
                    // saved.
                    MySharedPreference.save("H5Title", "");
                    jump2Activity("http://m.baidu.com", H5Activity.class);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            TextView tv = holder.getView(R.id.tv_title);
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

        @Override
        public void onClick(View view) {

        }
    }
}
