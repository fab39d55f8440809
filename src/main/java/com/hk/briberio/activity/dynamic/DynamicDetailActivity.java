/*
 * Shows one post with its author, text, like count, photo grid and comment list, and lets the user
 * act on it. setUpView takes circleId and toUserId from the launching intent and calls
 * initAllData. initAllData fetches the post detail, fills the header and photo grid, then chains
 * to initEvaulate, which fetches the comments into listItem2. Liking or unliking updates the count
 * locally, while sending a comment or reply reloads the whole screen. The owner of the post can
 * delete it, and anyone else can report it, both through bottom popups. listItem2 and position1
 * are shared by the comment adapter, its long-press handler and the comment delete popup.
 */
package com.hk.briberio.activity.dynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.hk.briberio.R;
import com.hk.briberio.activity.my.PersonalInformationActivity;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.pop.PopupDynamicReport;
import com.hk.briberio.utils.ImeUtils;
import com.hk.briberio.utils.MySharedPreference;
import com.hk.briberio.utils.MyViewHolder;
import com.hk.briberio.utils.PushPopupWindow;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态详情
 */
public class DynamicDetailActivity extends BaseActivity {

    @BindView(R.id.iv_icon)
    CircleImageView ivIcon;
    @BindView(R.id.tv_icon)
    TextView tvIcon;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.img_btn_zan)
    ImageButton imgBtnZan;
    @BindView(R.id.tv_zan_num)
    TextView tvZanNum;
    @BindView(R.id.img_btn_zan1)
    ImageButton imgBtnZan1;
    @BindView(R.id.img_btn_review)
    ImageButton imgBtnReview;
    @BindView(R.id.tv_comment_num)
    TextView tvCommentNum;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.ll_dynamic_detail)
    LinearLayout llDynamicDetail;
    @BindView(R.id.et_comment)
    EditText etComment;
    @BindView(R.id.rv_list_comment)
    RecyclerView rvListComment;

    /**
     * Image entries of the post, each a map holding a "photo" URL; cleared and refilled in place
     * on every detail load, so MyAdapter keeps pointing at the same list.
     */
    private List<Map<String, String>> photoList = new ArrayList<>();
    RecyclerView.Adapter myAdpter;
    RecyclerView.Adapter myAdpter2;
    /**
     * Flat list of photo URLs handed to the gallery screen; rebuilt from photoList each time
     * MyAdapter creates a view holder.
     */
    private List<String> photoList1;
    /**
     * Adapter position of the comment the current user last long-pressed on their own comment; -1
     * until the first such press, and read by PopupDeleteComment.
     */
    private int position1 = -1;

    /**
     * Closes the screen; its (View) signature fits a click handler.
     */
    public void Back(View v) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_details;
    }

    @Override
    protected void setUpView() {
        Intent intent = getIntent();
        // The intent extras replace the field initializers of circleId and toUserId before any
        // request uses them.
        circleId = intent.getStringExtra("circleId");
        toUserId = intent.getStringExtra("toUserId");
        initAllData();
        // Calling the click handler directly installs the send listener on the comment box, so
        // pressing send works before the box is ever tapped.
        onViewClicked(etComment);//评论框第一次点击只获取焦点，发送监听先装上
    }

    /**
     * The popups are built on first use and then reused on later taps.
     */
    PopupDynamicReport reportPw;
    PopupDeleteActivity pwDelete;
    PopupDeleteComment pwDelComment;

    @OnClick({R.id.iv_icon, R.id.tv_icon, R.id.iv_more, R.id.img_btn_zan, R.id.img_btn_zan1,  R.id.et_comment})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_icon:
                startActivity(new Intent(DynamicDetailActivity.this, PersonalInformationActivity.class).putExtra("userId", toUserId));
                break;
            case R.id.tv_icon:
                startActivity(new Intent(DynamicDetailActivity.this, PersonalInformationActivity.class).putExtra("userId", toUserId));
                break;
            case R.id.iv_more:
                // Compares the post's author with the logged-in user: other people's posts get the
                // report popup, and the user's own post gets the delete popup.
                if (!toUserId.equals(MySharedPreference.getUserId())) {
                    if (isNull(reportPw)) {
                        reportPw = new PopupDynamicReport(this, circleId);
                    }
                    reportPw.showBottom(this);
                } else {
                    if (isNull(pwDelete)) {
                        pwDelete = new PopupDeleteActivity(this);
                    }
                    pwDelete.showBottom(this);
                }
                break;
            case R.id.img_btn_zan:
                Map<String, String> parmsMap = new HashMap<>();
                parmsMap.put("userId", MySharedPreference.getUserId());
                parmsMap.put("token", MySharedPreference.getToken());
                parmsMap.put("circleId", circleId);
                // Status "0" marks a like request here, and "1" in the next case marks an unlike.
                parmsMap.put("status", "0");
                OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/CircleGood"
                        , new OKHttpUICallback.ResultCallback<AppBack>() {
                            @Override
                            public void onSuccess(AppBack appBack) {
                                if (appBack.isSuccess()) {
                                    imgBtnZan.setVisibility(View.GONE);
                                    imgBtnZan1.setVisibility(View.VISIBLE);
                                    // The count is adjusted from the displayed text rather than
                                    // refetched, so the text must hold an integer; for example
                                    // "12" becomes "13".
                                    tvZanNum.setText((Integer.parseInt(tvZanNum.getText().toString()) + 1) + "");
                                }

                            }
                        }, parmsMap);
                break;
            case R.id.img_btn_zan1:
                parmsMap = new HashMap<>();
                parmsMap.put("userId", MySharedPreference.getUserId());
                parmsMap.put("token", MySharedPreference.getToken());
                parmsMap.put("circleId", circleId);
                parmsMap.put("status", "1");
                OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/CircleGood"
                        , new OKHttpUICallback.ResultCallback<AppBack>() {
                            @Override
                            public void onSuccess(AppBack appBack) {
                                if (appBack.isSuccess()) {
                                    imgBtnZan1.setVisibility(View.GONE);
                                    imgBtnZan.setVisibility(View.VISIBLE);
                                    // Mirror of the like case: the buttons swap back and "13"
                                    // becomes "12".
                                    tvZanNum.setText((Integer.parseInt(tvZanNum.getText().toString()) - 1) + "");
                                }

                            }
                        }, parmsMap);
                break;

            case R.id.et_comment:
                // Replaces any listener set earlier, including the reply listener installed by
                // tapping a comment row, so sending now posts a top-level comment (IsReply "0")
                // addressed to the post's author.
                etComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEND) {
                            ImeUtils.hideSoftKeyboard(etComment);
                            String str = etComment.getText().toString();
                            // Empty text sends nothing, but the keyboard has already been hidden.
                            if (!str.equals("")) {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("userId", MySharedPreference.getUserId());
                                map.put("circleId", circleId);
                                map.put("toUserId", toUserId);
                                map.put("IsReply", "0");
                                map.put("memo", str);
                                OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/CircleComment",
                                        new OKHttpUICallback.ResultCallback<AppBack>() {
                                            @Override
                                            public void onSuccess(AppBack appBack) {
                                                if (appBack.isSuccess()) {
                                                    // A successful comment reloads the whole detail,
                                                    // which in turn reloads the comment list, so the new
                                                    // comment and the updated comment count both appear.
                                                    initAllData();
                                                }

                                            }
                                        }, map);
                                // The box is cleared as soon as the request is started, without
                                // waiting for the response.
                                etComment.setText("");
                            }
                        }
                        // Returning false leaves the IME action unconsumed, so the system's
                        // default handling still runs.
                        return false;
                    }
                });
                break;
        }
    }

    //删除评论menu
    public class PopupDeleteComment extends PushPopupWindow {
        private int position;

        public PopupDeleteComment(Context context, int position) {
            super(context);
            this.position = position;
            initView();
            setFocusable(true);
            setOutsideTouchable(true);
        }

        @Override
        protected View generateCustomView() {
            View root = View.inflate(context, R.layout.popup_del_comment, null);
            // Delete button
            View DeleteView = root.findViewById(R.id.tv_del);
            DeleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> parmsMap = new HashMap<>();
                    parmsMap.put("userId", MySharedPreference.getUserId());
                    parmsMap.put("token", MySharedPreference.getToken());
                    // Reads position1 instead of the constructor's position because a single popup
                    // instance is reused for every later long-pressed comment.
                    parmsMap.put("commentId", listItem2.get(position1).get("commentId"));
                    OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/DeleteCircleComment"
                            , new OKHttpUICallback.ResultCallback<AppBack>() {
                                @Override
                                public void onSuccess(AppBack appBack) {
                                    if (appBack.isSuccess()) {
                                        toast("删除成功");
                                        // Removing the row from the shared list and then calling
                                        // notifyItemRemoved updates the list without fetching the
                                        // comments again.
                                        listItem2.remove(position1);
                                        myAdpter2.notifyItemRemoved(position1); }
                                }
                            }, parmsMap);
                    // Dismisses at once; the delete request finishes asynchronously.
                    dismiss();
                }
            });

            // Cancel button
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

    //删除动态menu
    public class PopupDeleteActivity extends PushPopupWindow {
        public PopupDeleteActivity(Context context) {
            super(context);
            initView();
            setFocusable(true);
            setOutsideTouchable(true);
        }

        @Override
        protected View generateCustomView() {
            View root = View.inflate(context, R.layout.popup_dynamic_delete, null);
            // Delete button
            View DeleteView = root.findViewById(R.id.tv_del);
            DeleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> parmsMap = new HashMap<>();
                    parmsMap.put("userId", MySharedPreference.getUserId());
                    parmsMap.put("token", MySharedPreference.getToken());
                    parmsMap.put("circleId", circleId);
                    OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/DeleteCircle"
                            , new OKHttpUICallback.ResultCallback<AppBack>() {
                                @Override
                                public void onSuccess(AppBack appBack) {
                                    if (appBack.isSuccess()) {
                                        toast("删除成功");
                                        // Qualified with the outer class because an unqualified
                                        // finish() inside the popup would not resolve to the
                                        // activity.
                                        DynamicDetailActivity.this.finish();
                                    }

                                }
                            }, parmsMap);
                    dismiss();
                }
            });

            // Cancel button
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and @OnClick handlers; every view access in this class
        // depends on this binding.
        ButterKnife.bind(this);
    }

    String circleId = "11";
    String toUserId = "11";

    /**
     * Requests the post detail for circleId as seen by the current user. The result is a map of
     * strings, plus an "imgList" of maps. The comment list is loaded only after this request
     * succeeds.
     */
    private void initAllData() {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("circleId", circleId);
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetCircleDetail"
                , new OKHttpUICallback.ResultCallback<AppBack>() {
                    @Override
                    public void onSuccess(AppBack appBack) {
                        if (appBack.isSuccess()) {
                            Map<String, Object> map = (Map<String, Object>) appBack.getResult();
                            // "0" means the user has not liked the post, so the like button shows;
                            // any other value shows the unlike button.
                            if (map.get("isGood").equals("0")) {
                                imgBtnZan.setVisibility(View.VISIBLE);
                                imgBtnZan1.setVisibility(View.GONE);
                            } else {
                                imgBtnZan.setVisibility(View.GONE);
                                imgBtnZan1.setVisibility(View.VISIBLE);
                            }
                            loadImg(ivIcon, (String) map.get("logo"));
                            tvIcon.setText((String) map.get("userName"));
                            tvTime.setText((String) map.get("setTime"));
                            tvContent.setText((String) map.get("memo"));
                            // "goods" and "commentCount" are shown as the server sent them, and
                            // the like handlers later parse "goods" as an integer.
                            tvZanNum.setText((String) map.get("goods"));
                            tvCommentNum.setText((String) map.get("commentCount"));
                            photoList.clear();
                            photoList.addAll((List<Map<String, String>>) map.get("imgList"));
                            // Builds a new grid adapter on every reload, which also rebuilds
                            // photoList1 as view holders are created.
                            initPhoto(photoList);
                            initEvaulate();
                        }
                    }
                }, parmsMap);
    }

    /**
     * Comment rows shared by MyAdapter2, its click handlers and PopupDeleteComment; always changed
     * in place, never reassigned.
     */
    List<Map<String, String>> listItem2 = new ArrayList<>();

    /**
     * Starts the comment request first and then creates a new adapter and layout manager. The
     * callback's notifyDataSetChanged refers to whatever myAdpter2 is when the response arrives,
     * which is the adapter created below, bound to listItem2.
     */
    private void initEvaulate() {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("circleId", circleId);
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetCircleComment"
                , new OKHttpUICallback.ResultCallback<AppBack>() {
                    @Override
                    public void onSuccess(AppBack appBack) {
                        if (appBack.isSuccess()) {
                            // The previous comments are replaced wholesale by the server list.
                            List<Map<String, String>> list = appBack.getList();
                            listItem2.clear();
                            listItem2.addAll(list);
                            myAdpter2.notifyDataSetChanged();
                        }
                    }
                }, parmsMap);
        myAdpter2 = new MyAdapter2(this, listItem2);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        rvListComment.setLayoutManager(layoutManager2);
        rvListComment.setAdapter(myAdpter2);
    }

    /**
     * Shows the photos in a three-column grid.
     */
    private void initPhoto(List<Map<String, String>> photoList) {
        myAdpter = new MyAdapter(this, photoList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rvList.setLayoutManager(gridLayoutManager);
        rvList.setAdapter(myAdpter);
    }

    private void thumbUpListener(String status) {
        if (TextUtils.equals(status, "0")) {
            tvZanNum.setText(Integer.parseInt(tvZanNum.getText().toString()) + 1 + "");
            imgBtnZan.setVisibility(View.GONE);
            imgBtnZan1.setVisibility(View.VISIBLE);
        } else {
            tvZanNum.setText(Integer.parseInt(tvZanNum.getText().toString()) - 1 + "");
            imgBtnZan1.setVisibility(View.GONE);
            imgBtnZan.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Adapter for the comment rows: each row shows the author's avatar, name, time and text.
     * Tapping a row starts a reply, and a long press on one's own comment offers deletion.
     */
    class MyAdapter2 extends RecyclerView.Adapter<MyViewHolder> implements View.OnClickListener {

        RecyclerView mRecyclerView;
        private LayoutInflater inflater;
        private List<Map<String, String>> data;

        public MyAdapter2(Context context, List<Map<String, String>> data) {
            this.data = data;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.item_dynamic_discuss, parent, false);
            final MyViewHolder holder = new MyViewHolder(itemView);

            holder.getView(R.id.iv_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the right row is used even
                    // after other rows have been removed.
                    startActivity(new Intent(DynamicDetailActivity.this, PersonalInformationActivity.class).
                            putExtra("userId", listItem2.get(holder.getAdapterPosition()).get("userId")));
                }
            });
            holder.getView(R.id.ll_full).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only the comment's author gets the delete popup. The long press still
                    // returns true for everyone else, so no click follows it.
                    if (listItem2.get(holder.getAdapterPosition()).get("userId").equals(MySharedPreference.getUserId())) {
                        // Recorded before the popup is shown, because the popup's delete button
                        // reads this field.
                        position1 = holder.getAdapterPosition();
                        if (isNull(pwDelComment)) {
                            pwDelComment = new PopupDeleteComment(DynamicDetailActivity.this, holder.getAdapterPosition());
                        }
                        pwDelComment.showBottom(DynamicDetailActivity.this);
                    }
                    return true;
                }
            });

            // onBindViewHolder sets a new click listener on the same ll_full, which replaces this
            // one once the row is bound.
            holder.getView(R.id.ll_full).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImeUtils.hideSoftKeyboard(etComment);
                }
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            TextView tvIcon1 = holder.getView(R.id.tv_icon);
            TextView tvTime1 = holder.getView(R.id.tv_time);
            TextView tvComment1 = holder.getView(R.id.tv_comment);

            tvIcon1.setText(data.get(position).get("userName"));
            tvTime1.setText(data.get(position).get("createTime"));
            //1 表示回复他人的评论
            if (data.get(position).get("isReply").equals("1")) {
                tvComment1.setText("回复了 " + data.get(position).get("toUserName") + ":" + data.get(position).get("memo"));
            } else {
                tvComment1.setText(data.get(position).get("memo"));

            }

            String logo = data.get(position).get("logo");
            CircleImageView imgHeader = holder.getView(R.id.iv_icon);
            // With an empty or null logo, Glide is not called and the image view keeps whatever it
            // already shows.
            if (!TextUtils.isEmpty(logo)) {
                Glide.with(DynamicDetailActivity.this).load(logo).error(R.mipmap.head).
                        into(imgHeader);
            }

            //普通点击效果
            LinearLayout ll_full = holder.getView(R.id.ll_full);
            ll_full.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves focus to the comment box and forces the soft keyboard open so the user
                    // can type the reply.
                    etComment.requestFocus();
                    InputMethodManager imm = (InputMethodManager) etComment.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                    // Replaces the comment box's send listener, so the next send becomes a reply
                    // (IsReply "1") to this row's author. It stays in place until another row tap,
                    // or a tap on the comment box itself, installs a different listener.
                    etComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_SEND) {
                                ImeUtils.hideSoftKeyboard(etComment);
                                String str = etComment.getText().toString();
                                if (!str.equals("")) {
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("userId", MySharedPreference.getUserId());
                                    map.put("circleId", circleId);
                                    // Uses the position captured at bind time together with this
                                    // adapter's data list, which is the same list object as
                                    // listItem2.
                                    map.put("toUserId", data.get(position).get("userId"));
                                    map.put("IsReply", "1");
                                    map.put("memo", str);
                                    OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/CircleComment",
                                            new OKHttpUICallback.ResultCallback<AppBack>() {
                                                @Override
                                                public void onSuccess(AppBack appBack) {
                                                    if (appBack.isSuccess()) {
                                                        initAllData();
                                                    }

                                                }
                                            }, map);
                                    etComment.setText("");
                                }
                            }
                            return false;
                        }
                    });
                }
            });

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
     * Adapter for the post's photo grid; tapping a cell opens the gallery at that image.
     */
    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> implements View.OnClickListener {

        RecyclerView mRecyclerView;
        private LayoutInflater inflater;
        private List<Map<String, String>> data;

        public MyAdapter(Context context, List<Map<String, String>> data) {
            this.data = data;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.item_list_gallery, parent, false);
            final MyViewHolder holder = new MyViewHolder(itemView);
            // photoList1 is rebuilt from the whole of photoList for every new view holder, so each
            // cell passes the full set of URLs to the gallery.
            photoList1 = new ArrayList<String>();
            for (int i = 0; i < photoList.size(); i++) {
                photoList1.add(photoList.get(i).get("photo"));
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int size = photoList1.size();
                    // Copies the URLs into an array, because the gallery receives them as a
                    // serialized String[].
                    String[] arr = photoList1.toArray(new String[size]);
                    Intent i = new Intent(DynamicDetailActivity.this, MyGalleryViewActivity.class);
                    //传递值
                    i.putExtra("index", holder.getAdapterPosition() + "");
                    Bundle map = new Bundle();
                    // The URL array is stored under "data2" inside a Bundle that travels under the
                    // "data" extra.
                    map.putSerializable("data2", arr);
                    i.putExtra("data", map);
                    startActivity(i);
                }
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            ImageView imgIcon = holder.getView(R.id.iv_icon);
            String photo = data.get(position).
                    get("photo");
            // Cells whose "photo" value is empty are not loaded, so they keep whatever image the
            // view already shows.
            if (!TextUtils.isEmpty(photo)) {
                Glide.with(DynamicDetailActivity.this).load(photo).error(R.mipmap.head1).
                        into(imgIcon);
            }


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
}
