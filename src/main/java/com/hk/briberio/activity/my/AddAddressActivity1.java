/*
 * Variant of the address form that sends both add and update through one request. When the tag
 * string is non-empty, setUpView fills the fields from intent extras and clears isAdd; save then
 * uses isAdd to choose the endpoint and the toast text. The picker callback keeps the chosen
 * province, city and region names in addressList, and save converts them to ids only when it
 * submits. The default toggle tracks only ivDefault's selected state and isDefaults.
 */
package com.hk.briberio.activity.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.hk.briberio.R;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.MySharedPreference;
import com.hk.briberio.utils.ParseThreeLevelLinkageXML;
import com.hk.briberio.utils.ThreeLevelLinkageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddAddressActivity1 extends BaseActivity {
  @BindView(R.id.tv_title)
  TextView tvTitle;
  @BindView(R.id.et_name)
  EditText etName;
  @BindView(R.id.tv_address)
  TextView tvAddress;
  @BindView(R.id.et_phone)
  EditText etPhone;
  @BindView(R.id.et_detail_address)
  EditText etDetailAddress;
  @BindView(R.id.iv_default)
  ImageView ivDefault;
  private boolean isAdd = true;
  private Boolean isDefaults = false;
  /**
   * Holds the province, city and region names from the latest picker choice, in that order; it
   * stays empty until a choice is made.
   */
  List<String> addressList = new ArrayList<>();

  @Override
  protected int getLayoutId() {
    return R.layout.activity_add_address;
  }

  @Override
  protected void setUpView() {
    if (!isEmpty(getTagString())) {
      // isAdd later decides the endpoint and the success message in save.
      isAdd = false;
      Intent i = getIntent();
      tvTitle.setText(i.getStringExtra("tag"));
      etName.setText(i.getStringExtra("name"));
      tvAddress.setText(i.getStringExtra("address"));
      etPhone.setText(i.getStringExtra("phone"));
      etDetailAddress.setText(i.getStringExtra("detailAddress"));
      if (i.getBooleanExtra("isDefault", false)) {
        ivDefault.setSelected(true);
        isDefaults = true;

      } else {
        ivDefault.setSelected(false);
        isDefaults = false;
      }

    }

    ivDefault.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (ivDefault.isSelected()) {
          ivDefault.setSelected(false);
          isDefaults = false;
        } else {
          ivDefault.setSelected(true);
          isDefaults = true;
        }
      }
    });

  }


  public void Back(View v) {
    finish();
  }

  public void chooseAddress(View v) {
    ThreeLevelLinkageUtils tllu = new ThreeLevelLinkageUtils(this, new ThreeLevelLinkageUtils.SendDataToActivity() {
      @Override
      public void sendDataToActivity(List<String> resultList) {
        if (resultList != null && resultList.size() != 0) {
          // The region id is looked up here only for logging; save looks it up again from
          // addressList.
          String areaId = ParseThreeLevelLinkageXML.byRegionNameGetRegionId(AddAddressActivity1.this, resultList.get(2));
          Loge(areaId);
          // Keep only the latest province / city / region selection
          addressList.clear();
          // Stores the names, not ids, so the lookup happens again when the form is saved.
          addressList.addAll(resultList);
          tvAddress.setText(resultList.get(0) + resultList.get(1) + resultList.get(2));
        }
      }

      @Override
      public void cancelListener() {

      }
    });
    tllu.showLinkagePopup();
  }

  public void save(View v) {
    if (TextUtils.isEmpty(etName.getText().toString().trim())) {
      toast("请输入收货人姓名");
    } else if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
      toast("请输入联系方式");
    } else if (TextUtils.equals("请选择", tvAddress.getText().toString())) {
      toast("请选择所在地址");
    } else if (TextUtils.isEmpty(etDetailAddress.getText().toString().trim())) {
      toast("请输入详细地址");
    } else {
      Map<String, String> parmsMap = new HashMap<>();
      parmsMap.put("id", getIntent().getStringExtra("id"));
      parmsMap.put("userId", MySharedPreference.getUserId());
      parmsMap.put("token", MySharedPreference.getToken());
      parmsMap.put("conutryId", "中国");
      // 编辑时没有重选地区就不传地区
      parmsMap.put("provinceId", addressList.isEmpty() ? null : ParseThreeLevelLinkageXML.byProvinceNameGetProvinceId(this, addressList.get(0)));
      // Index 1 is the city name, matching the order the picker callback stored.
      parmsMap.put("cityId", addressList.isEmpty() ? null : ParseThreeLevelLinkageXML.byCityNameGetCityId(this, addressList.get(1)));
      parmsMap.put("regionId", addressList.isEmpty() ? null : ParseThreeLevelLinkageXML.byRegionNameGetRegionId(this, addressList.get(2)));
      parmsMap.put("detailAddress", etDetailAddress.getText().toString());
      parmsMap.put("name", etName.getText().toString());
      parmsMap.put("phone", etPhone.getText().toString());
      // The flag is converted when the form is submitted; for example, true becomes "1".
      parmsMap.put("isDefault", isDefaults ? "1" : "0");
      parmsMap.put("lat", MySharedPreference.get("latitude"));
      parmsMap.put("lon", MySharedPreference.get("longitude"));
      // isAdd true selects AddAddress and false selects UpdateAddress. The id extra is sent in
      // both cases.
      OkHttpManger.getInstance().getAsync("http://203.0.113.21:8086/api/UserInterface/" + (isAdd ? "AddAddress" : "UpdateAddress"), new OKHttpUICallback.ResultCallback<AppBack>() {
        @Override
        public void onSuccess(AppBack appBack) {
          if (appBack.isSuccess()) {
            toast(isAdd ? "添加成功" : "修改成功");
            // The screen closes only on a successful reply.
            finish();
          }
        }
      }, parmsMap);
    }
  }

}
