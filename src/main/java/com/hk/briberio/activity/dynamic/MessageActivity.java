/*
 * Shows the signed-in user's messages as a paged list, with swipe-to-delete, mark-all-read and a
 * tap that opens a message. setUpView installs the swipe menu, builds the adapter over the shared
 * listItem list and loads page 1. onResume resets page to 1 and reloads. The scroll listener
 * requests later pages. Each network callback changes listItem or the isAllRead flag, then tells
 * myAdpter to redraw, so the adapter only ever reads state that the activity owns.
 */
package com.hk.briberio.activity.dynamic;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.hk.briberio.utils.sortedcontact.ViewHolder;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageActivity extends BaseActivity {

    @BindView(R.id.rv_list)
    SwipeMenuRecyclerView rvList;
    /**
     * Kept as a field so the network callbacks can notify the adapter after they change listItem
     * or isAllRead.
     */
    RecyclerView.Adapter myAdpter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    public void Back(View v) {
        finish();
    }

    /**
     * Returns at once if the flag is already set. On success it sets isAllRead and redraws every
     * row, which makes onBindViewHolder show every row as read whatever its curStatus is.
     */
    public void allRead(View v) {
        if (isAllRead) return;
        Map<String, String> parmsMap = new HashMap<String, String>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());

        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/ReadAllMsg", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess()) {
                    isAllRead = true;
                    myAdpter.notifyDataSetChanged();
                }
            }
        }, parmsMap);
    }

    @Override
    protected void setUpView() {
        rvList.setSwipeMenuCreator(smc);
        rvList.setSwipeMenuItemClickListener(menuItemClickListener);
        initList();
        loadMessage();
    }

    /**
     * Local override for read state: set after ReadAllMsg succeeds and cleared by every successful
     * page load, because fresh rows carry their own curStatus.
     */
    private boolean isAllRead = false;

    public void loadMessage() {
        Map<String, String> parmsMap = new HashMap<String, String>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        // The page number goes to the server as a decimal string, and page 1 means a full refresh.
        parmsMap.put("page","" + page);

        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetMsgList", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess()) {
                    List<Map<String, String>> list = appBack.getList();
                    if(page == 1){
                        //刷新会清空数据
                        listItem.clear();
                    }
                    // Later pages are appended, so rows already shown keep their positions.
                    listItem.addAll(list);
                    isAllRead = false;
                    // Paging continues only when the server sends exactly "1". Any other value,
                    // including null, which TextUtils.equals accepts, stops further requests.
                    hasNext = TextUtils.equals("1",appBack.getHasNext());
                    myAdpter.notifyDataSetChanged();
                }
            }
        }, parmsMap);
    }

    /**
     * realPosition picks the msgId before the request and is used again in the callback to remove
     * the row, so it must still point at the same row when the response arrives.
     */
    public void delMsg(final int realPosition) {
        Map<String, String> parmsMap = new HashMap<String, String>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        parmsMap.put("msgId", listItem.get(realPosition).get("id"));

        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/DeleteMsg", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess()) {
                    listItem.remove(realPosition);
                    // notifyItemRemoved, not a full refresh, lets RecyclerView animate the removal
                    // and shift the rows below it up by one.
                    myAdpter.notifyItemRemoved(realPosition);
                }
            }
        }, parmsMap);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Going back to page 1 makes loadMessage clear and refill the list, so read states changed
        // in the detail screen show up on return.
        page = 1;
        loadMessage();
    }
    int page = 1;
    boolean hasNext = false;
    /**
     * The adapter holds this same list instance, so it must be changed in place (clear, addAll,
     * remove) and never reassigned.
     */
    List<Map<String, String>> listItem = new ArrayList<>();

    void initList() {
        myAdpter = new MyAdapter(this, listItem);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvList.setLayoutManager(linearLayoutManager);
        rvList.setAdapter(myAdpter);

        // Load the next page when the list is scrolled near its end
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Runs on every scroll state change. With 20 rows, the threshold is 15, so a last
                // visible index of 16 or more triggers the next page.
                int last = linearLayoutManager.findLastVisibleItemPosition();
                if(last > listItem.size() - 5){
                    if(hasNext){
                        hasNext = false;//这一页返回前不再请求下一页
                        page++;
                        loadMessage();
                    }
                }
            }
        });
    }

    SwipeMenuCreator smc = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // The text size scales with the screen width in dp against a 360dp base: 1080px at
            // density 3 gives 360dp and size 14; 1440px at density 3 gives 480dp, which is 18.67
            // and truncates to 18.
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            SwipeMenuItem smi = new SwipeMenuItem(MessageActivity.this);
            smi = smi.setBackgroundDrawable(R.color.red)
                    .setText("删除")
                    .setTextSize((int) (14 * (width / (dm.density * 360))))
                    .setTextColor(ContextCompat.getColor(MessageActivity.this, R.color.white))
                    .setWidth((int) MessageActivity.this.getResources().getDimension(R.dimen.m57))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // The right menu holds only one item, so the click listener ignores menuPosition and
            // direction.
            swipeRightMenu.addMenuItem(smi);


        }
    };

    OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(final Closeable closeable, final int adapterPosition, final int menuPosition, final int direction) {
            // Sends the delete and closes the menu at once; the row disappears only if the server
            // reports success.
            delMsg(adapterPosition);
            closeable.smoothCloseMenu();
        }
    };

    /**
     * Binds each map in the shared list to a swipeable row, and also reads the outer activity's
     * isAllRead flag.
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
            return inflater.inflate(R.layout.item_message, parent, false);
        }

        @Override
        public ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
            return new ViewHolder(realContentView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            TextView view = holder.getView(R.id.tv_title);
            TextView tv_time = holder.getView(R.id.tv_time);
            TextView tv_content = holder.getView(R.id.tv_content);
            ImageView iv_red_dot = holder.getView(R.id.iv_red_dot);
            LinearLayout ll_full = holder.getView(R.id.ll_full);
            ll_full.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time, not the bound position, so the id stays
                    // correct after earlier rows have been removed.
                    jump2Activity(data.get(holder.getAdapterPosition()).get("id"),MessageDetailActivity.class);
                }
            });
            tv_content.setText(data.get(position).get("memo"));
            tv_time.setText(data.get(position).get("createTime"));
            // A row counts as read when curStatus is "1" or the all-read flag is set. Both
            // branches set both the alpha and the dot because recycled holders keep their previous
            // state.
            if(TextUtils.equals("1",data.get(position).get("curStatus")) || isAllRead){
                ll_full.setAlpha(0.6f);
                iv_red_dot.setVisibility(View.GONE);
            }else
            {
                ll_full.setAlpha(1f);
                iv_red_dot.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }
}
