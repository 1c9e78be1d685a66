// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), written for this app; not the library's code.
// No payment can be made here: every payment ends unpaid, as if the user cancelled it (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /**
     * The activity is ignored here; the SDK's PayTask uses it to show its payment screens.
     */
    public PayTask(Activity activity) {
    }

    /** Answers at once: resultStatus "6001" (cancelled, not paid), an empty result and a memo. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "Alipay is not available here; the order was not paid.");
        return result;
    }
}
