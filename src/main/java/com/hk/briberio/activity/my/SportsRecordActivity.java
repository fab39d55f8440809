/*
 * Shows one day's activity figures, either training (count and minutes) or walking (steps and
 * kilometres). setUpView requests today's record, then requests one for each date picked on the
 * calendar. Each successful response is kept in dayRecord and shown according to the walk flag, so
 * leftClick and rightClick switch views from the stored record without another request.
 */
package com.hk.briberio.activity.my;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.hk.briberio.R;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.MySharedPreference;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SportsRecordActivity extends BaseActivity {
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.cv_date)
    CalendarView cvDate;
    @BindView(R.id.tv_left_num)
    TextView tvLeftNum;
    @BindView(R.id.tv_right_num)
    TextView tvRightNum;
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_left_title)
    TextView tvLeftTitle;
    @BindView(R.id.tv_right_title)
    TextView tvRightTitle;
    Map<String, String> dayRecord;
    /**
     * False shows training figures and true shows walking; it starts false, so the first response
     * fills in the training numbers.
     */
    boolean walk;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sports_record;
    }

    @Override
    protected void setUpView() {
        Date date = new Date();
        // Date.getMonth is zero-based and getYear counts from 1900. On 17 March 2017 they give 2
        // and 117, so the label is 3月17日 and the request date is 2017-3-17, with no zero padding.
        tvDate.setText(date.getMonth()+1+"月"+date.getDate()+"日");
        getSportHistory(date.getYear() + 1900 + "-" + (date.getMonth()+1) + "-" + date.getDate());
        cvDate.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView calendarView, int year, int month, int dayOfMonth) {
                // CalendarView months are also zero-based, hence the +1 in both the label and the
                // request date.
                tvDate.setText(month +1+ "月" + dayOfMonth + "日");
                getSportHistory(year + "-" + (month + 1) + "-" + dayOfMonth);

            }
        });

    }

    public void back(View v){
        finish();
    }

    public void leftClick(View v) {
        ivLeft.setImageResource(R.mipmap.sports_record_train_selected);
        ivRight.setImageResource(R.mipmap.sports_record_walk_not_selected);
        tvLeftTitle.setText("训练次数（次）");
        tvRightTitle.setText("累计时长（分钟）");
        walk = false;
        // Before the first successful response there is no record, so only the titles and icons
        // change.
        if (dayRecord == null) {
            return;
        }
        tvLeftNum.setText(dayRecord.get("trainTimes"));
        tvRightNum.setText(dayRecord.get("trainLength"));
    }

    public void rightClick(View v) {
        ivLeft.setImageResource(R.mipmap.sports_record_train_not_selected);
        ivRight.setImageResource(R.mipmap.sports_record_walk_selected);
        tvLeftTitle.setText("累计步行（步）");
        tvRightTitle.setText("相当于行走（公里）");
        walk = true;
        if (dayRecord == null) {
            return;
        }
        tvLeftNum.setText(dayRecord.get("steps"));
        tvRightNum.setText(dayRecord.get("distance"));

    }

    // userId: 用户id, token: 用户token, date: 日期字符串 例如：2017-3-17
    private void getSportHistory(String day) {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        parmsMap.put("date", day);

        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetSportHistory",
                new OKHttpUICallback.ResultCallback<AppBack>() {
                    @Override
                    public void onSuccess(AppBack appBack) {
                        if (appBack.isSuccess()) {
                            // Only a successful response replaces dayRecord; after a failure the
                            // previous day's figures stay on screen.
                            dayRecord = appBack.getMap();
                                tvLeftNum.setText(dayRecord.get(walk ? "steps" : "trainTimes"));
                                tvRightNum.setText(dayRecord.get(walk ? "distance" : "trainLength"));
                        }
                    }
                }, parmsMap);
    }


}
