package com.lorritor.paulinemusic.paytm;

import java.security.MessageDigest;
import java.util.TreeMap;

public class CheckSumServiceHelper {

    /**
     * SHA-256, as lower-case hex, of the parameter values in key order joined with "|", then "|"
     * and the merchant key.
     */
    public static String genrateRefundCheckSum(String key, TreeMap<String, String> params) throws Exception {
        StringBuilder text = new StringBuilder();
        for (String value : params.values()) {
            text.append(value).append('|');
        }
        text.append(key);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
