/*
 * Shows and edits the user's body measurements. setUpView loads weight, bust, waist, hip and
 * height from the server into the five text views. Tapping a row opens PopupBodyValue with that
 * field's key, its text view, a whole-number range and a default. Confirming in the popup writes
 * the chosen value to the text view and calls setBody, which saves that single field. Subclasses
 * swap the layout through getLayoutId, and the bound ids must exist in it.
 */
package com.hk.briberio.activity.my;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hk.briberio.R;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.MySharedPreference;
import com.hk.briberio.utils.PushPopupWindow;
import com.hk.briberio.utils.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 身体档案：体重、胸围、腰围、臀围、身高，点一行用滚轮选数值并保存
 */
public class BodyArchivesActivity extends BaseActivity {
    @BindView(R.id.tv_weight)
    TextView tvWeight;
    @BindView(R.id.fl_weight)
    FrameLayout flWeight;
    @BindView(R.id.tv_bust)
    TextView tvBust;
    @BindView(R.id.fl_bust)
    FrameLayout flBust;
    @BindView(R.id.tv_waist)
    TextView tvWaist;
    @BindView(R.id.fl_waist)
    FrameLayout flWaist;
    @BindView(R.id.tv_hip)
    TextView tvHip;
    @BindView(R.id.fl_hip)
    FrameLayout flHip;
    @BindView(R.id.tv_height)
    TextView tvHeight;
    @BindView(R.id.fl_height)
    FrameLayout flHeight;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_body_archives;
    }

    @Override
    protected void setUpView() {
        // Sends the user id and token; the response map is read with the same keys that setBody
        // sends.
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetUserInfo", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                // The fields keep their layout text when the request is not successful.
                if (appBack.isSuccess()) {
                    Map<String, String> map = appBack.getMap();
                    tvWeight.setText(map.get("weight"));
                    tvBust.setText(map.get("bust"));
                    tvWaist.setText(map.get("waist"));
                    tvHip.setText(map.get("hip"));
                    tvHeight.setText(map.get("height"));
                }
            }
        }, parmsMap);
    }

    public void Back(View v) {
        finish();
    }

    /**
     * 各项的历史记录
     */
    public void history(View v) {
        jump2Activity(HistoryBodyArchivesActivity.class);
    }

    @OnClick({R.id.fl_weight, R.id.fl_bust, R.id.fl_waist, R.id.fl_hip, R.id.fl_height})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_weight:
                // Each row passes min, max and default; weight offers 30..150, with 60 preselected
                // when the shown text is not in that range.
                new PopupBodyValue(this, "weight", tvWeight, 30, 150, 60).showBottom(this);
                break;
            case R.id.fl_bust:
                new PopupBodyValue(this, "bust", tvBust, 50, 150, 85).showBottom(this);
                break;
            case R.id.fl_waist:
                new PopupBodyValue(this, "waist", tvWaist, 40, 150, 70).showBottom(this);
                break;
            case R.id.fl_hip:
                new PopupBodyValue(this, "hip", tvHip, 50, 150, 90).showBottom(this);
                break;
            case R.id.fl_height:
                new PopupBodyValue(this, "height", tvHeight, 100, 220, 165).showBottom(this);
                break;
        }
    }

    /**
     * 保存一项身体数据
     */
    public void setBody(String key, String value) {
        // One field per request: key is one of weight, bust, waist, hip or height, sent alongside
        // the user id and token.
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        parmsMap.put(key, value);
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/SetBody", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess()) {
                    // The toast appears only on success; a failure shows nothing.
                    toast("保存成功");
                }
            }
        }, parmsMap);
    }

    /**
     * 选数值的滚轮，min..max，默认停在当前值或 def
     */
    public class PopupBodyValue extends PushPopupWindow {
        private WheelView wv1;
        private final String key;
        private final TextView tvValue;
        /**
         * Every whole number from min to max, as strings, in the order the wheel shows them.
         */
        private final List<String> values = new ArrayList<>();
        private final int def;

        public PopupBodyValue(Context context, String key, TextView tvValue, int min, int max, int def) {
            super(context);
            this.key = key;
            this.tvValue = tvValue;
            // The range is inclusive, so height 100..220 gives 121 entries.
            for (int i = min; i <= max; i++) {
                values.add(String.valueOf(i));
            }
            // Stored as an index into values, not as a value: weight def 60 with min 30 becomes
            // index 30.
            this.def = def - min;
            // values and def are filled before this call, and generateCustomView reads both.
            initView();
            setFocusable(true);
            setOutsideTouchable(true);
        }

        @Override
        protected View generateCustomView() {
            // The layout used here must contain wheel_view_wv1, tv_done and iv_back.
            View root = View.inflate(context, R.layout.popup_sex, null);
            wv1 = root.findViewById(R.id.wheel_view_wv1);
            wv1.setOffset(2);
            wv1.setItems(values);
            // Matches the shown text exactly, so "72" selects index 42 for weight; a blank or
            // non-integer text such as "72.5" gives -1 and falls back to def.
            int current = values.indexOf(tvValue.getText().toString());
            wv1.setSeletion(current < 0 ? def : current);
            root.findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is updated before the save request returns, so it shows the new
                    // value even if saving fails.
                    tvValue.setText(wv1.getSeletedItem());
                    setBody(key, wv1.getSeletedItem());
                    dismiss();
                }
            });
            root.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return root;
        }
    }
}
