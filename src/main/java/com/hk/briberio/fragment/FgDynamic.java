/*
 * Shows one tab of a paged feed of posts in a swipe-to-refresh list, and lets the user like or
 * unlike a post, open its detail or the poster's profile, and delete their own post or report
 * someone else's. initData sends the tab status and page number with the stored user id, token and
 * location. Its callback writes into mDataList, one list object that the fragment and the adapter
 * share. Page 1 replaces the list: pull-to-refresh, resume and a successful delete all reset to
 * page 1, while scrolling near the end asks for the next page when the server reported more. The
 * adapter and the delete popup are inner classes that read the fragment's list, page and adapter
 * fields directly.
 */
package com.hk.briberio.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.hk.briberio.Model.DynamicModel;
import com.hk.briberio.R;
import com.hk.briberio.activity.dynamic.DynamicDetailActivity;
import com.hk.briberio.activity.my.PersonalInformationActivity;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseFragement;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.pop.PopupDynamicReport;
import com.hk.briberio.utils.MySharedPreference;
import com.hk.briberio.utils.NoDoubleClickListener;
import com.hk.briberio.utils.PushPopupWindow;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FgDynamic extends BaseFragement {
    @BindView(R.id.rv_fg_myorder_list)
    RecyclerView rvList;
    @BindView(R.id.srl_fg_myorder_refresh)
    SwipeRefreshLayout srlRefresh;
    private FgDynamicAdapter adapter;
    private List<DynamicModel.ResultBean> mDataList;
    /**
     * Each holds the popup most recently opened from a row's more button; every click creates a
     * new instance and replaces the reference.
     */
    PopupDynamicReport reportPw;
    PopupDeleteActivity pwDelete;
    /**
     * Set by pull-to-refresh so that the next successful response clears the list before adding;
     * any successful response resets it.
     */
    private boolean needFresh = false;
    /**
     * Page number sent with the next request. It starts at 1, the scroll listener increments it,
     * and refresh, resume and delete set it back to 1.
     */
    private int mPage = 1;
    /**
     * Holds the tab index from the arguments plus one, so tab 0 is requested as status 1.
     */
    private int tag;//tab位置
    private int page = 1;
    /**
     * True when the last successful response reported a further page; the scroll listener clears
     * it while a next-page request is outstanding.
     */
    private boolean hasNext;
    private int pos = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fg_dynamic;
    }

    @Override
    protected void setUpView() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rvList and srlRefresh are used right after this call, so they must already be bound when
        // it returns.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The fragment must be created with an arguments bundle, since getArguments() returns null
        // without one; a missing "tag" key reads as 0, giving status 1.
        tag = getArguments().getInt("tag") + 1;
        // This must run before initData, because the request callback writes into mDataList and
        // the adapter, which are created here.
        setAdapter();//设置adapter
        initData();
        srlRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        refreshListener();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void refreshListener() {
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The old rows stay on screen until the response arrives, because the list is
                // cleared only in the callback; the notify call here redraws the list as it still
                // is.
                needFresh = true;
                mPage = 1;
                initData();
                adapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts again from page 1, so any further pages loaded earlier are replaced
        // by the first page.
        mPage = 1;
        initData();
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the query from stored credentials, location, tab status and current page, then sends
     * it asynchronously. Only a response status of "0" changes anything; any other status leaves
     * the list and hasNext as they were.
     */
    private void initData() {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        parmsMap.put("longitude", MySharedPreference.get("longitude"));
        parmsMap.put("latitude", MySharedPreference.get("latitude"));
        // The server receives the tab index plus one, as computed in onCreateView.
        parmsMap.put("status", String.valueOf(tag));
        parmsMap.put("page", "" + mPage);
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetCircleList", new OKHttpUICallback.ResultCallback<DynamicModel>() {
            @Override
            public void onSuccess(DynamicModel appBack) {
                if (TextUtils.equals("0", appBack.getStatus())) {
                    // A refresh in progress, or one flagged by needFresh, discards every row
                    // loaded so far.
                    if (srlRefresh.isRefreshing() || needFresh) {
                        mDataList.clear();
                    }
                    List<DynamicModel.ResultBean> resultList = appBack.getResult();
                    // The first page replaces the list, and later pages are appended: page 2 adds
                    // its rows after the rows of page 1.
                    if (mPage == 1) mDataList.clear();
                    // Only the exact string "1" allows another page; any other value or null stops
                    // scroll paging until a later response sets it again.
                    hasNext = TextUtils.equals("1", appBack.getHasNext());
                    mDataList.addAll(resultList);
                    adapter.notifyDataSetChanged();
                    // Stops the refresh spinner and clears the flag so that later pages append
                    // instead of clearing.
                    srlRefresh.setRefreshing(false);
                    needFresh = false;
                }
            }
        }, parmsMap);
    }

    /**
     * 设置adapter
     */
    private void setAdapter() {
        // The adapter keeps this same list object, so later updates must change its contents
        // rather than assign a new list.
        mDataList = new ArrayList<>();
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvList.setLayoutManager(linearLayoutManager);
        adapter = new FgDynamicAdapter(getActivity(), mDataList, tag);
        rvList.setAdapter(adapter);
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: with 20 rows the threshold is 20 - 5 = 15, so a last visible index of
                // 16 to 19 requests the next page if hasNext is set.
                int last = linearLayoutManager.findLastVisibleItemPosition();
                if (last > mDataList.size() - 5 && hasNext) {
                    hasNext = false;//这一页返回前不再请求下一页
                    // The page number is raised before the call so the request carries the new
                    // page; the response's hasNext value then allows or blocks the next step.
                    mPage++;
                    initData();
                }

            }
        });
    }

    /**
     * Adapter that draws each post's header, text, image grid, like state and counts, and wires
     * each row's click targets to the like request, the detail screen, the profile screen or the
     * popups.
     */
    public class FgDynamicAdapter extends RecyclerView.Adapter<FgDynamicAdapter.ViewHolder> {

        private Context mContext;
        /**
         * This is the same object as the fragment's mDataList, so rows added in initData appear
         * here after notifyDataSetChanged.
         */
        private List<DynamicModel.ResultBean> mDataList;
        /**
         * Read only by byTagSureStatus.
         */
        private int tag;//tab位置
        private final LayoutInflater layoutInflater;

        public FgDynamicAdapter(Context mContext, List<DynamicModel.ResultBean> mDataList, int tag) {
            this.mContext = mContext;
            this.mDataList = mDataList;
            this.tag = tag;
            layoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view to the parent itself.
            View view = layoutInflater.inflate(R.layout.item_dynamic, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            pos = position;
            initInterface(holder, position);//初始化界面
            initPhoto(holder, position);//初始化图片
            // The like button sends status "0" for the post at the holder's current adapter
            // position. On success it shows the liked button and adds one to the displayed count,
            // for example "12" becomes "13", without reloading the post data.
            holder.img_btn_zan.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Map<String, String> parmsMap = new HashMap<>();
                    parmsMap.put("userId", MySharedPreference.getUserId());
                    parmsMap.put("token", MySharedPreference.getToken());
                    // getAdapterPosition reads the post the holder shows at click time, not at
                    // bind time.
                    parmsMap.put("circleId", mDataList.get(holder.getAdapterPosition()).getCircleId());
                    parmsMap.put("status", "0");
                    OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/CircleGood", new OKHttpUICallback.ResultCallback<AppBack>() {
                        @Override
                        public void onSuccess(AppBack appBack) {
                            if (appBack.isSuccess()) {
                                holder.img_btn_zan.setVisibility(View.GONE);
                                holder.img_btn_zan1.setVisibility(View.VISIBLE);
                                // The count is parsed back from the TextView, so it must contain a
                                // plain integer.
                                holder.tv_zan_num.setText(Integer.parseInt(holder.tv_zan_num.getText().toString()) + 1 + "");
                            }
                        }
                    }, parmsMap);
                }
            });

            // The unlike button sends status "1" and, on success, swaps the buttons back and
            // subtracts one from the count, for example "13" becomes "12".
            holder.img_btn_zan1.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Map<String, String> parmsMap = new HashMap<>();
                    parmsMap.put("userId", MySharedPreference.getUserId());
                    parmsMap.put("token", MySharedPreference.getToken());
                    parmsMap.put("circleId", mDataList.get(holder.getAdapterPosition()).getCircleId());
                    parmsMap.put("status", "1");
                    OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/CircleGood", new OKHttpUICallback.ResultCallback<AppBack>() {
                        @Override
                        public void onSuccess(AppBack appBack) {
                            if (appBack.isSuccess()) {
                                holder.img_btn_zan1.setVisibility(View.GONE);
                                holder.img_btn_zan.setVisibility(View.VISIBLE);
                                holder.tv_zan_num.setText(Integer.parseInt(holder.tv_zan_num.getText().toString()) - 1 + "");
                            }
                        }
                    }, parmsMap);
                }
            });
            // The comment button, the content text and the icon area each open the detail screen
            // for the position passed to this bind.
            holder.img_btn_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpMsg(position);
                }
            });
            holder.tv_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpMsg(position);
                }
            });
            holder.iv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int realPosition = holder.getAdapterPosition();
                    // The user who owns the post gets the delete popup for this row's position;
                    // anyone else gets the report popup for the post's circleId.
                    if (TextUtils.equals(MySharedPreference.getUserId(), mDataList.get(realPosition).getUserId())) {//就点击者和当前用户id相同
                        pwDelete = new PopupDeleteActivity(mContext, holder.getAdapterPosition());
                        // mContext is cast to Activity, so the adapter must be built with an
                        // Activity context, as setAdapter does with getActivity().
                        pwDelete.showBottom(((Activity) mContext));
                    } else {//就点击者和当前用户id不相同
                        reportPw = new PopupDynamicReport(mContext, mDataList.get(realPosition).getCircleId());
                        reportPw.showBottom((Activity) mContext);
                    }
                }
            });
            holder.tvNickname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The nickname and the avatar both open the poster's profile, passing the
                    // post's userId as an extra.
                    startActivity(new Intent(getActivity(), PersonalInformationActivity.class).putExtra("userId", mDataList.get(position).getUserId()));
                }
            });
            holder.imgHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), PersonalInformationActivity.class).putExtra("userId", mDataList.get(position).getUserId()));
                }
            });
            holder.llIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpMsg(position);
                }
            });


        }

        /**
         * 评论跳转
         */
        private void jumpMsg(int position) {
            // Passes the post id and its author's id to the detail screen in a bundle under
            // "circleId" and "toUserId".
            Intent intent = new Intent(getActivity(), DynamicDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("circleId", mDataList.get(position).getCircleId());
            bundle.putString("toUserId", mDataList.get(position).getUserId());
            intent.putExtras(bundle);
            startActivity(intent);
        }

        /**
         * 初始化图片
         */
        private void initPhoto(ViewHolder holder, int position) {
            // Lays images out in rows of up to three. One to three images fill row one; four to
            // six spill into row two; seven to nine fill row three. For example, five images put
            // indices 0 to 2 in row one and 3 to 4 in row two, and row three is hidden. A list
            // longer than nine matches no branch, so the rows are emptied below but keep their
            // previous visibility.
            List<DynamicModel.ResultBean.ImgListBean> imgList = mDataList.get(position).getImgList();
            // Each image is a square with the m87 dimension as its side.
            int width = (int) (mContext.getResources().getDimension(R.dimen.m87));
            int margin = (int) (mContext.getResources().getDimension(R.dimen.m7));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
            // Half of m7 goes on each side, so neighbouring images are one m7 apart. For example,
            // a margin of 15 px gives 7 px per side and 14 px between images, because of integer
            // division.
            layoutParams.rightMargin = margin / 2;
            layoutParams.leftMargin = margin / 2;
            layoutParams.gravity = Gravity.CENTER;
            // Holders are recycled, so without clearing, images from a previously bound post would
            // remain in these rows.
            holder.llOne.removeAllViews();
            holder.llTwo.removeAllViews();
            holder.llThree.removeAllViews();
            if (imgList.size() == 0) {
                holder.llOne.setVisibility(View.GONE);
                holder.llTwo.setVisibility(View.GONE);
                holder.llThree.setVisibility(View.GONE);
            } else if (imgList.size() <= 3) {
                holder.llOne.setVisibility(View.VISIBLE);
                holder.llTwo.setVisibility(View.GONE);
                holder.llThree.setVisibility(View.GONE);
                for (int i = 0; i < imgList.size(); i++) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // A failed load shows the head1 mipmap instead.
                    Glide.with(mContext).load(imgList.get(i).getPhoto()).error(R.mipmap.head1).into(imageView);
                    holder.llOne.addView(imageView);
                }
            } else if (imgList.size() <= 6) {
                holder.llOne.setVisibility(View.VISIBLE);
                holder.llTwo.setVisibility(View.VISIBLE);
                holder.llThree.setVisibility(View.GONE);
                for (int i = 0; i < 3; i++) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(mContext).load(imgList.get(i).getPhoto()).error(R.mipmap.head1).into(imageView);
                    holder.llOne.addView(imageView);
                }
                for (int i = 3; i < imgList.size(); i++) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(mContext).load(imgList.get(i).getPhoto()).error(R.mipmap.head1).into(imageView);
                    holder.llTwo.addView(imageView);
                }
            } else if (imgList.size() <= 9) {
                holder.llOne.setVisibility(View.VISIBLE);
                holder.llTwo.setVisibility(View.VISIBLE);
                holder.llThree.setVisibility(View.VISIBLE);
                for (int i = 0; i < 3; i++) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(mContext).load(imgList.get(i).getPhoto()).error(R.mipmap.head1).into(imageView);
                    holder.llOne.addView(imageView);
                }
                for (int i = 3; i < 6; i++) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(mContext).load(imgList.get(i).getPhoto()).error(R.mipmap.head1).into(imageView);
                    holder.llTwo.addView(imageView);
                }
                for (int i = 6; i < imgList.size(); i++) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(mContext).load(imgList.get(i).getPhoto()).error(R.mipmap.head1).into(imageView);
                    holder.llThree.addView(imageView);
                }
            }
        }

        /**
         * Changes margins only when the view's layout params support margins; otherwise it does
         * nothing.
         */
        public void setMargins(View view, int left, int top, int right, int bottom) {
            if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                p.setMargins(left, top, right, bottom);
                view.requestLayout();
            }
        }

        /**
         * 设置界面
         *
         * @param holder
         */
        private void initInterface(ViewHolder holder, int position) {
            DynamicModel.ResultBean item = mDataList.get(position);
            // An isGood value of "0" shows the not-liked button; any other value, including null,
            // shows the liked one.
            if (TextUtils.equals("0", item.getIsGood())) {
                holder.img_btn_zan.setVisibility(View.VISIBLE);
                holder.img_btn_zan1.setVisibility(View.GONE);
            } else {
                holder.img_btn_zan.setVisibility(View.GONE);
                holder.img_btn_zan1.setVisibility(View.VISIBLE);
            }
            holder.tvNickname.setText(item.getUserName());//昵称
            holder.tv_content.setText(item.getMemo());//记录
            holder.tvDate.setText(item.getSetTime());//运动时间
            // The like handlers parse this text as an integer, so the server's like count should
            // be a plain number.
            holder.tv_zan_num.setText(item.getGoods());
            holder.tv_comment_num.setText(item.getCommentCount());
            loadImg(holder.imgHeader, item.getLogo());//头像
        }

        private void byTagSureStatus(ViewHolder holder) {
            switch (tag) {
                case 0:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // The count follows the shared list, so it changes as soon as initData changes the
            // list.
            return mDataList.size();
        }

        /**
         * Holds one row's views; the generated binding class fills these fields from the item
         * layout.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            /*头像*/
            @BindView(R.id.iv_icon)
            CircleImageView imgHeader;
            @BindView(R.id.tv_icon)
            TextView tvNickname;

            /*运动时间*/
            @BindView(R.id.tv_time)
            TextView tvDate;


            @BindView(R.id.ll_item_dynamic_two)
            LinearLayout llTwo;

            @BindView(R.id.ll_item_dynamic_one)
            LinearLayout llOne;
            @BindView(R.id.ll_item_dynamic_three)
            LinearLayout llThree;

            @BindView(R.id.img_btn_zan)
            ImageButton img_btn_zan;//没有点赞

            @BindView(R.id.img_btn_zan1)
            ImageButton img_btn_zan1;//点赞了

            @BindView(R.id.img_btn_review)
            ImageButton img_btn_review;

            @BindView(R.id.iv_more)
            ImageView iv_more;


            @BindView(R.id.tv_content)
            TextView tv_content;

            @BindView(R.id.tv_zan_num)
            TextView tv_zan_num;

            @BindView(R.id.tv_comment_num)
            TextView tv_comment_num;

            @BindView(R.id.ll_item_dynamic_icon)
            LinearLayout llIcon;//跳转

            public ViewHolder(View itemView) {
                super(itemView);
                // Every @BindView field is filled from itemView here, so each listed id must exist
                // in item_dynamic.
                ButterKnife.bind(this, itemView);
            }
        }
    }


    /**
     * Bottom popup that confirms deletion of the post at the row position captured when the popup
     * was opened.
     */
    public class PopupDeleteActivity extends PushPopupWindow {
        private int position;

        public PopupDeleteActivity(Context context, int position) {
            super(context);
            this.position = position;
            initView();
            setFocusable(true);
            setOutsideTouchable(true);
        }

        @Override
        protected View generateCustomView() {
            View root = View.inflate(context, R.layout.popup_dynamic_delete, null);
            View DeleteView = root.findViewById(R.id.tv_del);
            DeleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> parmsMap = new HashMap<>();
                    parmsMap.put("userId", MySharedPreference.getUserId());
                    parmsMap.put("token", MySharedPreference.getToken());
                    // The post id is read when delete is tapped, using the position stored at
                    // creation.
                    parmsMap.put("circleId", mDataList.get(position).getCircleId());
                    // On success, shows a toast and reloads from page 1, so the deleted post drops
                    // out of the list.
                    OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/DeleteCircle", new OKHttpUICallback.ResultCallback<AppBack>() {
                        @Override
                        public void onSuccess(AppBack appBack) {
                            if (appBack.isSuccess()) {
                                PopupDeleteActivity.this.toast("删除成功");
                                mPage = 1;
                                initData();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }, parmsMap);
                    // The popup closes right after the request is sent; the toast and reload
                    // happen later in the callback.
                    dismiss();
                }
            });
            // Cancel only closes the popup and sends no request.
            View cancelView = root.findViewById(R.id.tv_upload_pic_cancel);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            return root;
        }
    }
}
