/*
 * Lets the user choose a daily step target. The wheel offers a no-target label and then 3000 to
 * 8000 in steps of 1000, and each selection is copied into tvTarget. Setup also fetches the saved
 * target and shows it unless it is "0". confirm submits whatever text tvTarget holds and closes
 * the screen on success, so tvTarget is the state shared by fetch, wheel and submit.
 */
package com.hk.briberio.activity.sport;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hk.briberio.R;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.MySharedPreference;
import com.hk.briberio.utils.StepAimWheelView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AimSettingActivity extends BaseActivity {
  /**
   * The first entry is a text label rather than a number; the others are step counts as strings.
   */
  private final String[] STEP_NUM = {"无目标", "3000", "4000", "5000", "6000", "7000", "8000"};
  @BindView(R.id.wv_step_num)
    StepAimWheelView wvStepNum;
  @BindView(R.id.tv_target)
    TextView tvTarget;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_aim_setting;
  }

  @Override
  protected void setUpView() {
    initData();
    wvStepNum.setOffset(4);
    wvStepNum.setItems(Arrays.asList(STEP_NUM));
    wvStepNum.setOnWheelViewListener(new StepAimWheelView.OnWheelViewListener() {
      @Override
      public void onSelected(int selectedIndex, String item) {
        // Reads the selection back from the wheel rather than using the item argument, and puts it
        // in tvTarget for confirm to send.
        tvTarget.setText(wvStepNum.getSeletedItem());
      }
    });
  }

  private void initData() {
    Map<String, String> parmsMap = new HashMap<>();
    parmsMap.put("userId", MySharedPreference.getUserId());
    parmsMap.put("token", MySharedPreference.getToken());

    OkHttpManger.getInstance().getAsync("http://203.0.113.1:8086/api/UserInterface/GetUserInfo", new OKHttpUICallback.ResultCallback<AppBack>() {
      @Override
      public void onSuccess(AppBack appBack) {
        if (appBack.isSuccess()) {
          Map<String, String> map = appBack.getMap();
          // A stored target of "0" returns early, leaving tvTarget as the layout set it.
          if (map.get("targetSteps").equals("0")) {
            return;
          }
          tvTarget.setText(map.get("targetSteps"));
        }
      }
    }, parmsMap);
  }

  public void back(View v) {
    finish();
  }

  public void confirm(View v) {
    Map<String, String> parmsMap = new HashMap<>();
    parmsMap.put("userId", MySharedPreference.getUserId());
    parmsMap.put("token", MySharedPreference.getToken());
    // Sends tvTarget's text unchanged, so choosing the first wheel entry sends its label instead
    // of a number.
    parmsMap.put("steps", tvTarget.getText().toString());

    OkHttpManger.getInstance().getAsync("http://203.0.113.1:8086/api/UserInterface/SetMyTarget", new OKHttpUICallback.ResultCallback<AppBack>() {
      @Override
      public void onSuccess(AppBack appBack) {
        if (appBack.isSuccess()) {
          // Only a successful reply closes the screen; on failure the user stays here with the
          // chosen value.
          toast("设置成功");
          finish();
        }
      }
    }, parmsMap);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
  }
}
