// Stand-in for the Paytm payment SDK (com.paytm.pgsdk), which no registry serves: an order's request
// parameters (ORDER_ID, TXN_AMOUNT ...).
package com.paytm.pgsdk;

import java.util.Map;

public class PaytmOrder {
    private final Map<String, String> requestParamMap;

    public PaytmOrder(Map<String, String> requestParamMap) {
        this.requestParamMap = requestParamMap;
    }

    public Map<String, String> getRequestParamMap() {
        return requestParamMap;
    }
}
