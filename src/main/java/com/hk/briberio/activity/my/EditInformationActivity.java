/*
 * Runs the profile-editing screen: it fills the name, sex, phone, birthday, signature and avatar
 * from the launching intent and stored preferences, then lets the user change each one. Sex and
 * birthday are picked in bottom popups of wheels, and each choice is sent to the server at once
 * through its own request. Phone and signature are edited in other screens, whose results come
 * back as EventBus String[] events tagged by sender. A new avatar comes from the camera or a
 * picker through onActivityResult, is uploaded with uploadPic, and its returned URL is then saved
 * by setHeadPhoto. Successful changes post their own tagged String[] events for other subscribers,
 * and the save button resends all text fields in one request.
 */
package com.hk.briberio.activity.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.foamtrace.photopicker.SelectModel;
import com.foamtrace.photopicker.intent.PhotoPickerIntent;
import com.hk.briberio.R;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.MySharedPreference;
import com.hk.briberio.utils.Pic;
import com.hk.briberio.utils.PushPopupWindow;
import com.hk.briberio.utils.WheelView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditInformationActivity extends BaseActivity {


    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.tv_signature)
    TextView tvSignature;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    /**
     * Each popup is built on first use and then kept, so a popup opened again shows the wheels
     * where the user last left them.
     */
    PopupSexActivity pwSex;
    PopupChooseActivity1 pwBirthday;
    PopUploadPic pwHead;

    /**
     * pathImage carries the chosen image path from the camera click or activity result into
     * onActivityResult's display and upload step, and it is cleared there once consumed; imageUri
     * is the camera's output target.
     */
    private Uri imageUri;
    private String pathImage;
    /**
     * Request codes passed to startActivityForResult by the avatar popup and matched by the switch
     * in onActivityResult.
     */
    public final int TAKE_PHOTO = 1;
    public final int OPEN_ALBUM = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_information;
    }

    public void Back(View view) {
        finish();
    }

    //change icon
    public void changeIcon(View view) {
        // The avatar popup appears only after both storage and camera permissions are granted; see
        // requestRxPermissions.
        requestRxPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");

    }

    //change sex
    public void changeSex(View view) {
        // Created lazily on the first tap, then reused for later taps.
        if (pwSex == null)
            pwSex = new PopupSexActivity(this);
        pwSex.showBottom(this);
    }

    //change birthday
    public void changeBirthday(View view) {
        if (pwBirthday == null)
            pwBirthday = new PopupChooseActivity1(this);
        pwBirthday.showBottom(this);
    }

    //change phone
    public void changePhone(View view) {
        jump2Activity(ChangePhoneActivity.class);
    }

    //address browser
    public void addressBrowser(View view) {
        jump2Activity(AddressManagementActivity.class);
    }

    //change signature
    public void changeSign(View view) {
        // The current signature text is passed along so the editor can start from it; the edited
        // value comes back through onMessageEvent.
        startActivity(new Intent(this, ChangeSignActivity.class).putExtra("mySign", tvSignature.getText()));
    }

    public void initView() {
        // Accepts both the numeric code and the label: "0" or "女" shows 女, "1" or "男" shows 男, and
        // any other value, including null, leaves tvSex as the layout set it.
        String sex = getIntent().getStringExtra("sex");
        if (TextUtils.equals("0", sex) || TextUtils.equals("女", sex)) {
            tvSex.setText("女");
        } else if (TextUtils.equals("1", sex) || TextUtils.equals("男", sex)) {
            tvSex.setText("男");
        }
        // The phone number comes from stored preferences rather than the intent, unlike the other
        // fields, which all read intent extras.
        tvPhone.setText(MySharedPreference.getPhone());
        tvBirthday.setText(getIntent().getStringExtra("birthday"));
        tvName.setText(getIntent().getStringExtra("nickname"));
        tvSignature.setText(getIntent().getStringExtra("mySign"));
        loadImg(ivHead, getIntent().getStringExtra("headPhoto"));
    }

    @Override
    protected void setUpView() {
        // Registers before initView so an event posted while the screen is up reaches
        // onMessageEvent; the matching unregister in onDestroy stops delivery to a finished
        // screen.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String[] strs) {
        // Events are String[] pairs of a "Sender|Change" tag and a new value; strs[0] is read
        // unconditionally, and strs[1] is read only when a tag matches. Tags that do not match,
        // including this screen's own posts, are ignored.
        if (strs[0].equals("ChangeSignActivity|ChangedSign")) {
            tvSignature.setText(strs[1]);
        }
        if (strs[0].equals("ChangePhoneActivity|ChangedPhone")) {
            tvPhone.setText(strs[1]);
        }
    }

    public void requestRxPermissions(String... permissions) {
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits a single Boolean for the whole request, which is true only when
        // every listed permission is granted, so one refusal lands in the else branch.
        rxPermissions.request(permissions).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean granted) throws Exception {
                if (granted) {
                    if (pwHead == null)
                        pwHead = new PopUploadPic(EditInformationActivity.this);
                    pwHead.showBottom(EditInformationActivity.this);
                } else { // 只要有一个权限被拒绝，就会执行
                    toast("为确保程序正常运行，请授予这些权限");
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler after super.onCreate, which initView
        // and the popups rely on.
        ButterKnife.bind(this);
    }

    //save user info
    @OnClick(R.id.tv_save)
    public void onViewClicked() {
        // Reverses the mapping in initView: 男 becomes "1", 女 becomes "0", and any other label is
        // sent as an empty string.
        String sex = "";
        if (tvSex.getText().equals("男")) {
            sex = "1";
        } else if (tvSex.getText().equals("女")) {
            sex = "0";
        }
        Map<String, String> parmsMap = new HashMap<String, String>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        parmsMap.put("birthday", tvBirthday.getText().toString());
        parmsMap.put("sign", tvSignature.getText().toString());
        parmsMap.put("userName", tvName.getText().toString());
        parmsMap.put("sex", sex);
        // Sends every editable text field in one request; the screen closes only when the server
        // reports success, so on failure it stays open with the edits intact.
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/UpdateUserInfo", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess()) {
                    toast("修改成功");
                    finish();
                }
            }
        }, parmsMap);
    }

    /**
     * Bottom popup that offers camera, album or cancel. Both capture choices start an activity for
     * result and close the popup, and the chosen image is handled in onActivityResult.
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
            View root = View.inflate(context, R.layout.pop_upload_pic, null);
            tvCancel = root.findViewById(R.id.tv_cancel);
            tvPickPic = root.findViewById(R.id.tv_pick_pic);
            tvTakePhoto = root.findViewById(R.id.tv_take_photo);

            tvTakePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The photo always goes to the same file in the external storage root. An
                    // existing copy is deleted and an empty file is created first, and any failure
                    // there is only printed, so the camera is launched either way.
                    File outputImage = new File(Environment.getExternalStorageDirectory(), "suishoupai.jpg");
                    pathImage = outputImage.toString();
                    try {
                        if (outputImage.exists()) {
                            outputImage.delete();
                        }
                        outputImage.createNewFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    imageUri = Uri.fromFile(outputImage);

                    // The camera writes its image to imageUri; onActivityResult later rebuilds the
                    // same path instead of reading the returned intent.
                    Intent intentPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intentPhoto, TAKE_PHOTO);
                    dismiss();
                }
            });

            tvPickPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoPickerIntent intent = new PhotoPickerIntent(EditInformationActivity.this);
                    // Multi-select mode with a total of 1 returns a list holding a single path,
                    // which onActivityResult reads under "select_result".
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
            return root;

        }
    }

    /**
     * Bottom popup with one wheel listing SEX. Pressing done copies the shown label into tvSex and
     * sends the matching code to the server at once through setSex.
     */
    public class PopupSexActivity extends PushPopupWindow {
        private WheelView wv1;

        public PopupSexActivity(Context context) {
            super(context);
            initView();
            setFocusable(true);
            setOutsideTouchable(true);
        }


        @Override
        protected View generateCustomView() {
            View root = View.inflate(context, R.layout.popup_sex, null);

            wv1 = root.findViewById(R.id.wheel_view_wv1);


            wv1.setOffset(2);

            wv1.setItems(Arrays.asList(SEX));

            wv1.setSeletion(0);

            wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    Log.d("[Dialog]selectedIndex: ", selectedIndex + item);
                }
            });


            View DoneView = root.findViewById(R.id.tv_done);
            DoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // tvSex is updated before the request, so the label changes even if setSex
                    // later fails; a label other than 男 or 女 sends nothing.
                    tvSex.setText(wv1.getSeletedItem());
                    if (TextUtils.equals("男", wv1.getSeletedItem())) {
                        setSex("1");
                    } else if (TextUtils.equals("女", wv1.getSeletedItem())) {
                        setSex("0");
                    }

                    dismiss();
                }
            });
            View BackView = root.findViewById(R.id.iv_back);
            BackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });


            return root;
        }
    }

    /**
     * Bottom birthday picker: wv1 shows YEAR and wv2 shows MONTH. wv3 to wv6 hold the 31-, 28-,
     * 29- and 30-day lists, and only one of them is meant to be visible at a time, chosen by the
     * year and month listeners below.
     */
    public class PopupChooseActivity1 extends PushPopupWindow {
        private WheelView wv1;
        private WheelView wv2;
        private WheelView wv3;
        private WheelView wv4;
        private WheelView wv5;
        private WheelView wv6;

        public PopupChooseActivity1(Context context) {
            super(context);
            initView();
            setFocusable(true);
            setOutsideTouchable(true);
        }


        @Override
        protected View generateCustomView() {
            View root = View.inflate(context, R.layout.popup_choose1, null);

            wv1 = root.findViewById(R.id.wheel_view_wv1);
            wv2 = root.findViewById(R.id.wheel_view_wv2);
            wv3 = root.findViewById(R.id.wheel_view_wv3);
            wv4 = root.findViewById(R.id.wheel_view_wv4);
            wv5 = root.findViewById(R.id.wheel_view_wv5);
            wv6 = root.findViewById(R.id.wheel_view_wv6);

            wv1.setOffset(2);
            wv2.setOffset(2);
            wv3.setOffset(2);
            wv4.setOffset(2);
            wv5.setOffset(2);
            wv6.setOffset(2);
            wv1.setItems(Arrays.asList(YEAR));
            wv1.setSeletion(30);
            wv2.setItems(Arrays.asList(MONTH));
            wv2.setSeletion(0);
            wv3.setItems(Arrays.asList(DAY));
            wv3.setSeletion(0);
            wv4.setItems(Arrays.asList(DAY1));
            wv4.setSeletion(0);
            wv5.setItems(Arrays.asList(DAY2));
            wv5.setSeletion(0);
            wv6.setItems(Arrays.asList(DAY3));
            wv6.setSeletion(0);

            // leap years: February gets 29 days, otherwise 28
            wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    if (wv2.getSeletedIndex() == 1) {
                        // This runs only while the month wheel sits at index 1, the position of
                        // "2月" in MONTH. The YEAR indices listed here are the fourth entry of YEAR
                        // and every fourth entry after it up to 63, which are the leap years in
                        // the list.
                        if (wv1.getSeletedIndex() == 3 || wv1.getSeletedIndex() == 7 ||
                                wv1.getSeletedIndex() == 11 || wv1.getSeletedIndex() == 15 ||
                                wv1.getSeletedIndex() == 19 || wv1.getSeletedIndex() == 23 ||
                                wv1.getSeletedIndex() == 27 || wv1.getSeletedIndex() == 31 ||
                                wv1.getSeletedIndex() == 35 || wv1.getSeletedIndex() == 39 ||
                                wv1.getSeletedIndex() == 43 || wv1.getSeletedIndex() == 47 ||
                                wv1.getSeletedIndex() == 51 || wv1.getSeletedIndex() == 55 ||
                                wv1.getSeletedIndex() == 59 || wv1.getSeletedIndex() == 63) {
                            // A leap February shows wv5 with 29 days; any other year with February
                            // selected shows wv4 with 28 days.
                            wv6.setVisibility(View.GONE);
                            wv4.setVisibility(View.GONE);
                            wv3.setVisibility(View.GONE);
                            wv5.setVisibility(View.VISIBLE);
                        } else {
                            wv6.setVisibility(View.GONE);
                            wv5.setVisibility(View.GONE);
                            wv3.setVisibility(View.GONE);
                            wv4.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            // selectedIndex includes the wheel offset of 2
            wv2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    // With the offset of 2, index 5 maps to MONTH[3] "4月", 7 to "6月", 10 to "9月"
                    // and 12 to "11月", the 30-day months, which show wv6.
                    if (selectedIndex == 5 || selectedIndex == 7 || selectedIndex == 10 || selectedIndex == 12) {
                        wv3.setVisibility(View.GONE);
                        wv4.setVisibility(View.GONE);
                        wv5.setVisibility(View.GONE);
                        wv6.setVisibility(View.VISIBLE);
                    } else {
                        if (selectedIndex == 3 || selectedIndex == 5 || selectedIndex == 7 ||
                                selectedIndex == 10 || selectedIndex == 12) {
                            // Index 3 maps to MONTH[1] "2月". Here the leap-year choice between wv5
                            // and wv4 repeats the year listener's test, so changing either the
                            // year or the month keeps February's day wheel in step.
                            if (selectedIndex == 3) {
                                if (wv1.getSeletedIndex() == 3 || wv1.getSeletedIndex() == 7 ||
                                        wv1.getSeletedIndex() == 11 || wv1.getSeletedIndex() == 15 ||
                                        wv1.getSeletedIndex() == 19 || wv1.getSeletedIndex() == 23 ||
                                        wv1.getSeletedIndex() == 27 || wv1.getSeletedIndex() == 31 ||
                                        wv1.getSeletedIndex() == 35 || wv1.getSeletedIndex() == 39 ||
                                        wv1.getSeletedIndex() == 43 || wv1.getSeletedIndex() == 47 ||
                                        wv1.getSeletedIndex() == 51 || wv1.getSeletedIndex() == 55 ||
                                        wv1.getSeletedIndex() == 59 || wv1.getSeletedIndex() == 63) {
                                    wv6.setVisibility(View.GONE);
                                    wv4.setVisibility(View.GONE);
                                    wv3.setVisibility(View.GONE);
                                    wv5.setVisibility(View.VISIBLE);
                                } else {
                                    wv6.setVisibility(View.GONE);
                                    wv4.setVisibility(View.GONE);
                                    wv3.setVisibility(View.GONE);
                                    wv4.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // Every other month index shows wv3 with 31 days.
                            wv6.setVisibility(View.GONE);
                            wv4.setVisibility(View.GONE);
                            wv5.setVisibility(View.GONE);
                            wv3.setVisibility(View.VISIBLE);
                        }
                    }

                }
            });
            View DoneView = root.findViewById(R.id.tv_done);
            DoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The visible day wheel is checked in the order wv3, wv4, wv5, wv6, and its
                    // item supplies the day part. For example, a year item with "3月" and "5日"
                    // strips the suffixes and pads them, giving the year digits followed by
                    // "-03-05".
                    if (wv3.getVisibility() == View.VISIBLE) {
                        birthday = wv1.getSeletedItem().replace("年", "") + "-" + addZero(wv2.getSeletedItem().replace("月", ""))
                                + "-"
                                + addZero(wv3.getSeletedItem().replace("日", ""));
                        tvBirthday.setText(birthday);
                    } else if (wv4.getVisibility() == View.VISIBLE) {
                        birthday = wv1.getSeletedItem().replace("年", "") + "-" + addZero(wv2.getSeletedItem().replace("月", "")) + "-"
                                + addZero(wv4.getSeletedItem().replace("日", ""));
                        tvBirthday.setText(birthday);
                    } else if (wv5.getVisibility() == View.VISIBLE) {
                        birthday = wv1.getSeletedItem().replace("年", "") + "-" + addZero(wv2.getSeletedItem().replace("月", "")) + "-"
                                + addZero(wv5.getSeletedItem().replace("日", ""));
                        tvBirthday.setText(birthday);
                    } else if (wv6.getVisibility() == View.VISIBLE) {
                        birthday = wv1.getSeletedItem().replace("年", "") + "-" + addZero(wv2.getSeletedItem().replace("月", "")) + "-"
                                + addZero(wv6.getSeletedItem().replace("日", ""));
                        tvBirthday.setText(birthday);
                    }
                    // setBirthday is called even if no day wheel is visible; in that case birthday
                    // keeps its previous value, which is "" before the first successful pick.
                    setBirthday(birthday);
                    dismiss();
                }
            });
            View BackView = root.findViewById(R.id.iv_back);
            BackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });


            return root;
        }
    }

    /**
     * Wheel items carry Chinese unit suffixes (年, 月, 日) that the birthday popup strips before
     * formatting the date.
     */
    private final String[] SEX = {"男", "女"};

    private final String[] YEAR = {"1965年", "1966年", "1967年", "1968年", "1969年", "1970年", "1971年",
            "1972年", "1973年", "1974年", "1975年", "1976年", "1977年", "1978年", "1979年",
            "1980年", "1981年", "1982年", "1983年", "1984年", "1985年", "1986年", "1987年",
            "1988年", "1989年", "1990年", "1991年", "1992年", "1993年", "1994年", "1995年",
            "1996年", "1997年", "1998年", "1999年", "2000年", "2001年", "2002年", "2003年",
            "2004年", "2005年", "2006年", "2007年", "2008年", "2009年", "2010年", "2011年",
            "2012年", "2013年", "2014年", "2015年", "2016年", "2017年", "2018年", "2019年",
            "2020年", "2021年", "2022年", "2023年", "2024年", "2025年", "2026年", "2027年",
            "2028年", "2029年", "2030年"};
    private final String[] MONTH = {"1月", "2月", "3月", "4月", "5月", "6月",
            "7月", "8月", "9月", "10月", "11月", "12月",};

    private final String[] DAY = {"1日", "2日", "3日", "4日", "5日", "6日", "7日", "8日", "9日", "10日",
            "11日", "12日", "13日", "14日", "15日", "16日", "17日", "18日", "19日", "20日",
            "21日", "22日", "23日", "24日", "25日", "26日", "27日", "28日", "29日", "30日",
            "31日"};

    /**
     * DAY1, DAY2 and DAY3 hold 28, 29 and 30 days for wv4, wv5 and wv6, while DAY holds the full
     * 31 days for wv3.
     */
    private String[] DAY1 = {"1日", "2日", "3日", "4日", "5日", "6日", "7日", "8日", "9日", "10日",
            "11日", "12日", "13日", "14日", "15日", "16日", "17日", "18日", "19日", "20日",
            "21日", "22日", "23日", "24日", "25日", "26日", "27日", "28日",};

    private String[] DAY2 = {"1日", "2日", "3日", "4日", "5日", "6日", "7日", "8日", "9日", "10日",
            "11日", "12日", "13日", "14日", "15日", "16日", "17日", "18日", "19日", "20日",
            "21日", "22日", "23日", "24日", "25日", "26日", "27日", "28日", "29日",};

    private String[] DAY3 = {"1日", "2日", "3日", "4日", "5日", "6日", "7日", "8日", "9日", "10日",
            "11日", "12日", "13日", "14日", "15日", "16日", "17日", "18日", "19日", "20日",
            "21日", "22日", "23日", "24日", "25日", "26日", "27日", "28日", "29日", "30日",};

    /**
     * Last birthday string built by the picker; it is shared across openings of the popup.
     */
    private String birthday = "";

    /**
     * Pads one-digit numbers to two characters: "3" becomes "03", while "12" is returned
     * unchanged. Integer.parseInt throws NumberFormatException for text that is not a whole
     * number, so callers strip the unit suffix first.
     */
    public String addZero(String time) {
        String r = "";
        if (Integer.parseInt(time) < 10) {
            r = "0" + time;
        } else {
            r = time;
        }
        return r;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed captures are ignored, and request codes other than the two known
        // ones leave pathImage as it was before the check below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PHOTO:
                    // The camera's image is read from the fixed file chosen in PopUploadPic, not
                    // from data, because the capture intent was given an explicit output location.
                    File outputImage = new File(Environment.getExternalStorageDirectory(), "suishoupai.jpg");
                    idCardPath = outputImage.toString();
                    pathImage = idCardPath;
                    break;
                case OPEN_ALBUM:
                    // Only the first selected path is used, which matches the picker's limit of 1.
                    ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                    idCardPath = paths.get(0);
                    pathImage = idCardPath;
                    Loge(pathImage);
                    break;
            }
            // The image is shown locally first. Its path is then moved into idCardPath for
            // uploadPic, and pathImage is set to null so a later result cannot reuse a stale path.
            if (!TextUtils.isEmpty(pathImage)) {
                Bitmap addbmp = Pic.decodeBitmap(pathImage);
                ivHead.setImageBitmap(addbmp);
                idCardPath = pathImage;
                pathImage = null;
                uploadPic();
            }
        }
    }

    /**
     * Path of the image that uploadPic reads; it is set in onActivityResult just before uploadPic
     * is called.
     */
    String idCardPath = null;

    /**
     * Sends only the sex code ("1" or "0") right away. Only onSuccess is overridden, so a result
     * with isSuccess false produces no message, while success posts a ChangedSex event with the
     * code and shows a toast.
     */
    public void setSex(final String value) {
        Map<String, String> parmsMap = new HashMap<String, String>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        parmsMap.put("sex", value);
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/SetSex", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess()) {
                    EventBus.getDefault().post(new String[]{"EditInformationActivity|ChangedSex", value});
                    toast("修改成功");
                }
            }
        }, parmsMap);
    }

    /**
     * Sends the formatted birthday string right away; on a success result it posts a ChangedBirth
     * event carrying the same string and shows a toast.
     */
    public void setBirthday(final String value) {
        Map<String, String> parmsMap = new HashMap<String, String>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        parmsMap.put("birthday", value);
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/SetBirthDay", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess()) {
                    EventBus.getDefault().post(new String[]{"EditInformationActivity|ChangedBirth", value});
                    toast("修改成功");
                }
            }
        }, parmsMap);
    }

    /**
     * Builds the upload file from idCardPath with Pic.getUploadBmpFile and the argument 500, then
     * sends it with the user id and token as a multipart upload. Any exception while preparing or
     * sending is printed, and no request is made.
     */
    public void uploadPic() {
        try {
            final File file = Pic.getUploadBmpFile(idCardPath, 500, this);
            Map<String, String> parmsMap = new HashMap<String, String>();
            parmsMap.put("token", MySharedPreference.getToken());
            parmsMap.put("userId", MySharedPreference.getUserId());
            OkHttpManger.getInstance().uploadMultiFile("http://203.0.113.10:8086/api/UserInterface/UploadHeadPhoto", new OKHttpUICallback.ResultCallback<AppBack>() {
                @Override
                public void onSuccess(AppBack appBack) {
                    if (appBack.isSuccess()) {
                        // The upload only stores the file; its "picurl" value is then written to
                        // the profile through setHeadPhoto. This gives two requests per avatar
                        // change, and the second one runs only if the first succeeds.
                        Map<String, String> map = appBack.getMap();
                        setHeadPhoto(map.get("picurl"));
                    }
                }
            }, parmsMap, file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the uploaded avatar's URL as the "logo" field through the same update endpoint used by
     * the save button. On success it posts a ChangedHeadPhoto event with that URL and shows a
     * toast.
     */
    private void setHeadPhoto(final String s) {
        Map<String, String> parmsMap = new HashMap<String, String>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        parmsMap.put("logo", s);
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/UpdateUserInfo", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess()) {
                    EventBus.getDefault().post(new String[]{"EditInformationActivity|ChangedHeadPhoto", s});
                    toast("修改成功");
                }
            }
        }, parmsMap);
    }
}
