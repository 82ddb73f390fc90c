/*
 * Names HTTP status 200; value() returns the numeric code for comparisons.
 */
package com.lorritor.paulinemusic.bean;

public enum HttpStatus {
    OK(200);

    private final int value;

    HttpStatus(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
