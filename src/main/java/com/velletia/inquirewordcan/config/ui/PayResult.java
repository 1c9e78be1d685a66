/*
 * Wraps the key-value map returned by the payment call and reads its status and result once, in
 * the constructor. The getters then return those stored strings, or null when the map is null or
 * lacks the key.
 */
package com.velletia.inquirewordcan.config.ui;

import android.text.TextUtils;

import java.util.Map;

/**
 * The answer of Alipay's PayTask.payV2: resultStatus ("9000" = paid) and result.
 */
public class PayResult {
    private Map<String, String> rawResult;
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
        parse();
    }

    public void parse() {
        if (rawResult == null) {
            return;
        }
        // Keys other than these two are ignored.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
