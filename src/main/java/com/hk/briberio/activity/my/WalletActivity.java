/*
 * Shows the user's wallet balance by sending the stored user id and token to the user-info
 * endpoint and writing the reply's remainAmount entry into tvMoney. Back closes the screen and
 * moneyDetail opens DetailedActivity, and both take a View so a layout can use them as click
 * handlers.
 */
package com.hk.briberio.activity.my;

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

import java.util.HashMap;
import java.util.Map;

public class WalletActivity extends BaseActivity {
  @BindView(R.id.tv_money)
    TextView tvMoney;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_wallet;
  }

  @Override
  protected void setUpView() {
    Map<String, String> parmsMap = new HashMap<>();
    parmsMap.put("userId", MySharedPreference.getUserId());
    parmsMap.put("token", MySharedPreference.getToken());

    // The reply arrives later through the callback; if it is not a success, tvMoney keeps whatever
    // text the layout gave it.
    OkHttpManger.getInstance().getAsync("http://203.0.113.1:8086/api/UserInterface/GetUserInfo", new OKHttpUICallback.ResultCallback<AppBack>() {
      @Override
      public void onSuccess(AppBack appBack) {
        if (appBack.isSuccess()) {
          Map<String, String> map = appBack.getMap();
          tvMoney.setText(map.get("remainAmount"));
        }
      }
    }, parmsMap);
  }

  public void Back(View v) {
    finish();
  }

  public void moneyDetail(View view) {
    jump2Activity(DetailedActivity.class);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Fills the @BindView field tvMoney after super.onCreate has run; the network callback writes
    // into that field.
    ButterKnife.bind(this);
  }
}
