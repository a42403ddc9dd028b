/*
 * Reads only resultStatus from the raw result map; a null map leaves it null, so isSuccess returns
 * false.
 */
package com.dorrotix.ddw.bean;

import java.util.Map;

/**
 * Alipay's answer to PayTask.payV2: resultStatus "9000" means paid.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public boolean isSuccess() {
        return "9000".equals(resultStatus);
    }
}
