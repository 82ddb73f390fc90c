/*
 * Percent-decodes a URL as UTF-8, then re-encodes only its spaces as %20.
 */
package com.lorritor.paulinemusic.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class URLUtils {
    public static String getUpdatedURL(String url) {
        String decodedUrl = "";
        try {
            decodedUrl = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Plus signs also decode to spaces, so "a+b%2Fc" becomes "a b/c" and then "a%20b/c".
        return decodedUrl.replace(" ", "%20");
    }
}
