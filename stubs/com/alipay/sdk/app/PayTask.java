// Stand-in for Alipay's PayTask (billing, no network): payV2 answers as Alipay does when the user
// leaves without paying: resultStatus "6001" (cancelled, not paid). Only a test's own call of
// payNextForTest() makes the next payV2 answer "9000" (paid); nothing in the app sets it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class PayTask {

    private static final AtomicBoolean payNext = new AtomicBoolean();

    public PayTask(Activity activity) {
    }

    /** Test hook: the next payV2 answers paid. */
    public static void payNextForTest() {
        payNext.set(true);
    }

    /** Blocking; keys resultStatus, result, memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = new HashMap<>();
        if (payNext.getAndSet(false)) {
            answer.put("resultStatus", "9000");
            answer.put("memo", "支付成功");
        } else {
            answer.put("resultStatus", "6001");
            answer.put("memo", "用户中途取消");
        }
        answer.put("result", "");
        return answer;
    }
}
