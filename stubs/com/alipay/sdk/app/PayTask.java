/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app, not served here). No payment service
 * is reached: payV2 answers unpaid ("6001", cancelled) unless a test has set another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String answerStatus = "6001";
    private static volatile String answerResult = "";

    public PayTask(Activity activity) {
    }

    // For tests only: the answer the next payV2 calls give.
    public static void setAnswerForTest(String resultStatus, String result) {
        answerStatus = resultStatus;
        answerResult = result;
    }

    // For tests only: back to the unpaid answer.
    public static void resetAnswerForTest() {
        answerStatus = "6001";
        answerResult = "";
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        System.out.println("payV2: no payment service here, order " + orderInfo);
        Map<String, String> map = new HashMap<>();
        map.put("resultStatus", answerStatus);
        map.put("result", answerResult);
        return map;
    }
}
