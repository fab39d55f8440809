/*
 * Shows a shareable sports summary card and lets the user change its background or send it to
 * WeChat. On setup it asks the server for the user's rank, then fills the card with that rank,
 * today's month and day, and step figures taken from the launching Intent. The background can be
 * replaced from the camera or the album once storage and camera permissions are granted, and
 * onActivityResult decodes the chosen file into rivBg. The share popup snapshots fl_view into the
 * shared bmp field, calls the share endpoint, then sends that bitmap as a WeChat image message to
 * a chat or to the timeline. Both popups are built on first use and then reused.
 */
package com.hk.briberio.activity.sport;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.foamtrace.photopicker.SelectModel;
import com.foamtrace.photopicker.intent.PhotoPickerIntent;
import com.hk.briberio.R;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.MySharedPreference;
import com.hk.briberio.utils.PushPopupWindow;
import com.hk.briberio.utils.RoundImageView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ShareSportsActivity extends BaseActivity {


    /**
     * Filled by ButterKnife.bind in onCreate, so these views are only usable after that call.
     */
    @BindView(R.id.riv_bg)
    RoundImageView rivBg;
    @BindView(R.id.tv_step_num)
    TextView tvStepNum;
    @BindView(R.id.tv_day)
    TextView tvDay;
    @BindView(R.id.tv_ranking)
    TextView tvRanking;
    @BindView(R.id.tv_day_sum)
    TextView tvDaySum;
    @BindView(R.id.tv_steps_sum)
    TextView tvStepsSum;
    @BindView(R.id.fl_view)
    FrameLayout flView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_sports;
    }

    @Override
    protected void setUpView() {

        initView();
    }

    /**
     * Sends userId, token and rankType "1" as the request parameters. The card is filled only when
     * the response reports success, so a failed call leaves the layout's default texts.
     */
    private void initView() {

        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        parmsMap.put("rankType", "1");
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetMyRank", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess()) {
                    Calendar calendar = Calendar.getInstance();
                    // Calendar.MONTH counts from zero, so March gives 2 and the +1 makes the label
                    // start with 3.
                    int month = calendar.get(Calendar.MONTH);
                    month = month + 1;
                    int day = calendar.get(Calendar.DATE);
                    Map<String, String> map = appBack.getMap();
                    tvRanking.setText("附近排名第" + map.get("rankOrd") + "名");
                    // The three step figures are passed in as Intent extras under these keys, and
                    // the server response does not supply them.
                    tvStepNum.setText(getIntent().getStringExtra("tv_step_num"));
                    tvDay.setText(month + "月" + day + "日");
                    tvDaySum.setText(getIntent().getStringExtra("tv_day_sum"));
                    tvStepsSum.setText(getIntent().getStringExtra("tv_steps_sum"));

                }
            }
        }, parmsMap);
    }


    @Override
    protected void changeStatusBarColor() {
        changeStatusWhite();
    }

    public void back(View view) {
        finish();
    }

    /**
     * Created the first time the permissions are granted and reused after that.
     */
    PopUploadPic pwHead;

    /**
     * Requests both permissions together, and the upload popup opens only from the permission
     * callback.
     */
    public void uploadPic(View v) {
        requestRxPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    /**
     * Created on the first share tap and reused after that, so the WeChat API registration in its
     * constructor runs once per activity.
     */
    PopShare pw;

    public void share(View v) {

        if (pw == null) {
            pw = new PopShare(this);
        }
        pw.showBottom(this);

    }

    /**
     * Renders fl_view through its drawing cache into bmp. The cache is copied with createBitmap
     * before it is disabled, because disabling the cache releases the cached bitmap. The copy
     * stays in bmp.
     */
    private void generatePictures() {
        // 获取要截屏的界面布局id
        View view = findViewById(R.id.fl_view);
        //允许当前视图保存缓存信息，这样后面才能获取该Bitmap
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.buildDrawingCache();
        //获取Bitmap
        bmp = Bitmap.createBitmap(view.getDrawingCache());
        //销毁缓存信息
        view.setDrawingCacheEnabled(false);
    }

    /**
     * RxPermissions.request emits a single Boolean, which is true only when every listed
     * permission is granted. If any permission is denied, a toast is shown and the popup stays
     * hidden.
     */
    public void requestRxPermissions(String... permissions) {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(permissions).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean granted) throws Exception {

                if (granted) {
                    if (pwHead == null) {
                        pwHead = new PopUploadPic(ShareSportsActivity.this);
                    }
                    pwHead.showBottom(ShareSportsActivity.this);
                } else {
                    toast("为确保程序正常运行，请授予这些权限");
                }
            }
        });
    }

    /**
     * Inner class so that its buttons can start activities for result on the enclosing activity,
     * using the TAKE_PHOTO and OPEN_ALBUM request codes.
     */
    public class PopUploadPic extends PushPopupWindow {

        public TextView tvCancel;
        public TextView tvPickPic;
        public TextView tvTakePhoto;

        public PopUploadPic(Context context) {
            super(context);
            initView();
            setFocusable(true);
            setOutsideTouchable(true);
        }

        @Override
        protected View generateCustomView() {
            View v = View.inflate(context, R.layout.pop_upload_pic, null);
            tvCancel = v.findViewById(R.id.tv_cancel);
            tvPickPic = v.findViewById(R.id.tv_pick_pic);
            tvTakePhoto = v.findViewById(R.id.tv_take_photo);
            tvTakePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The camera always writes to one fixed file in the external storage root. Any
                    // old copy is deleted and an empty file is created first. If that fails, the
                    // exception is only printed and the camera is still launched.
                    File outputImage = new File(Environment.getExternalStorageDirectory(), "suishoupai.jpg");
                    pathImage = outputImage.toString();
                    try {
                        if (outputImage.exists()) {
                            outputImage.delete();
                        }
                        outputImage.createNewFile();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    imageUri = Uri.fromFile(outputImage);
                    Intent intentPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intentPhoto, TAKE_PHOTO);
                    dismiss();

                }


            });

            tvPickPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PhotoPickerIntent intent = new PhotoPickerIntent(ShareSportsActivity.this);
                    // MULTI mode with a maximum of 1 still returns a list under "select_result",
                    // which holds a single entry. onActivityResult reads that entry with get(0).
                    intent.setSelectModel(SelectModel.MULTI);
                    intent.setMaxTotal(1);
                    startActivityForResult(intent, OPEN_ALBUM);
                    dismiss();

                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return v;
        }
    }

    /**
     * Request codes that onActivityResult uses to tell a camera result from an album result.
     */
    public final int TAKE_PHOTO = 1;
    public final int OPEN_ALBUM = 2;

    private Uri imageUri;
    /**
     * After a successful result it keeps the path of the image last shown in rivBg. pathImage only
     * carries a path until it is applied.
     */
    String idCardPath = null;
    private String pathImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are bound after super.onCreate. Utils.findRequiredViewAsType throws if an id
        // is not in the window at that point.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Written by generatePictures at each WeChat tap and read by the send code right after it.
     */
    private Bitmap bmp;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results skip everything below, including the background update.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PHOTO:
                    File outputImage = new File(Environment.getExternalStorageDirectory(), "suishoupai.jpg");
                    idCardPath = outputImage.toString();
                    pathImage = idCardPath;
                    break;
                case OPEN_ALBUM:
                    // Takes the single path that the picker returned, as configured by
                    // setMaxTotal(1).
                    idCardPath = (data.getStringArrayListExtra("select_result").get(0));
                    pathImage = idCardPath;
                    break;
            }

            if (!TextUtils.isEmpty(pathImage)) {
                // BitmapFactory.decodeFile returns null if the file can't be decoded. In that case
                // the image view is given null while the success toast still shows.
                Bitmap addbmp = BitmapFactory.decodeFile(pathImage);
                rivBg.setImageBitmap(addbmp);
                idCardPath = pathImage;
                // Cleared so the path is applied only once, while idCardPath keeps it.
                pathImage = null;
                toast("修改成功");
            }
        }


    }

    public class PopShare extends PushPopupWindow {
        public TextView tv_cancel;
        public FrameLayout fl_wechat_friends;
        public FrameLayout fl_wechat_friends_circle;


        private IWXAPI api;


        public PopShare(Context context) {
            super(context);
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
            api.registerApp("YOUR_WECHAT_APP_ID");

            initView();
            setFocusable(true);
            setOutsideTouchable(true);
        }

        @Override
        protected View generateCustomView() {
            View v = View.inflate(context, R.layout.pop_share, null);
            tv_cancel = v.findViewById(R.id.tv_cancel);
            fl_wechat_friends = v.findViewById(R.id.fl_wechat_friends);
            fl_wechat_friends_circle = v.findViewById(R.id.fl_wechat_friends_circle);

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            fl_wechat_friends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The snapshot and the server share call run before the install check, so they
                    // happen even when the toast says WeChat is missing.
                    generatePictures();
                    share();
                    if (!api.isWXAppInstalled()) {
                        toast("您还未安装微信");
                    } else {

                        WXMediaMessage msg = new WXMediaMessage();
                        // Scaling to the bitmap's own width and height produces a full-size copy,
                        // and that copy is what WXImageObject carries.
                        Bitmap thumb = Bitmap.createScaledBitmap(bmp, bmp.getWidth(), bmp.getHeight(), true);

                        WXImageObject wxImageObject = new WXImageObject(thumb);
                        msg.mediaObject = wxImageObject;


                        SendMessageToWX.Req req = new SendMessageToWX.Req();

                        // The transaction id is the current milliseconds plus "web", for example
                        // 1700000000000web, so requests made at different moments differ.
                        req.transaction = String.valueOf(System.currentTimeMillis()) + "web";
                        req.message = msg;
                        // WXSceneSession sends the image to a chat conversation, while the
                        // timeline button below uses WXSceneTimeline.
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        api.sendReq(req);
                        // Frees the snapshot's pixels after the copy has been handed to the SDK.
                        // The next tap regenerates bmp in generatePictures.
                        bmp.recycle();
                        dismiss();
                    }

                }
            });


            fl_wechat_friends_circle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    generatePictures();
                    share();
                    if (!api.isWXAppInstalled()) {
                        toast("您还未安装微信");
                    } else {

                        WXMediaMessage msg = new WXMediaMessage();
                        Bitmap thumb = Bitmap.createScaledBitmap(bmp, bmp.getWidth(), bmp.getHeight(), true);

                        WXImageObject wxImageObject = new WXImageObject(thumb);
                        msg.mediaObject = wxImageObject;

                        SendMessageToWX.Req req = new SendMessageToWX.Req();

                        req.transaction = String.valueOf(System.currentTimeMillis()) + "web";
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        api.sendReq(req);
                        dismiss();

                    }
                }
            });
            return v;
        }

        /**
         * Calls the share endpoint with userId and token. The result is checked, but nothing is
         * done in either case.
         */
        private void share() {

            Map<String, String> parmsMap = new HashMap<>();
            parmsMap.put("userId", MySharedPreference.getUserId());
            parmsMap.put("token", MySharedPreference.getToken());
            OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/UserShare", new OKHttpUICallback.ResultCallback<AppBack>() {
                @Override
                public void onSuccess(AppBack appBack) {
                    if (appBack.isSuccess()) {

                    }
                }
            }, parmsMap);
        }
    }

}
