package com.dordevio.pinyincards.paysdk.zfbsdk;

import java.util.Map;

/**
 * The answer of PayTask.payV2, read from the keys resultStatus and result.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
