// BILLING STAND-IN: always answers UNPAID. Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask
// (it replaces the AAR's class of the same name), written from this app's caller (ChoosePayActivity).
// There is no Alipay app or payment network here, so payV2 answers as a payment the user cancelled:
// resultStatus "6001", no result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
