/*
 * Plain JUnit tests with no Android runtime. They cover the duration formatter, the refund
 * checksum, newest-first order sorting, and how ApiCallback turns Retrofit responses and failures
 * into CallbackListener calls. Recorder writes each listener call as a tagged string, so one list
 * assert checks both which calls happened and their order.
 */
package com.lorritor.paulinemusic.utils;

import com.google.gson.Gson;
import com.lorritor.paulinemusic.api.ApiCallback;
import com.lorritor.paulinemusic.bean.Order;
import com.lorritor.paulinemusic.listener.CallbackListener;
import com.lorritor.paulinemusic.paytm.CheckSumServiceHelper;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class UtilsRulesTest {

    @Test
    public void audioDurationIsMinutesAndTwoDigitSeconds() {
        assertEquals("3:25", PMPlayerUtility.getAudioDuration(205));
        // Seconds are padded to two digits, so 5 gives "0:05".
        assertEquals("0:05", PMPlayerUtility.getAudioDuration(5));
        // Minutes are not folded into hours: 600 seconds gives "10:00".
        assertEquals("10:00", PMPlayerUtility.getAudioDuration(600));
    }

    @Test
    public void checksumIsStableAndDependsOnKeyAndValues() throws Exception {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("ORDER_ID", "17");
        params.put("TXN_AMOUNT", "30");
        // TreeMap orders its keys, so inserting in reverse must still give the same checksum.
        TreeMap<String, String> sameParams = new TreeMap<>();
        sameParams.put("TXN_AMOUNT", "30");
        sameParams.put("ORDER_ID", "17");

        String checksum = CheckSumServiceHelper.genrateRefundCheckSum("key1", params);
        // 64 lowercase hex digits, i.e. 32 bytes.
        assertTrue(checksum.matches("[0-9a-f]{64}"));
        assertEquals(checksum, CheckSumServiceHelper.genrateRefundCheckSum("key1", sameParams));
        assertNotEquals(checksum, CheckSumServiceHelper.genrateRefundCheckSum("key2", params));
        // Changing one value, from "30" to "31", must change the checksum under the same key.
        params.put("TXN_AMOUNT", "31");
        assertNotEquals(checksum, CheckSumServiceHelper.genrateRefundCheckSum("key1", params));
    }

    @Test
    public void ordersSortNewestFirst() {
        Gson gson = new Gson();
        List<Order> orders = new ArrayList<>();
        for (String createdAt : Arrays.asList("1600", "1700", "1650")) {
            // Each order's id is "o" plus its created_at, e.g. "o1700", so the asserts can read
            // the sorted order.
            orders.add(gson.fromJson("{\"order_id\":\"o" + createdAt + "\",\"created_at\":\"" + createdAt + "\"}", Order.class));
        }
        // OrderComparator has to put larger created_at values first: 1700, then 1650, then 1600.
        Collections.sort(orders, new OrderComparator());
        assertEquals("o1700", orders.get(0).getOrderId());
        assertEquals("o1650", orders.get(1).getOrderId());
        assertEquals("o1600", orders.get(2).getOrderId());
    }

    @Test
    public void apiCallbackHandsBodyToOnSuccess() {
        Recorder recorder = new Recorder();
        // A successful response must reach onSuccess with its body and trigger no other listener
        // call.
        new ApiCallback<String>(recorder).onResponse(null, Response.success("body"));
        assertEquals(Collections.singletonList("success body"), recorder.calls);
    }

    @Test
    public void apiCallbackReportsErrorCodeAndFailure() {
        Recorder recorder = new Recorder();
        ApiCallback<String> callback = new ApiCallback<>(recorder);
        callback.onResponse(null, Response.<String>error(404, ResponseBody.create(MediaType.parse("text/plain"), "no")));
        callback.onFailure(null, new IOException("down"));
        // A 404 response gives onResponseCode(404) then onError(404). A network failure has no
        // HTTP code and is reported as onError(503).
        assertEquals(Arrays.asList("code 404", "error 404", "error 503"), recorder.calls);
    }

    /**
     * Appends one tagged string per callback, in call order, for the asserts to compare.
     */
    private static class Recorder implements CallbackListener<String> {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onSuccess(String result) {
            calls.add("success " + result);
        }

        @Override
        public void onError(int errorCode) {
            calls.add("error " + errorCode);
        }

        @Override
        public void onResponseCode(Integer responseCode) {
            calls.add("code " + responseCode);
        }
    }
}
