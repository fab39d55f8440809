/*
 * Times a training session. setUpView starts a 4 s countdown on btnCountTimer and moves the
 * chronometer base 4000 ms later so the count lines up with the end of the countdown. pause and
 * resume save and restore the elapsed time in recordingTime and swap which buttons are visible.
 * finish parses the displayed time, submits the minutes and closes, while back closes without
 * submitting.
 */
package com.hk.briberio.activity.sport;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hk.briberio.R;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.MyCountTimer;
import com.hk.briberio.utils.MySharedPreference;

import java.util.HashMap;
import java.util.Map;

public class PracticeActivity extends BaseActivity {

  @BindView(R.id.btnCountTimer)
    Button btnCountTimer;
  @BindView(R.id.chronometer)
    Chronometer chronometer;
  @BindView(R.id.iv_pause)
    ImageView ivPause;
  @BindView(R.id.iv_resume)
    ImageView ivResume;
  @BindView(R.id.iv_finish)
    ImageView ivFinish;
  /**
   * Elapsed milliseconds at the last pause; resume rebuilds the base from it.
   */
  private long recordingTime = 0L;
  private int hour;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_practice;
  }

  @Override
  protected void setUpView() {
    MyCountTimer myCountTimer = new MyCountTimer(4000, 1000, btnCountTimer);
    myCountTimer.start();
    // Whole minutes since the chronometer's base, found by integer division, so any elapsed time
    // under 60000 ms gives 0 and the format becomes "00:%s".
    hour = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000 / 60);
    chronometer.setBase(4000 + chronometer.getBase());
    // The chronometer fills %s as minutes and seconds, so the text reads like "00:12:40" with
    // three colon-separated fields, which finish depends on.
    chronometer.setFormat("0" + String.valueOf(hour) + ":%s");
    chronometer.start();
  }

  public void back(View v) {
    onBackPressed();
  }

  public void pause(View view) {
    chronometer.stop();
    // Saves elapsed time at the stop; for example, stopping 90000 ms after the base stores 90000.
    recordingTime = SystemClock.elapsedRealtime() - chronometer.getBase();
    ivPause.setVisibility(View.GONE);
    ivResume.setVisibility(View.VISIBLE);
    ivFinish.setVisibility(View.VISIBLE);
  }

  public void resume(View view) {
    chronometer.start();
    // Moves the base to now minus the saved time so counting continues from the pause; with 90000
    // stored, the display resumes at 01:30.
    chronometer.setBase(SystemClock.elapsedRealtime() - recordingTime);
    ivPause.setVisibility(View.VISIBLE);
    ivResume.setVisibility(View.GONE);
    ivFinish.setVisibility(View.GONE);
  }

  public void finish(View view) {
    String time = chronometer.getText().toString();
    // Expects three fields, hours then minutes then seconds, as set by the format in setUpView.
    String[] split = time.split(":");
    int hour = Integer.parseInt(split[0]);
    int hourSecond = hour * 3600;
    int minute = Integer.parseInt(split[1]);
    int minuteSecond = minute * 60;
    int second = Integer.parseInt(split[2]);
    Map<String, String> parmsMap = new HashMap<>();
    parmsMap.put("userId", MySharedPreference.getUserId());
    // Only the minute field is sent; "00:12:40" submits "12".
    parmsMap.put("trainingLength", minute + "");

    OkHttpManger.getInstance().getAsync("http://203.0.113.1:8086/api/UserInterface/SubMitTraining", new OKHttpUICallback.ResultCallback<AppBack>() {
      @Override
      public void onSuccess(AppBack appBack) {
        if (appBack.isSuccess()) {

        }
      }
    }, parmsMap);
    // Closes at once without waiting for the reply, so the result of the submission is not shown.
    onBackPressed();
  }

  @Override
  public void onBackPressed() {
    // Back closes the screen directly, so the elapsed time is dropped without being submitted.
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
  }
}
