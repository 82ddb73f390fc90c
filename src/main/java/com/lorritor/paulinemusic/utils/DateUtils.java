/*
 * Turns a Unix timestamp in seconds, given as a string that may carry a fractional part, into a
 * date, full date or clock-time string in the device's default time zone and locale. All three
 * methods share the same parsing steps and return an empty string when the remaining text is not a
 * whole number.
 */
package com.lorritor.paulinemusic.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static String getDate(String time){
        try {

            // Everything from the first dot on is dropped, so "90.75" becomes 90 seconds: the
            // value is truncated, not rounded.
            if (time.contains("."))
                time = time.substring(0, time.indexOf("."));
            long timestamp = Long.parseLong(time);
            // Converts seconds to the milliseconds Date expects, so 90 becomes 90000.
            timestamp = timestamp * 1000;
            DateFormat formatter = new SimpleDateFormat("MMM dd yyyy");
            return formatter.format(new Date(timestamp));
        }catch (NumberFormatException e){
            return "";
        }
    }

    public static String getFullDate(String time) {
        try {

            if (time.contains("."))
                time = time.substring(0, time.indexOf("."));
            long timestamp = Long.parseLong(time);
            timestamp = timestamp * 1000;
            DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
            return formatter.format(new Date(timestamp));
        }catch (NumberFormatException e){
            return "";
        }
    }

    public static String getTime(String time) {
        try {

            if (time.contains("."))
                time = time.substring(0, time.indexOf("."));
            long timestamp = Long.parseLong(time);
            timestamp = timestamp * 1000;
            DateFormat formatter = new SimpleDateFormat("HH:mm");
            return formatter.format(new Date(timestamp));
        }catch (NumberFormatException e){
            return "";
        }
    }
}
