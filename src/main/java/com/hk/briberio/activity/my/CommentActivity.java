/*
 * Lets the user rate each line of one order, write a review for it and attach photos to it, then
 * posts one comment per line. setUpView reads the orderId extra, attaches MyOrderAdapter and loads
 * the order lines. Loading fills several lists indexed by line position (productIdList, memoList,
 * starList, photosList, imgUrlList), and the row views write into them. Each row has a horizontal
 * MyAdapter whose entries are local image paths plus one empty-string placeholder that opens the
 * photo picker. Picked photos are uploaded at once, and the URLs that come back are joined into
 * photosList. release checks that every line has text and a star count before it sends the
 * comments.
 */
package com.hk.briberio.activity.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import com.foamtrace.photopicker.SelectModel;
import com.foamtrace.photopicker.intent.PhotoPickerIntent;
import com.hk.briberio.R;
import com.hk.briberio.activity.mall.OrderSuccessActivity;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.CompressPic;
import com.hk.briberio.utils.MySharedPreference;
import com.hk.briberio.utils.MyViewHolder;
import com.hk.briberio.utils.Pic;
import com.hk.briberio.utils.PushPopupWindow;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Purpose: 评论中心
 * </p>
 */

public class CommentActivity extends BaseActivity {

    @BindView(R.id.rv_order_list)
    RecyclerView rvOrderList;


    /**
     * Outer list adapter with one row per order line; it holds the same listItem object as this
     * activity, so clearing and refilling listItem and then notifying is how the rows refresh.
     */
    MyOrderAdapter myOrderAdapter;
    RecyclerView.Adapter myAdpter;

    PopupUploadActivity pw;

    private String url1;
    private String url2;
    private String url3;

    String imgList = "";

    /**
     * Per order line, the comma-separated picture URLs returned by the upload endpoint; the entry
     * stays an empty string until the first upload for that line succeeds.
     */
    private List<String> photosList = new ArrayList<>();

    /**
     * Per order line, the star count as a string written by the rating bar; an empty entry means
     * the line is unrated and stops release.
     */
    private List<String> starList = new ArrayList<>();


    /**
     * Per order line, the review text, kept up to date by each row's TextWatcher; an empty entry
     * stops release.
     */
    private List<String> memoList = new ArrayList<>();


    /**
     * Per order line, the list behind that line's MyAdapter: local picture paths plus one
     * empty-string placeholder that stands for the add-picture cell while more pictures are
     * allowed.
     */
    private List<List<String>> imgUrlList = new ArrayList<>();

    private List<String> imgUrl = new ArrayList<>();


    /**
     * Row adapters cached by line position, so a row that is bound again reuses its adapter and
     * picture list instead of adding another placeholder.
     */
    private List<MyAdapter> myAdapters = new ArrayList<>();


    /**
     * Whether a tap on a placeholder opens the picker; one flag for all rows, set false once a
     * pick fills the last free slot and set true after any smaller pick.
     */
    private boolean isMoreShow = true;



    /**
     * Request code that marks picker results for onActivityResult.
     */
    public final int OPEN_ALBUM = 2;
    /**
     * Line position of the row whose picture cell was tapped last; onActivityResult and the upload
     * callbacks use it to choose which per-line lists to change.
     */
    int whichItem = -1;
    boolean isUploadComplete = false;
    /**
     * Most pictures the picker may return, worked out when a placeholder is tapped;
     * onActivityResult compares the size of the result with it.
     */
    private int num = -1;
    private String photo = "";
    private int uploadedNum = 0;
    String idCardPath = null;
    private boolean isJFDB = false;
    List<String> productIdList = new ArrayList<>();
    String productId = "1";
    String orderId = "1";
    /**
     * Order lines from the server, shared with MyOrderAdapter; the rows read each map's photo key
     * for the product thumbnail.
     */
    List<Map<String, String>> listItem = new ArrayList<>();
    /**
     * The tvTotalNum, orderId and orderNo of the loaded order, passed on to OrderSuccessActivity
     * once the last comment posts.
     */
    Map<String, String> orderDetail = new HashMap<>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    protected void setUpView() {
        // The order to comment on comes from the orderId intent extra, and the adapter is attached
        // before the request so the response only has to notify it.
        orderId=getIntent().getStringExtra("orderId");
        initOrderList();
        loadOrderData();
        imgUrl.add("");


    }

    /**
     * Requests the order detail with the stored userId and token and refreshes the rows on
     * success. The lines array supplies the row data and also one slot in each per-line list: for
     * an order with 3 lines, productIdList holds 3 product ids and memoList, starList and
     * photosList each hold 3 empty strings, so index i in every list matches row i.
     */
    private void loadOrderData() {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        parmsMap.put("orderId", orderId);
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetOrderDetail", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess()) {
                    Map<String, Object> map = (Map) appBack.getResult();
                    orderDetail.clear();

                    // tvTotalNum is the number of order lines, stored as a string for the intent
                    // extra.
                    orderDetail.put("tvTotalNum", "" + ((List<Map<String,String>>)map.get("lines")).size());
                    orderDetail.put("orderId", "" + map.get("orderId"));
                    orderDetail.put("orderNo", "" + map.get("orderNo"));

                    listItem.clear();
                    listItem.addAll((List<Map<String, String>>) map.get("lines"));
                    for (int i = 0; i < listItem.size(); i++) {
                        List<String> l = new ArrayList<>();
                        // The per-line lists start empty, so add(i, …) on a list of size i appends
                        // and keeps every list aligned with listItem.
                        productIdList.add(i, ((List<Map<String,String>>) map.get("lines")).get(i).get("productId"));
                        memoList.add(i, "");
                        starList.add(i, "");
                        photosList.add(i, "");
                        // Each line's picture list starts empty; initList adds the placeholder
                        // when the row is first bound.
                        imgUrlList.add(i,l);
                    }

                    myOrderAdapter.notifyDataSetChanged();
                }
            }
        }, parmsMap);

    }

    private void initOrderList() {
        myOrderAdapter = new MyOrderAdapter(this, listItem);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvOrderList.setLayoutManager(layoutManager);
        rvOrderList.setAdapter(myOrderAdapter);
    }




    public void Back(View view) {
        finish();
    }

    /**
     * Checks every review first and then every star count, so a missing review is reported even
     * when stars are also missing. It stops at the first empty entry with a toast, and otherwise
     * sends one comment request per line without waiting between them.
     */
    public void release(View view) {

        for (int i = 0; i < memoList.size(); i++) {
            if (isEmpty(memoList.get(i))) {
                toast("您有未评价的内容");
                return;
            }
        }
        for (int i = 0; i < starList.size(); i++) {
            if (isEmpty(starList.get(i))) {
                toast("您有未评分的内容");
                return;
            }
        }


        for (int i = 0; i < memoList.size(); i++) {
            createComment(i);
        }


    }

    /**
     * Posts the comment for line i with its product id, review text, star string and
     * comma-separated photo URLs, plus the stored userId and token.
     */
    private void createComment(final int i) {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        parmsMap.put("productId", productIdList.get(i));
        parmsMap.put("orderId", orderId);
        parmsMap.put("memo", memoList.get(i));
        parmsMap.put("star", starList.get(i));
        parmsMap.put("photos", photosList.get(i));
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/CreateComment", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                // Only a success for the last line's request moves on: it opens
                // OrderSuccessActivity with the order summary and closes this screen. A success
                // for any other line shows nothing.
                if (appBack.isSuccess() && i == memoList.size() - 1) {
                    startActivity(new Intent(CommentActivity.this, OrderSuccessActivity.class)
                            .putExtra("tag","评价完成")
                            .putExtra("tvTotalNum",orderDetail.get("tvTotalNum"))
                            .putExtra("orderId",orderDetail.get("orderId"))
                            .putExtra("orderNo",orderDetail.get("orderNo")));
                    toast("评价成功");
                    finish();
                }


            }
        }, parmsMap);

    }


    /**
     * Popup whose content is inflated from popup_uploading_pic; after initView runs it is made
     * focusable and touchable from outside its bounds.
     */
    public class PopupUploadActivity extends PushPopupWindow {

        public PopupUploadActivity(Context context) {
            super(context);
            initView();
            setFocusable(true);
            setOutsideTouchable(true);
        }

        @Override
        protected View generateCustomView() {
            View root = View.inflate(context, R.layout.popup_uploading_pic, null);
            return root;
        }
    }


    /**
     * Horizontal adapter for one order line's pictures. data is that line's entry in imgUrlList
     * and pos is its line position, so taps and binds look up the same list.
     */
    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> implements View.OnClickListener {
        RecyclerView mRecyclerView;

        private LayoutInflater inflater;

        private List<String> data;
        private int pos;


        public MyAdapter(Context context, List<String> data, int pos) {
            this.data = data;
            this.pos = pos;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.item_comment_pic, parent, false);
            final MyViewHolder holder = new MyViewHolder(itemView);

            // A tap on the placeholder entry opens the multi-select picker while isMoreShow is
            // true; any other tap is only logged.
            itemView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    whichItem = MyAdapter.this.pos;
                    if (imgUrlList.get(MyAdapter.this.pos).get(holder.getAdapterPosition()).equals("")
                            && isMoreShow) {
                        isUploadComplete = false;
                        // Free slots are 4 minus the entries present, placeholder included: with
                        // only the placeholder num is 3, and with two pictures plus the
                        // placeholder num is 1.
                        num = 4 - imgUrlList.get(MyAdapter.this.pos).size();
                        PhotoPickerIntent intent = new PhotoPickerIntent(CommentActivity.this);
                        intent.setSelectModel(SelectModel.MULTI);
                        intent.setShowCarema(true); // 是否显示拍照
                        intent.setMaxTotal(num); // 最多选择照片数量
                        // The result arrives in onActivityResult under OPEN_ALBUM, where whichItem
                        // tells it which line to update.
                        startActivityForResult(intent, OPEN_ALBUM);
                    } else {
                        Loge("删除");
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            ImageView img = holder.getView(R.id.img);
            // Placeholder entries get no bitmap; every other entry is a local file path.
            if (!imgUrlList.get(pos).get(holder.getAdapterPosition()).equals("")) {
                File outputImage = new File(data.get(position).toString());
                idCardPath = outputImage.toString();

                try {
                    // The returned file is not used here; if preparing it throws, the method
                    // returns and the cell gets no picture.
                    Pic.getUploadBmpFile(idCardPath, 500, CommentActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                Bitmap bitmap = CompressPic.compressPicSize(idCardPath, 500, 500);
                img.setImageBitmap(bitmap);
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

        @Override
        public void onClick(View v) {

        }
    }


    void initList(final RecyclerView rvList, final int pos) {
        // 每行只在第一次绑定时加一个添加图片的占位和它的适配器，再绑定时沿用
        if (pos >= myAdapters.size()) {
            imgUrlList.get(pos).add(0, "");
            // add(pos, …) throws if pos is larger than the current size, so rows must first be
            // bound in order from position 0.
            myAdapters.add(pos, new MyAdapter(this, imgUrlList.get(pos), pos));
        }
        // The layout manager and adapter are set on every bind, so a reused row view always shows
        // the adapter for the line it now holds.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvList.setLayoutManager(linearLayoutManager);
        rvList.setAdapter(myAdapters.get(pos));
    }



    /**
     * Requests the given permissions and, when RxPermissions reports them all granted, opens the
     * same picker a placeholder tap opens, limited to the current num; a denial only shows a
     * toast.
     */
    public void requestRxPermissions(String... permissions) {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(permissions).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean granted) throws Exception {
                if (granted) {

                    PhotoPickerIntent intent = new PhotoPickerIntent(CommentActivity.this);
                    intent.setSelectModel(SelectModel.MULTI);
                    intent.setShowCarema(true); // 是否显示拍照
                    intent.setMaxTotal(num); // 最多选择照片数量
                    startActivityForResult(intent, OPEN_ALBUM);
                } else {
                    toast("为确保程序正常运行，请授予这些权限");
                }
            }
        });
    }


    /**
     * Handles picker results for the row in whichItem. In both branches the trailing placeholder
     * is removed, each picked path is prepared with Pic.getUploadBmpFile and uploaded with the
     * stored token and userId, and non-GIF paths are added to the row's picture list. When exactly
     * num pictures come back, every slot is filled, so the placeholder stays removed and
     * isMoreShow turns false; otherwise the placeholder is added back. Example: with [""] and
     * picks a and b, the list becomes [a, b, ""].
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == OPEN_ALBUM) {
            if (data != null) {
                int gifNum = 0;
                // select_result holds the chosen local paths.
                ArrayList<String> list = data.getStringArrayListExtra("select_result");

                if (num == list.size()) {
                    isMoreShow = false;
                    // The picture list ends with the placeholder, so removing its last entry
                    // removes the placeholder.
                    imgUrlList.get(whichItem).remove(imgUrlList.get(whichItem).size() - 1);

                    for (int i = 0; i < list.size(); i++) {

                        try {
                            File file = Pic.getUploadBmpFile(list.get(i), 500, CommentActivity.this);
                            Map<String, String> parmsMap = new HashMap<>();
                            parmsMap.put("token", MySharedPreference.getToken());
                            parmsMap.put("userId", MySharedPreference.getUserId());
                            OkHttpManger.getInstance().uploadMultiFile("http://203.0.113.10:8086/api/UserInterface/UploadPhoto", new OKHttpUICallback.ResultCallback<AppBack>() {
                                @Override
                                public void onSuccess(AppBack appBack) {
                                    if (appBack.isSuccess()) {
                                        Map<String, String> map = appBack.getMap();
                                        // whichItem is read when the response arrives. The first
                                        // URL for a line is stored as it is and later ones are
                                        // joined with commas, so u1 followed by u2 gives u1,u2.
                                        if (photosList.get(whichItem).equals("")) {
                                            Loge("1:" + map.get("picurl"));
                                            photosList.set(whichItem, photosList.get(whichItem) + map.get("picurl"));
                                        } else {
                                            Loge("2");
                                            photosList.set(whichItem, photosList.get(whichItem) + "," + map.get("picurl"));
                                        }
                                        Loge("这是try" + String.valueOf(photosList));
                                    }
                                }
                            }, parmsMap, file);


                        } catch (Exception e) {
                            e.printStackTrace();
                            // A file that cannot be prepared ends the handling here, so later
                            // picks are neither uploaded nor shown and the row is not refreshed.
                            return;
                        }


                        // Paths ending in .gif are still uploaded above but are only counted, not
                        // shown as thumbnails.
                        if (list.get(i).substring(list.get(i).length() - 4, list.get(i).length()).equals(".gif")) {
                            gifNum++;
                            Loge("gif");
                        } else {
                            imgUrlList.get(whichItem).add(imgUrlList.get(whichItem).size(), list.get(i));
                        }

                    }


                    // Redraws the row's picture strip from its changed list.
                    myAdapters.get(whichItem).notifyDataSetChanged();
                } else {

                    isMoreShow = true;
                    // Same placeholder removal as the other branch; the final loop pass puts it
                    // back.
                    imgUrlList.get(whichItem).remove(imgUrlList.get(whichItem).size() - 1);
                    // the extra pass at i == list.size() appends the "add picture" placeholder
                    for (int i = 0; i <= list.size(); i++) {
                        try {
                            File file = Pic.getUploadBmpFile(list.get(i), 500, CommentActivity.this);
                            Map<String, String> parmsMap = new HashMap<>();
                            parmsMap.put("token", MySharedPreference.getToken());
                            parmsMap.put("userId", MySharedPreference.getUserId());
                            OkHttpManger.getInstance().uploadMultiFile("http://203.0.113.10:8086/api/UserInterface/UploadPhoto", new OKHttpUICallback.ResultCallback<AppBack>() {
                                @Override
                                public void onSuccess(AppBack appBack) {
                                    if (appBack.isSuccess()) {
                                        Map<String, String> map = appBack.getMap();
                                        if (photosList.get(whichItem).equals("")) {
                                            Loge("1:" + map.get("picurl"));
                                            photosList.set(whichItem, photosList.get(whichItem) + map.get("picurl"));
                                        } else {
                                            Loge("2");
                                            photosList.set(whichItem, photosList.get(whichItem) + "," + map.get("picurl"));
                                        }
                                        Loge("这是try" + String.valueOf(photosList));
                                    }
                                }
                            }, parmsMap, file);

                        } catch (Exception e) {
                            // In this branch a failure is only printed, and the loop goes on to
                            // the display step for that pick.
                            e.printStackTrace();
                        }
                        if (i == list.size()) {
                            imgUrlList.get(whichItem).add(imgUrlList.get(whichItem).size(), "");
                        } else {
                            if (list.get(i).substring(list.get(i).length() - 4, list.get(i).length()).equals(".gif")) {
                                gifNum++;
                                Loge("gif");
                            } else {
                                imgUrlList.get(whichItem).add(imgUrlList.get(whichItem).size(), list.get(i));
                            }
                        }

                    }

                    // One toast covers any number of GIFs picked in this branch.
                    if (gifNum > 0) {

                        toast("暂不支持动态图上传");
                    }
                    myAdapters.get(whichItem).notifyDataSetChanged();
                }

            }
        }


    }


    /**
     * Outer adapter with one row per order line that reads the activity's listItem. Each row shows
     * the product photo, a rating bar, a review field and that line's picture strip.
     */
    class MyOrderAdapter extends RecyclerView.Adapter<MyViewHolder> implements View.OnClickListener {

        RecyclerView mRecyclerView;
        private LayoutInflater inflater;
        private List<Map<String, String>> data;

        public MyOrderAdapter(Context context, List<Map<String, String>> data) {
            this.data = data;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.item_comment, parent, false);
            final MyViewHolder holder = new MyViewHolder(itemView);


            return holder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            ImageView iv_pic = holder.getView(R.id.iv_pic);
            final ScaleRatingBar srb_star = holder.getView(R.id.srb_star);
            final EditText et_content = holder.getView(R.id.et_content);
            RecyclerView rv_list = holder.getView(R.id.rv_list);
            // The line's photo value supplies the product thumbnail.
            loadImg(iv_pic, listItem.get(position).get("photo"));
            initList(rv_list, position);
            srb_star.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChange(BaseRatingBar baseRatingBar, float v) {
                    // The rating is cut to a whole number, so 3.5 is stored as "3"; the position
                    // captured at bind time chooses the slot.
                    starList.set(position, "" + (int) srb_star.getRating());
                }
            });

            et_content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Uses the holder's current adapter position, so the text goes into the slot
                    // of the line the row shows now.
                    memoList.set(holder.getAdapterPosition(), et_content.getText().toString());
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

        @Override
        public void onClick(View v) {

        }
    }

}
