/*
 * Lets the user attach one image as evidence, type a text and submit a report for the circle id
 * that getTagString returns. The image comes from a popup shown after the storage and camera
 * permissions are granted. That popup starts either the camera or the album picker. The path it
 * yields is kept in pathImage and consumed in onResume, which shows the image and uploads it. The
 * returned picture URL goes into photo, and send submits only once photo and the trimmed text are
 * both non-empty.
 */
package com.hk.briberio.activity.dynamic;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import com.hk.briberio.R;
import com.hk.briberio.activity.sport.SuccessActivity;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.pop.PopTakePhoto;
import com.hk.briberio.utils.ImeUtils;
import com.hk.briberio.utils.MySharedPreference;
import com.hk.briberio.utils.Pic;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 举报内容
 */
public class ReportActivity extends BaseActivity {

    @BindView(R.id.et_send_text)
    EditText etSendText;
    @BindView(R.id.iv_photo)
    ImageView ivPhoto;
    /**
     * Local path of a newly chosen image that is still waiting to be shown and uploaded; the
     * camera launch or the album result sets it, and onResume clears it so each image is processed
     * once.
     */
    private String pathImage;
    /**
     * Server URL of the uploaded image, taken from the upload response; it stays empty until an
     * upload succeeds, and send refuses to submit while it is empty.
     */
    private String photo = "";
    /**
     * Path of the image currently shown in the preview, which btn_post compresses and uploads.
     */
    String idCardPath = null;
    PopTakePhoto popTakePhoto;
    /**
     * Request codes that onActivityResult uses to tell an album result from a camera result.
     */
    private final int IMAGE_OPEN = 10;// 打开图片标记
    private final int TAKE_PHOTO = 20;// 拍照
    /**
     * File URI handed to the camera as its output target and reused for the media scanner
     * broadcast after the capture.
     */
    private Uri imageUri;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    protected void setUpView() {

    }

    public void Back(View v) {
        ImeUtils.hideSoftKeyboard(etSendText);
        finish();
    }

    /**
     * Checks run in a fixed order, so a report missing both parts only asks for the image; text
     * made only of whitespace counts as empty because it is trimmed first.
     */
    public void send(View v) {
        if (isEmpty(photo)) {
            toast("请上传图片证据");
        } else if (isEmpty(etSendText.getText().toString().trim())) {
            toast("请输入举报内容");
        } else {
            createReport();
        }
    }

    /**
     * Sends the session userId and token, the circle id, the uploaded image URL and the untrimmed
     * memo as an asynchronous request. Only a successful response opens SuccessActivity and closes
     * this screen; any other response leaves the form as it was.
     */
    public void createReport() {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        parmsMap.put("circleId", getTagString());
        parmsMap.put("photo", photo);
        parmsMap.put("memo", etSendText.getText().toString());
        OkHttpManger.getInstance().getAsync("http://203.0.113.21:8086/api/UserInterface/SubmitCircleReport", new
                OKHttpUICallback.ResultCallback<AppBack>() {
                    @Override
                    public void onSuccess(AppBack appBack) {
                        if (appBack.isSuccess()) {
                            jump2Activity("举报", SuccessActivity.class);
                            finish();
                        }
                    }
                }, parmsMap);
    }


    /**
     * RxPermissions emits true only when every requested permission is granted, so the picker
     * popup needs both storage and camera access.
     */
    public void addPhoto(View view) {
        requestRxPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
    }

    /**
     * When returning from the camera or the album, onActivityResult runs before onResume, so a
     * path set there is displayed and uploaded here. Clearing pathImage keeps a later resume, such
     * as coming back from the background, from uploading the same file again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(pathImage)) {
            Bitmap addbmp = Pic.decodeBitmap(pathImage);
            ivPhoto.setImageBitmap(addbmp);
            idCardPath = pathImage;
            pathImage = null;
            btn_post();
        }
    }

    /**
     * Compresses the image at idCardPath through Pic.getUploadBmpFile, passing 500, and uploads
     * the file as multipart data with the session token and userId. On success the "picurl" entry
     * of the response map becomes photo. If compression throws, the preview falls back to the
     * add-photo placeholder and photo keeps its previous value.
     */
    void btn_post() {
        try {
            File file = Pic.getUploadBmpFile(idCardPath, 500, this);
            Map<String, String> parmsMap = new HashMap<>();
            parmsMap.put("token", MySharedPreference.getToken());
            parmsMap.put("userId", MySharedPreference.getUserId());
            OkHttpManger.getInstance().uploadMultiFile("http://203.0.113.21:8086/api/UserInterface/UploadPhoto", new
                    OKHttpUICallback.ResultCallback<AppBack>() {
                        @Override
                        public void onSuccess(AppBack appBack) {
                            if (appBack.isSuccess()) {
                                Map<String, String> map = appBack.getMap();
                                photo = map.get("picurl");
                            }
                        }
                    }, parmsMap, file);
        } catch (Exception e) {
            e.printStackTrace();
            ivPhoto.setImageResource(R.mipmap.add_photo);
            Loge("压缩图片失败");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled picker or camera, is ignored.
        if (resultCode == RESULT_OK) {
            // A value of 0 means the request code matched neither constant, so neither branch
            // below runs.
            int image = 0;
            switch (requestCode) {
                case IMAGE_OPEN: // 打开相册标记
                    image = IMAGE_OPEN;
                    break;
                case TAKE_PHOTO: // 拍照标记
                    image = TAKE_PHOTO;
                    break;
                default:
                    break;
            }
            // The album returns a content URI, but Pic works on file paths, so the path is read
            // from the DATA column of the media store row.
            if (image == IMAGE_OPEN) {// 打开相册处理
                Uri uri = data.getData();
                if (!TextUtils.isEmpty(uri.getAuthority())) {//已经成功获取相册地址
                    //查询选择图片
                    Cursor cursor = getContentResolver().query(
                            uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    //返回 没找到选择图片
                    if (null == cursor)
                        return;
                    //光标移动至开头 获取图片路径
                    cursor.moveToFirst();
                    String path = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    cursor.close();
                    pathImage = path;
                }
            }
            // The camera has already written to the file at imageUri, and pathImage was set before
            // the launch. Only the media scanner needs to be told about the new file.
            if (image == TAKE_PHOTO) {
                // 通知相册更新
                Intent intentBc = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intentBc.setData(imageUri);
                sendBroadcast(intentBc);
            }
        }
    }

    /**
     * The popup is built once and reused on later calls, so its camera and album callbacks are
     * attached only when it is first created.
     */
    public void requestRxPermissions(String... permissions) {
        RxPermissions rxPermissions = new RxPermissions(this);//参数 Activity 或 Fragment
        // 发起权限请求
        rxPermissions
                .request(permissions)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            //弹出拍照选择框
                            if (popTakePhoto == null) {
                                popTakePhoto = new PopTakePhoto(ReportActivity.this);
                                popTakePhoto.setDoPhoto(new PopTakePhoto.doPhoto() {
                                    @Override
                                    public void doTakePhoto() {
                                        popTakePhoto.dismiss();
                                        // Every capture goes to the same fixed file at the root of
                                        // external storage. An existing copy is deleted and an
                                        // empty file is created in its place, so the camera writes
                                        // into a fresh file.
                                        File outputImage = new File(Environment.getExternalStorageDirectory(), "suishoupai.jpg");
                                        // Set before the camera starts so that the onResume that
                                        // follows the camera's return decodes and uploads this
                                        // file.
                                        pathImage = outputImage + "";
                                        try {
                                            if (outputImage.exists()) {
                                                outputImage.delete();
                                            }
                                            outputImage.createNewFile();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        imageUri = Uri.fromFile(outputImage);
                                        // 启动相机程序
                                        Intent intentPhoto = new Intent(
                                                MediaStore.ACTION_IMAGE_CAPTURE);
                                        intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);// 指定图片输出地址
                                        startActivityForResult(intentPhoto, TAKE_PHOTO);

                                    }

                                    @Override
                                    public void doOpenAlbum() {
                                        popTakePhoto.dismiss();
                                        //启动相册
                                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        startActivityForResult(intent, IMAGE_OPEN);
                                    }
                                });
                            }
                            popTakePhoto.show(ReportActivity.this);
                        } else {
                            toast("为确保程序正常运行，请授予这些权限");
                        }
                    }
                });
    }
}
