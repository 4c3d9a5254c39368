package com.zalritix.videoplus.client.screenmoving.utils;

import java.util.Map;

/**
 * 支付宝支付结果（PayTask.payV2 的返回）
 */
public final class AlipayResult {
    public String resultStatus;
    public String result;
    public String memo;

    /**
     * A null map leaves all three fields null, and a missing key leaves only its own field null.
     */
    public AlipayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }
}
