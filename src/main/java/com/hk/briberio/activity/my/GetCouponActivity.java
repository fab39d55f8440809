/*
 * Redeems a coupon code typed into etNum. confirm shows a toast if the trimmed code is empty;
 * otherwise it sends the code with the stored userId to the coupon exchange endpoint and closes
 * the screen on a successful reply.
 */
package com.hk.briberio.activity.my;

import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.hk.briberio.R;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.MySharedPreference;

import java.util.HashMap;
import java.util.Map;

public class GetCouponActivity extends BaseActivity {


    @BindView(R.id.et_num)
    EditText etNum;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_get_coupon;
    }

    @Override
    protected void setUpView() {

    }

    public void Back(View view) {
        finish();
    }

    public void confirm(View view) {
        // Only the trimmed text is checked for emptiness, while the untrimmed text is what gets
        // sent.
        if (isEmpty(etNum.getText().toString().trim())) {
            toast("请输入兑换码");
        } else {
            Map<String, String> parmsMap = new HashMap<>();
            parmsMap.put("userId", MySharedPreference.getUserId());
            parmsMap.put("code", etNum.getText().toString());
            OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/ExchangeCoupon", new OKHttpUICallback.ResultCallback<AppBack>() {
                @Override
                public void onSuccess(AppBack appBack) {
                    if (appBack.isSuccess()) {
                        finish();
                    }
                }
            }, parmsMap);
            // The field is cleared as soon as the request starts, without waiting for the reply,
            // so after a failed exchange it is already empty.
            etNum.setText("");

        }


    }
}
