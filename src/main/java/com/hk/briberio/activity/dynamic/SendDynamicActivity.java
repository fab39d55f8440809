/*
 * Builds a post from a text and up to nine images and publishes it. listItem holds the local paths
 * shown in a three-column grid. While more images may be added, an empty string at its end acts as
 * the "add" tile. Each batch picked in the photo picker is compressed and uploaded at once in
 * onActivityResult. Every response raises uploadedSum, and each success appends its URL to the
 * comma-separated imgList. uploadPicture recounts the images into uploadSum, and CreateTrend
 * publishes through SetCircle only when the two counts match.
 */
package com.hk.briberio.activity.dynamic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.foamtrace.photopicker.SelectModel;
import com.foamtrace.photopicker.intent.PhotoPickerIntent;
import com.hk.briberio.R;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.CompressPic;
import com.hk.briberio.utils.ImeUtils;
import com.hk.briberio.utils.MySharedPreference;
import com.hk.briberio.utils.MyViewHolder;
import com.hk.briberio.utils.Pic;
import com.hk.briberio.utils.PopStyleIphone;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑动态
 */
public class SendDynamicActivity extends BaseActivity {

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.et_text)
    EditText etText;
    /**
     * Adapter for the image grid; it reads the shared listItem directly.
     */
    RecyclerView.Adapter myAdpter;
    PopStyleIphone pwExit;            // 退出弹窗
    /**
     * Number of images the picker may still return, computed when the add tile is tapped.
     */
    private int num = -1;

    private String photo = "";
    String idCardPath = null;
    List listItem = new ArrayList();
    public final int TAKE_PHOTO = 1;    // 拍照
    public final int OPEN_ALBUM = 2;    // 打开相册
    /**
     * size is the number of grid entries that are images, excluding the add tile; uploadSum counts
     * the non-empty ones among them, and uploadedSum counts upload responses, successes and errors
     * alike.
     */
    int size, uploadSum = 0;
    int uploadedSum = 0;//已返回的上传数
    /**
     * True while listItem ends with the empty-string add tile.
     */
    private boolean isMoreShow;
    boolean isUploadComplete = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_dynamic;
    }

    @Override
    protected void setUpView() {

    }

    /**
     * Comma-separated URLs of the uploaded images, in the order their responses arrived.
     */
    String imgList = "";
    List<File> fileList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initImg();
    }

    public void cancel(View v) {
        onBackPressed();
    }

    public void publish(View v) {
        CreateTrend();
    }

    /**
     * Starts the grid with a single add tile, which leaves nine free slots. Exceptions from
     * Pic.getUploadBmpFile are printed and ignored.
     */
    private void initImg() {
        File outputImage = new File(Environment.getExternalStorageDirectory(), "output_image.jpg");
        listItem.add(0, "");
        isMoreShow = true;
        idCardPath = outputImage + "";
        initList();
        try {
            Pic.getUploadBmpFile(idCardPath, 500, SendDynamicActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void CreateTrend() {
        for (int i = 0; i < listItem.size(); i++) {
            if (i == 0) {
                photo = listItem.get(i) + "" + photo;
            } else {
                photo = listItem.get(i) + "," + photo;
            }
        }
        String content = etText.getText().toString();
        // Publishing is refused only when both the text and the uploaded URL list are empty, so a
        // post of text alone or images alone is accepted.
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(imgList)) {
            toast("请输入发布内容");
        } else {
            Loge(uploadSum + "|" + size);
            // Both counters grow cumulatively across batches, so they are equal only after every
            // started upload has answered.
            if (uploadedSum != uploadSum) {
                toast("正在上传图片，请稍后发布");
            } else {
                toast("发布成功");
                ImeUtils.hideSoftKeyboard(etText);
                // SetCircle is asynchronous, so the activity finishes without waiting for its
                // response.
                SetCircle();
                finish();
            }
        }
    }

    /**
     * Sends userId, the text and imgList to publish the post.
     */
    private void SetCircle() {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("memo", etText.getText().toString());
        parmsMap.put("imgList", imgList);
        OkHttpManger.getInstance().getAsync("http://203.0.113.21:8086/api/UserInterface/SetCircle", new
                OKHttpUICallback.ResultCallback<AppBack>() {
                    @Override
                    public void onSuccess(AppBack appBack) {
                        if (appBack.isSuccess()) {
                        }
                    }
                }, parmsMap);
    }

    /**
     * The back key never closes the screen directly; the confirmation popup is created once, and
     * only its confirm button finishes the activity. The cancel button goes through the same path.
     */
    @Override
    public void onBackPressed() {
        if (isNull(pwExit)) {
            pwExit = new PopStyleIphone(SendDynamicActivity.this);
            pwExit.tv_text.setText("退出此次编辑");
            pwExit.btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pwExit.dismiss();
                    finish();
                }
            });
        }
        pwExit.show(SendDynamicActivity.this);
    }

    void initList() {
        // 动态展示图片ITEM
        myAdpter = new MyAdapter(this, listItem);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rvList.setLayoutManager(gridLayoutManager);
        rvList.setAdapter(myAdpter);
    }

    /**
     * For example, with [a, b, c, ""] and the add tile shown, size becomes 3 and uploadSum becomes
     * 3; entries that are empty strings are not counted.
     */
    private void uploadPicture(List list) {
        uploadSum = 0;
        if (!isMoreShow)
            size = list.size();
        else
            size = list.size() - 1;
        for (int i = 0; i < size; i++) {
            if (!TextUtils.equals(list.get(i) + "", "")) {
                uploadSum += 1;
            }
        }
    }

    /**
     * 附录图片列表
     */
    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> implements View
            .OnClickListener {
        RecyclerView mRecyclerView;
        private LayoutInflater inflater;
        private Context context;
        private List data;

        /**
         * Keeps the same list object as listItem, so changes made by the activity show up after
         * notifyDataSetChanged.
         */
        public MyAdapter(Context context, List<Map<String, String>> data) {
            this.context = context;
            this.data = data;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.item_publish_dynamic_pic, parent, false);
            final MyViewHolder holder = new MyViewHolder(itemView);
            // The position is read when the click happens, so the listener stays correct after
            // items are rebound or moved.
            holder.getView(R.id.img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the empty-string add tile reacts to a tap, and only while isMoreShow is
                    // true.
                    if (listItem.get(holder.getAdapterPosition()).equals("")) {
                        if (isMoreShow) {
                            isUploadComplete = false;
                            // Caps the total at nine images. For example, with [a, b, c, ""] the
                            // size is 4, so num is 10 - 4 = 6 and the post can hold 3 + 6 = 9.
                            num = 10 - listItem.size();
                            //打开相册
                            PhotoPickerIntent intent = new PhotoPickerIntent(SendDynamicActivity.this);
                            intent.setSelectModel(SelectModel.MULTI);
                            intent.setShowCarema(true); // 是否显示拍照
                            intent.setMaxTotal(num); // 最多选择照片数量
                            startActivityForResult(intent, OPEN_ALBUM);
                        }
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int i) {
            ImageView img = holder.getView(R.id.img);
            // The add tile is left untouched, so it shows whatever image the item layout defines.
            if (!listItem.get(holder.getAdapterPosition()).equals("")) {
                // 展示图片
                // 图片地址在IDCARDPATH
                File outputImage = new File(data.get(i) + "");
                // Runs the shared compression helper on this path first; if it throws, binding
                // stops before any bitmap is set.
                idCardPath = outputImage + "";
                try {
                    Pic.getUploadBmpFile(idCardPath, 500, SendDynamicActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // The preview is decoded through CompressPic with 500 by 500 as its size
                // arguments.
                Bitmap bitmap = CompressPic.compressPicSize(idCardPath, 500, 500);
                img.setImageBitmap(bitmap);
            }
        }

        @Override
        public int getItemCount() {
            return listItem.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            this.mRecyclerView = recyclerView;
        }

        @Override
        public void onClick(View v) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == OPEN_ALBUM) {
                if (data != null) {
                    // The picker returns the chosen file paths under the "select_result" extra.
                    ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    //循环list，得到图片路径
                    for (int i = 0; i < list.size(); i++) {
                        File outputImage = null;
                        try {
                            // Each picked image is compressed and its upload starts right away. An
                            // exception returns from the method before listItem or the grid is
                            // updated.
                            outputImage = Pic.getUploadBmpFile(list.get(i), 500, this);
                            Map<String, String> parmsMap = new HashMap<>();
                            parmsMap.put("token", MySharedPreference.getToken());
                            parmsMap.put("userId", MySharedPreference.getUserId());
                            OkHttpManger.getInstance().uploadMultiFile("http://203.0.113.21:8086/api/UserInterface/UploadPhoto", new
                                    OKHttpUICallback.ResultCallback<AppBack>() {
                                        @Override
                                        public void onSuccess(AppBack appBack) {
                                            uploadedSum += 1;
                                            if (appBack.isSuccess()) {
                                                Map<String, String> map = appBack.getMap();
                                                if (imgList.equals("")) {
                                                    imgList += map.get("picurl");
                                                } else {
                                                    imgList += "," + map.get("picurl");
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            super.onError(e);
                                            uploadedSum += 1;
                                        }
                                    }, parmsMap, outputImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    // If the picker returned exactly the remaining number of images, the grid is
                    // full. The add tile is removed and not put back. For example, with num 6 and
                    // 6 images picked, [a, b, c, ""] becomes nine paths and isMoreShow turns
                    // false.
                    if (num == list.size()) {
                        isMoreShow = false;
                        listItem.remove(listItem.size() - 1);
                        for (int j = 0; j < list.size(); j++) {
                            listItem.add(listItem.size(), list.get(j));
                        }
                        myAdpter.notifyDataSetChanged();
                        uploadPicture(listItem);
                    } else {
                        isMoreShow = true;
                        listItem.remove(listItem.size() - 1);
                        // Loops one step past the last picked image so the add tile is appended
                        // again at the end. For example, [a, ""] plus [b, c] becomes [a, b, c,
                        // ""].
                        for (int k = 0; k <= list.size(); k++) {
                            if (k == list.size()) {
                                listItem.add(listItem.size(), "");
                            } else
                                listItem.add(listItem.size(), list.get(k));
                        }
                        myAdpter.notifyDataSetChanged();
                        uploadPicture(listItem);
                    }
                }
            } else {
                // An OK result for any request code other than OPEN_ALBUM only shows the error
                // toast.
                toast("出现错误,请重新上传");
            }
        }
    }
}
