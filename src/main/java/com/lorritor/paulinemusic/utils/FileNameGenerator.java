/*
 * Builds a file name by appending ".mp3" to the given id, so "42" gives "42.mp3".
 */
package com.lorritor.paulinemusic.utils;

public class FileNameGenerator {

    public static String getFileName(String id) {
        return id+".mp3";
    }
}
