/*
 * Thin wrappers that pass a tag and a message to Android's debug and info log levels.
 */
package com.lorritor.paulinemusic.utils;

import android.util.Log;

public class LogWriter {

    public static void debug(String tag, String message){
        Log.d(tag, message);
    }

    public static void info(String tag, String message){
        Log.i(tag, message);
    }
}
