// Stand-in for the Paytm payment SDK (com.paytm.pgsdk), which no registry serves. Billing is not
// rebuilt: no payment is taken, and every transaction is answered unpaid (STATUS TXN_FAILURE).
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class PaytmPGService {
    /**
     * The STATUS every transaction is answered with. Only test code may set it to "TXN_SUCCESS".
     */
    public static String status = "TXN_FAILURE";

    private PaytmOrder order;

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public void initialize(PaytmOrder order, Object clientCertificate) {
        this.order = order;
    }

    /**
     * Answers the initialized order on the main thread, as the SDK does once its payment page closes.
     */
    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                        final PaytmPaymentTransactionCallback callback) {
        final Bundle response = new Bundle();
        response.putString("STATUS", status);
        response.putString("ORDERID", order.getRequestParamMap().get("ORDER_ID"));
        response.putString("TXNAMOUNT", order.getRequestParamMap().get("TXN_AMOUNT"));
        response.putString("RESPMSG", "TXN_SUCCESS".equals(status) ? "Txn Success"
                : "Payment not taken: billing stand-in");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onTransactionResponse(response);
            }
        });
    }
}
