/*
 * Shows the stored phone number and offers navigation to the change-phone and change-password
 * screens. setUpView fills tvPhone from MySharedPreference, and the two handlers only start the
 * target activities.
 */
package com.hk.briberio.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hk.briberio.R;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.utils.MySharedPreference;

public class AccountSafeActivity extends BaseActivity {

  @BindView(R.id.tv_phone)
  TextView tvPhone;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_account_safe;
  }

  public void Back(View v) {
    finish();
  }

  public void changePhone(View v) {
    jump2Activity(ChangePhoneActivity.class);
  }

  public void changePwd(View v) {
    jump2Activity(ChangePasswordActivity.class);
  }

  @Override
  protected void setUpView() {
    tvPhone.setText(MySharedPreference.getPhone());
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Binds the @BindView field against the activity's window after the base onCreate has
    // returned.
    ButterKnife.bind(this);
  }
}
