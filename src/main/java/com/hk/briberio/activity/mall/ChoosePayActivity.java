/*
 * Lets the user pay for an order through Alipay or WeChat Pay, then sends them to a success
 * screen. setUpView reads the order number, price and tag from the launching intent into shared
 * fields. aliPay and wechatPay have the click-handler signature; each asks the server for signed
 * payment data and hands it to the matching SDK. An Alipay result comes back through mHandler, and
 * onMessageEvent reacts to a "success" string on EventBus. Both paths branch on isContinue to pick
 * the success screen and post refresh events before finishing.
 */
package com.hk.briberio.activity.mall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.hk.briberio.R;
import com.hk.briberio.activity.my.OrderDetailActivity;
import com.hk.briberio.activity.sport.SuccessActivity;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.MySharedPreference;
import com.hk.briberio.utils.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChoosePayActivity extends BaseActivity {
    /**
     * Created and registered in setUpView; wechatPay calls sendReq on it, so it must run after
     * setUpView.
     */
    private IWXAPI api;


    @BindView(R.id.tv_order_money)
    TextView tvOrderMoney;
    /**
     * Assigned only when getTagString() from the base class is non-empty. aliPay and wechatPay
     * call tag.equals on it and do nothing when it is neither "makeCard" nor "payFinish".
     */
    String tag;
    String shopId = "11111";
    /**
     * True when the launching intent carries a non-empty orderId. Both success paths then choose
     * OrderSuccessActivity plus an extra Refresh1 event instead of SuccessActivity.
     */
    private boolean isContinue = false;
    /**
     * Filled from the intent extras in setUpView, or replaced by the SetVipCard response.
     * wechatPay sends these fields, while aliPay rereads the extras.
     */
    private String orderNo;
    private String totalFee;
    /**
     * Holds the body of the last WeChat order response; map holds its "orderInfo" entry. Each of
     * the six keys read there goes through toString, so a missing key makes that callback throw.
     */
    private Map<String, Object> list = new HashMap<>();
    private Map<String, String> map = new HashMap<>();
    String cardType;
    /**
     * Derived from cardType in setUpView and sent only by SetVipCard.
     */
    String count;


    /**
     * A no-argument Handler binds to the looper of the thread that constructs the activity, the
     * main thread. That lets handleMessage start activities and toast even though the Alipay
     * result is produced on a worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what is never checked, so every message is taken as an Alipay result map.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // isContinue picks the success screen; the three intent extras are passed through
                // unchanged.
                if (!isContinue) {
                    startActivity(new Intent(ChoosePayActivity.this, SuccessActivity.class).putExtra("tag", "办理成功")
                            .putExtra("tvTotalNum", getIntent().getStringExtra("tvTotalNum"))
                            .putExtra("orderId", getIntent().getStringExtra("orderId"))
                            .putExtra("orderNo", getIntent().getStringExtra("orderNo")));
                    EventBus.getDefault().post("ChoosePayActivity|UpdateCar");
                    EventBus.getDefault().post("ChoosePayActivity|OrderChanged");
                    finish();

                } else {
                    startActivity(new Intent(ChoosePayActivity.this, OrderSuccessActivity.class).putExtra("tag", "支付成功")
                            .putExtra("tvTotalNum", getIntent().getStringExtra("tvTotalNum"))
                            .putExtra("orderId", getIntent().getStringExtra("orderId"))
                            .putExtra("orderNo", getIntent().getStringExtra("orderNo")));


                    EventBus.getDefault().post("ChoosePayActivity|Refresh1");
                    EventBus.getDefault().post("ChoosePayActivity|UpdateCar");
                    EventBus.getDefault().post("ChoosePayActivity|OrderChanged");
                    finish();

                }

            } else {
                // Any status other than 9000 counts as failure: the cart is still told to update
                // before the screen closes.
                EventBus.getDefault().post("ChoosePayActivity|UpdateCar");
                toast("支付失败");
                finish();
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_pay_type;
    }

    @Override
    protected void setUpView() {
        // The same app id string is used here and in each PayReq built by wechatPay.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Paired with unregister in onDestroy; without this call onMessageEvent never receives
        // events.
        EventBus.getDefault().register(this);
        // Both branches read the same orderNo and price extras; only isContinue and the log line
        // differ.
        if (!isEmpty(getIntent().getStringExtra("orderId"))) {
            isContinue = true;
            orderNo = getIntent().getStringExtra("orderNo");
            totalFee = getIntent().getStringExtra("price");

        } else {
            orderNo = getIntent().getStringExtra("orderNo");
            totalFee = getIntent().getStringExtra("price");
            Loge("first");
        }
        Loge("isContinue:" + isContinue);
        // The price display and card fields are set only in this branch. The price extra must be
        // numeric text, because parseDouble throws on null or non-numeric input. Example: "12.5"
        // is formatted with pattern 0.00 to "¥ 12.50".
        if (!isEmpty(getTagString())) {
            Intent intent = getIntent();
            tag = intent.getStringExtra("tag");
            DecimalFormat df = new DecimalFormat("0.00");
            Double price = Double.parseDouble(intent.getStringExtra("price"));
            tvOrderMoney.setText("¥ " + df.format(price));
            cardType = intent.getStringExtra("cardType");
            // cardType "0" gives count "1"; any other value, including null, gives "3".
            if ("0".equals(cardType)) {
                count = "1";
            } else {
                count = "3";
            }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Only the exact string "success" acts; other strings, including the
     * "ChoosePayActivity|..." events this class posts itself, fall through.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        if (event.equals("success")) {
            if (!isContinue) {
                startActivity(new Intent(this, SuccessActivity.class).putExtra("tag", "办理成功")
                        .putExtra("tvTotalNum", getIntent().getStringExtra("tvTotalNum"))
                        .putExtra("orderId", getIntent().getStringExtra("orderId"))
                        .putExtra("orderNo", getIntent().getStringExtra("orderNo")));
                EventBus.getDefault().post("ChoosePayActivity|UpdateCar");
                EventBus.getDefault().post("ChoosePayActivity|OrderChanged");
                finish();

            } else {
                startActivity(new Intent(this, OrderSuccessActivity.class).putExtra("tag", "支付成功")
                        .putExtra("tvTotalNum", getIntent().getStringExtra("tvTotalNum"))
                        .putExtra("orderId", getIntent().getStringExtra("orderId"))
                        .putExtra("orderNo", getIntent().getStringExtra("orderNo")));

                EventBus.getDefault().post("ChoosePayActivity|Refresh1");
                EventBus.getDefault().post("ChoosePayActivity|UpdateCar");
                EventBus.getDefault().post("ChoosePayActivity|OrderChanged");
                finish();

            }

        }

    }


    /**
     * System back runs the default handling and then the same route as the back button, opening
     * order details.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    @OnClick(R.id.ib_back)
    public void back() {
        // Passes the intent's orderId, which is null when the activity was opened without one;
        // curStatus is always "0".
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("orderId", getIntent().getStringExtra("orderId"));
        intent.putExtra("curStatus", "0");
        startActivity(intent);
        finish();
    }

    /**
     * Both tag branches send the same four parameters to the same Alipay order endpoint. The
     * result string is used directly as the order info for PayTask.
     */
    public void aliPay(View view) {
        if (tag.equals("makeCard")) {
            Map<String, String> parmsMap = new HashMap<>();
            parmsMap.put("userId", MySharedPreference.getUserId());
            parmsMap.put("token", MySharedPreference.getToken());
            parmsMap.put("orderNo", getIntent().getStringExtra("orderNo"));
            parmsMap.put("totalFee", getIntent().getStringExtra("price"));
            OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/CreateAlipayInfoOrder", new OKHttpUICallback.ResultCallback<AppBack>() {
                @Override
                public void onSuccess(AppBack appBack) {
                    // A response that is not successful ends the flow silently, with no message to
                    // mHandler and no toast.
                    if (appBack.isSuccess()) {
                        final String orderInfo = (String) appBack.getResult();
                        // payV2 blocks while the Alipay flow runs, so it runs on a new thread. The
                        // result map returns through mHandler instead of touching views from that
                        // thread.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // 构造PayTask 对象
                                PayTask alipay = new PayTask(ChoosePayActivity.this);
                                // 调用支付接口，获取支付结果
                                Map<String, String> result = alipay.payV2(orderInfo, true);

                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                }
            }, parmsMap);
        } else if (tag.equals("payFinish")) {
            Map<String, String> parmsMap = new HashMap<>();
            parmsMap.put("userId", MySharedPreference.getUserId());
            parmsMap.put("token", MySharedPreference.getToken());
            parmsMap.put("orderNo", getIntent().getStringExtra("orderNo"));
            parmsMap.put("totalFee", getIntent().getStringExtra("price"));
            OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/CreateAlipayInfoOrder", new OKHttpUICallback.ResultCallback<AppBack>() {
                @Override
                public void onSuccess(AppBack appBack) {
                    // Same flow as the makeCard branch above; keep both in step when changing
                    // either.
                    if (appBack.isSuccess()) {
                        final String orderInfo = (String) appBack.getResult();
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // 构造PayTask 对象
                                PayTask alipay = new PayTask(ChoosePayActivity.this);
                                // 调用支付接口，获取支付结果
                                Map<String, String> result = alipay.payV2(orderInfo, true);

                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                }
            }, parmsMap);
        }


    }


    /**
     * Unlike aliPay, the request takes orderNo and totalFee from the fields, so a prior SetVipCard
     * response changes what is sent.
     */
    public void wechatPay(View view) {
        if (tag.equals("makeCard")) {

            Map<String, String> parmsMap = new HashMap<>();
            parmsMap.put("userId", MySharedPreference.getUserId());
            parmsMap.put("token", MySharedPreference.getToken());
            parmsMap.put("orderNo", orderNo);
            parmsMap.put("totalFee", totalFee);
            OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/CreateWXpayInfoOrder", new OKHttpUICallback.ResultCallback<AppBack>() {
                @Override
                public void onSuccess(AppBack appBack) {
                    if (appBack.isSuccess()) {
                        // The cast assumes "orderInfo" is a string-valued map; each value's
                        // toString becomes a PayReq field.
                        list = appBack.getObject();
                        map = (Map<String, String>) list.get("orderInfo");
                        PayReq req = new PayReq();
                        req.appId = "YOUR_WECHAT_APP_ID";
                        req.partnerId = map.get("partnerid").toString();
                        req.prepayId = map.get("prepayid").toString();
                        req.nonceStr = map.get("noncestr").toString();
                        req.timeStamp = map.get("timestamp").toString();
                        req.packageValue = map.get("package").toString();
                        req.sign = map.get("sign").toString();

                        // sendReq only launches WeChat. This method never learns the outcome; in
                        // this class only onMessageEvent's "success" branch acts after a WeChat
                        // payment.
                        api.sendReq(req);
                    }
                }
            }, parmsMap);
        } else if (tag.equals("payFinish")) {
            Map<String, String> parmsMap = new HashMap<>();
            parmsMap.put("userId", MySharedPreference.getUserId());
            parmsMap.put("token", MySharedPreference.getToken());
            parmsMap.put("orderNo", orderNo);
            parmsMap.put("totalFee", totalFee);
            OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/CreateWXpayInfoOrder", new OKHttpUICallback.ResultCallback<AppBack>() {
                @Override
                public void onSuccess(AppBack appBack) {
                    // Same construction as the makeCard branch; the two must stay identical.
                    if (appBack.isSuccess()) {
                        list = appBack.getObject();
                        map = (Map<String, String>) list.get("orderInfo");
                        PayReq req = new PayReq();
                        req.appId = "YOUR_WECHAT_APP_ID";
                        req.partnerId = map.get("partnerid").toString();
                        req.prepayId = map.get("prepayid").toString();
                        req.nonceStr = map.get("noncestr").toString();
                        req.timeStamp = map.get("timestamp").toString();
                        req.packageValue = map.get("package").toString();
                        req.sign = map.get("sign").toString();

                        api.sendReq(req);
                    }
                }
            }, parmsMap);
        }


    }

    /**
     * Requests a VIP card order with the fixed shopId, the count from setUpView and a priceId
     * built by string concatenation, so cardType "0" yields "01". On success it overwrites orderNo
     * and totalFee, which wechatPay then sends.
     */
    private void SetVipCard() {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        parmsMap.put("shopId", shopId+"");
        parmsMap.put("count", count);
        parmsMap.put("priceId", cardType+1);
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/SetVipCard", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess()) {
                    Map<String, String> map = appBack.getMap();
                    // toString on these values throws if the response map lacks orderNo or
                    // totalAmount.
                    orderNo = map.get("orderNo").toString();
                    totalFee = map.get("totalAmount").toString();
                }
            }
        }, parmsMap);
    }


}
