/*
 * Shows one user's circle posts in a pull-to-refresh list, pages more in as the user nears the
 * end, and lets a post be deleted from a popup. Each GetCircleList reply holds posts as maps that
 * go into one list shared by the activity and the adapter, followed by notifyDataSetChanged. The
 * adapter fills each row with text, a header image and up to three rows of thumbnails, and routes
 * taps to detail or profile screens. The circleId field tells the delete popup which post to
 * remove, and confirmed deletions are removed from the shared list.
 */
package com.hk.briberio.activity.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.hk.briberio.R;
import com.hk.briberio.activity.my.PersonalInformationActivity;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.MySharedPreference;
import com.hk.briberio.utils.NoDoubleClickListener;
import com.hk.briberio.utils.PushPopupWindow;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalDynamicActivity extends BaseActivity {

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.srl_fg_myorder_refresh)
    SwipeRefreshLayout srlRefresh;
    private FgDynamicAdapter adapter;
    /**
     * Set by pull-to-refresh so initData empties the list before asking for page 1; reset after a
     * successful reply.
     */
    private boolean needFresh = false;
    private List<Map<String, Object>> mDataList;
    /**
     * True only while the last reply reported more pages as "1"; the scroll listener clears it
     * before requesting the next page, so only one page request is outstanding at a time.
     */
    private boolean hasNext;
    /**
     * Page number sent to the server, starting at 1; reset by refresh and raised by the scroll
     * listener.
     */
    private int mPage = 1;
    private int page = 1;
    /**
     * circleId of the row last bound or last tapped through its more button; the delete request
     * reads it.
     */
    private String circleId = "";

    public void Back(View view) {
        finish();
    }

    @Override
    protected void setUpView() {
        // The adapter and mDataList must exist before initData, which clears that list and later
        // notifies the adapter.
        setAdapter();
        initData();
        srlRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        refreshListener();
    }

    public void refreshListener() {
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 and flags that the current items are to be
                // discarded.
                needFresh = true;
                mPage = 1;
                initData();
            }
        });
    }

    /**
     * Requests page mPage of this user's posts; a page-1 reply replaces mDataList and any later
     * page is appended to it.
     */
    private void initData() {
        // On refresh the old items are dropped before the request goes out, so the list is empty
        // while it loads.
        if (srlRefresh.isRefreshing() || needFresh) {
            mDataList.clear();
        }
        Map<String, String> parmsMap = new HashMap<>();
        // userId comes from the Intent that started this screen and is reused by the detail,
        // profile and delete actions.
        parmsMap.put("userId", getIntent().getStringExtra("userId"));
        parmsMap.put("token", MySharedPreference.getToken());
        parmsMap.put("isMyCicle", "1");
        parmsMap.put("longitude", MySharedPreference.get("longitude"));
        parmsMap.put("latitude", MySharedPreference.get("latitude"));
        parmsMap.put("page", mPage + "");
        parmsMap.put("status", "1");
        OkHttpManger.getInstance().getAsync("http://203.0.113.1:8086/api/UserInterface/GetCircleList", new OKHttpUICallback.ResultCallback<AppBack>() {


            @Override
            public void onSuccess(AppBack appBack) {
                // The spinner stops on any reply that reaches onSuccess, whether or not the server
                // marks it successful.
                srlRefresh.setRefreshing(false);
                if (appBack.isSuccess()) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) appBack.getResult();
                    // Page 1 replaces the list, so a reply to a refresh doesn't stack on top of
                    // old items.
                    if (mPage == 1) mDataList.clear();
                    // Any value other than the string "1", null included, means there are no
                    // further pages.
                    hasNext = TextUtils.equals("1", appBack.getHasNext());
                    mDataList.addAll(list);
                    // Redraws every row, since items may have been replaced as well as appended.
                    adapter.notifyDataSetChanged();
                    needFresh = false;
                }
            }
        }, parmsMap);
    }

    /**
     * Creates mDataList and hands that same list object to the adapter, so changes made through
     * either reference appear after notifyDataSetChanged.
     */
    private void setAdapter() {
        mDataList = new ArrayList<>();
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvList.setLayoutManager(linearLayoutManager);
        //创建并设置Adapter
        adapter = new FgDynamicAdapter(this, mDataList);
        rvList.setAdapter(adapter);
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page when the last visible row is within the final four items:
                // with 20 items, index 16 or higher (16 > 15) triggers it, but only while hasNext
                // is true.
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (lastVisibleItem > mDataList.size() - 5 && hasNext) {
                    hasNext = false;//这一页返回前不再请求下一页
                    mPage++;
                    initData();
                }
            }
        });
    }


    /**
     * Binds each post map to a row; its mDataList is the same list the activity fills and trims.
     */
    public class FgDynamicAdapter extends RecyclerView.Adapter<FgDynamicAdapter.ViewHolder> {


        private int tag;
        private Context mContext;
        private List<Map<String, Object>> mDataList;
        private final LayoutInflater layoutInflater;


        public FgDynamicAdapter(Context mContext, List<Map<String, Object>> mDataList) {
            this.mContext = mContext;
            this.mDataList = mDataList;
            layoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public FgDynamicAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row inflates item_dynamic without attaching it; the RecyclerView attaches the
            // row itself.
            View view = layoutInflater.inflate(R.layout.item_dynamic, parent, false);
            return new FgDynamicAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final FgDynamicAdapter.ViewHolder holder, final int position) {
            // Records this row's circleId in the activity field; the more button sets it again on
            // tap before the popup opens.
            circleId = mDataList.get(position).get("circleId") + "";
            byTagSureStatus(holder);
            initInterface(holder, position);
            initPhoto(holder, position);

            //点赞监听器----------------------------------------------------------------------------------------------------------------
            holder.img_btn_zan.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The unliked icon passes "0" and the liked icon passes "1"; thumbUpListener
                    // swaps the two buttons and adjusts the shown count.
                    thumbUpListener(holder, position, "0");
                }
            });
            holder.img_btn_zan1.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    thumbUpListener(holder, position, "1");

                }
            });

            //评论按钮监听器----------------------------------------------------------------------------------------------------------
            holder.img_btn_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the post's detail screen with its circleId, and with the userId this
                    // screen was started with as toUserId; the text and the row container do the
                    // same.
                    startActivity(new Intent(PersonalDynamicActivity.this, DynamicDetailActivity.class)
                            .putExtra("circleId", mDataList.get(position).get("circleId") + "").putExtra("toUserId", getIntent().getStringExtra("userId")));
                }
            });
            //文字监听器-------------------------------------------------------------------------------------------------------
            holder.tv_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(PersonalDynamicActivity.this, DynamicDetailActivity.class)
                            .putExtra("circleId", mDataList.get(position).get("circleId") + "").putExtra("toUserId", getIntent().getStringExtra("userId")));
                }
            });
            // 右上角删除按钮------------------------------------------------------------------------------------------
            holder.iv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 右上角删除按钮,首先找到这个按钮，再弹出一个popwindow对话框
                    circleId = mDataList.get(position).get("circleId") + "";
                    // The popup is built once and reused; circleId was just set to this row, so
                    // the delete request targets it.
                    if (pwDelete == null) {
                        pwDelete = new PopupDeleteActivity(mContext);
                    }
                    // mContext is this activity, as passed in setAdapter, so the cast holds.
                    pwDelete.showBottom((Activity) mContext);
                }
            });

            //头像昵称--------------------------------------------------------------------------------------------
            //头像监听事件
            holder.imgHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header and the nickname both open the profile of the userId this screen
                    // was started with.
                    startActivity(new Intent(PersonalDynamicActivity.this, PersonalInformationActivity.class).putExtra("userId", getIntent().getStringExtra("userId")));
                }
            });
            //昵称监听事件
            holder.tvNickname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(PersonalDynamicActivity.this, PersonalInformationActivity.class).putExtra("userId", getIntent().getStringExtra("userId")));
                }
            });

            //整体监听事件
            holder.llIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(PersonalDynamicActivity.this, DynamicDetailActivity.class)
                            .putExtra("circleId", mDataList.get(position).get("circleId") + "").putExtra("toUserId", getIntent().getStringExtra("userId")));
                }
            });

        }

        /**
         * Changes only the on-screen state: "0" shows the liked icon and raises the count parsed
         * from the text by one, while any other value shows the unliked icon and lowers it, so
         * "12" becomes "13" or "11".
         */
        private void thumbUpListener(ViewHolder holder, int position, String isLike) {
            if (TextUtils.equals(isLike,"0")) {
                //换图标
                holder.img_btn_zan.setVisibility(View.GONE);
                holder.img_btn_zan1.setVisibility(View.VISIBLE);

                //点赞
                holder.hot_tv_zan_number.setText((Integer.parseInt(holder.hot_tv_zan_number.getText().toString()) + 1) + "");
            } else {
                //换图标
                holder.img_btn_zan1.setVisibility(View.GONE);
                holder.img_btn_zan.setVisibility(View.VISIBLE);
                //点赞减一
                holder.hot_tv_zan_number.setText((Integer.parseInt(holder.hot_tv_zan_number.getText().toString()) - 1) + "");

            }




        }


        /**
         * Lays out a post's imgList thumbnails in up to three rows of three: llOne takes items
         * 0-2, llTwo takes 3-5 and llThree takes 6-8, and unused rows are hidden. With five
         * images, llOne gets 0-2, llTwo gets 3-4 and llThree is hidden.
         */
        private void initPhoto(FgDynamicAdapter.ViewHolder holder, int position) {
            List<Map<String, Object>> listMap = new ArrayList<>();
            listMap.clear();
            listMap.addAll((List<Map<String, Object>>) mDataList.get(position).get("imgList"));
            int m87 = (int) mContext.getResources().getDimension(R.dimen.m87);
            int m7 = (int) mContext.getResources().getDimension(R.dimen.m7);
            // Every thumbnail is an m87 square with half of m7 on each side, so neighbours sit
            // about m7 apart; one params object is shared by all the added views.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(m87, m87);
            params.rightMargin = m7 / 2;
            params.leftMargin = m7 / 2;
            params.gravity = Gravity.CENTER;
            // Recycled rows may still hold thumbnails from an earlier post, so all three rows are
            // emptied before refilling.
            holder.llOne.removeAllViews();
            holder.llTwo.removeAllViews();
            holder.llThree.removeAllViews();
            if (listMap.size() == 0) {
                holder.llOne.setVisibility(View.GONE);
                holder.llTwo.setVisibility(View.GONE);
                holder.llThree.setVisibility(View.GONE);
            } else if (listMap.size() <= 3) {
                holder.llOne.setVisibility(View.VISIBLE);
                holder.llTwo.setVisibility(View.GONE);
                holder.llThree.setVisibility(View.GONE);
                for (int i = 0; i < listMap.size(); i++) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Glide loads each photo URL into its view and shows head1 if the load fails.
                    Glide.with(mContext).load(listMap.get(i).get("photo")).error(R.mipmap.head1).into(imageView);
                    holder.llOne.addView(imageView);
                }
            } else if (listMap.size() <= 6) {
                holder.llOne.setVisibility(View.VISIBLE);
                holder.llTwo.setVisibility(View.VISIBLE);
                holder.llThree.setVisibility(View.GONE);
                // With four to six images the first row is always full, so indices 0-2 go to llOne
                // and the remainder to llTwo.
                for (int i = 0; i < 3; i++) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(mContext).load(listMap.get(i).get("photo")).error(R.mipmap.head1).into(imageView);
                    holder.llOne.addView(imageView);
                }
                for (int i = 3; i < listMap.size(); i++) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(mContext).load(listMap.get(i).get("photo")).error(R.mipmap.head1).into(imageView);
                    holder.llTwo.addView(imageView);
                }
            } else if (listMap.size() <= 9) {
                holder.llOne.setVisibility(View.VISIBLE);
                holder.llTwo.setVisibility(View.VISIBLE);
                holder.llThree.setVisibility(View.VISIBLE);
                // With seven to nine images the first two rows are full and the remainder, up to
                // three, goes to llThree.
                for (int i = 0; i < 3; i++) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(mContext).load(listMap.get(i).get("photo")).error(R.mipmap.head1).into(imageView);
                    holder.llOne.addView(imageView);
                }
                for (int i = 3; i < 6; i++) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(mContext).load(listMap.get(i).get("photo")).error(R.mipmap.head1).into(imageView);
                    holder.llTwo.addView(imageView);
                }
                for (int i = 6; i < listMap.size(); i++) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(mContext).load(listMap.get(i).get("photo")).error(R.mipmap.head1).into(imageView);
                    holder.llThree.addView(imageView);
                }
            }
        }

        /**
         * Sets the margins only when the view's layout params support margins, then requests a new
         * layout.
         */
        public void setMargins(View v, int l, int t, int r, int b) {
            if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                p.setMargins(l, t, r, b);
                v.requestLayout();
            }
        }


        /**
         * Fills the row's text fields and header image from the post map; each value passes
         * through string concatenation, so a missing key shows as "null".
         */
        private void initInterface(FgDynamicAdapter.ViewHolder holder, int position) {

            holder.tvDate.setText(formationDate(mDataList.get(position).get("setTime") + ""));
            holder.tvNickname.setText(mDataList.get(position).get("userName") + "");
            holder.tv_content.setText(mDataList.get(position).get("memo") + "");
            holder.hot_tv_zan_number.setText(mDataList.get(position).get("goods") + "");
            holder.tv_comment_num.setText(mDataList.get(position).get("commentCount") + "");


            loadImg(holder.imgHeader, mDataList.get(position).get("logo") + "");
        }

        private void byTagSureStatus(FgDynamicAdapter.ViewHolder holder) {
            switch (tag) {
                case 0:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Reads the shared list, so removals made by the delete popup change the row count.
            return mDataList.size();
        }

        //自定义viewholder
        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_icon)
            CircleImageView imgHeader;
            @BindView(R.id.tv_icon)
            TextView tvNickname;
            @BindView(R.id.tv_time)
            TextView tvDate;
            @BindView(R.id.ll_item_dynamic_two)
            LinearLayout llTwo;
            @BindView(R.id.ll_item_dynamic_one)
            LinearLayout llOne;
            @BindView(R.id.ll_item_dynamic_three)
            LinearLayout llThree;
            @BindView(R.id.img_btn_zan)
            ImageButton img_btn_zan;
            @BindView(R.id.img_btn_zan1)
            ImageButton img_btn_zan1;
            @BindView(R.id.img_btn_review)
            ImageButton img_btn_review;
            @BindView(R.id.iv_more)
            ImageView iv_more;
            @BindView(R.id.tv_content)
            TextView tv_content;
            @BindView(R.id.tv_zan_num)
            TextView hot_tv_zan_number;
            @BindView(R.id.tv_comment_num)
            TextView tv_comment_num;
            @BindView(R.id.ll_item_dynamic_icon)
            LinearLayout llIcon;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    //右上角删除Popup相关---------------------------------------------------------------------------------------
    PopupDeleteActivity pwDelete;

    /**
     * Bottom popup that offers delete and cancel for the post whose id is held in circleId.
     */
    public class PopupDeleteActivity extends PushPopupWindow {
        public PopupDeleteActivity(Context context) {
            super(context);
            initView();
            setFocusable(true);
            setOutsideTouchable(true);
        }

        @Override
        protected View generateCustomView() {
            View view = View.inflate(context, R.layout.popup_dynamic_delete, null);
            //删除
            View DeleteView = view.findViewById(R.id.tv_del);
            DeleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // circleId is read when delete is tapped, so it names the row whose more
                    // button opened the popup.
                    Map<String, String> parmsMap = new HashMap<>();
                    parmsMap.put("userId", getIntent().getStringExtra("userId"));
                    parmsMap.put("token", MySharedPreference.getToken());
                    parmsMap.put("circleId", circleId);

                    // The delete request runs asynchronously with the user's token; on success the
                    // matching posts are removed locally instead of reloading the list.
                    OkHttpManger.getInstance().getAsync("http://203.0.113.1:8086/api/UserInterface/DeleteCircle", new OKHttpUICallback.ResultCallback<AppBack>() {


                        @Override
                        public void onSuccess(AppBack appBack) {
                            if (appBack.isSuccess()) {
                                toast("删除成功");
                                // Walks backwards so removing an item doesn't shift the indices
                                // still to be checked; every entry whose circleId text equals the
                                // deleted id is removed.
                                for (int i = mDataList.size() - 1; i >= 0; i--) {
                                    if (parmsMap.get("circleId").equals(mDataList.get(i).get("circleId") + "")) mDataList.remove(i);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }, parmsMap);

                    // The popup closes right away; the list changes only when the server reply
                    // arrives.
                    dismiss();
                }
            });
            //取消
            View cancelView = view.findViewById(R.id.tv_upload_pic_cancel);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel only closes the popup, and nothing is sent.
                    PopupDeleteActivity.this.dismiss();
                }
            });

            return view;
        }


    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_dynamic;
    }
}
