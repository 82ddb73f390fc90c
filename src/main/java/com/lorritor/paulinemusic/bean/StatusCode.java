/*
 * Collects response status codes as string constants so they can be compared with equals against
 * codes held as text. The values mix HTTP-style numbers with others outside that range, such as 0,
 * 1000 and 12005.
 */
package com.lorritor.paulinemusic.bean;

/**
 * The class holds no state; it declares nothing but constants.
 */
public class StatusCode {
    public final static String OK = "200";
    public final static String BAD_REQUEST = "400";
    public final static String NO_CONTENT = "204";
    public final static String UNAUTHORIZED = "104";
    public final static String NOT_FOUND = "404";
    public final static String NO_BANK_ACCOUNT = "302";
    public final static String AMOUNT_ABOVE = "402";
    public final static String INVESTMENT_SLOT_NOT_ENALB = "901";
    public final static String MAXIMUM_ENTRY_REACHED = "1000";
    public final static String TIME_IS_UP = "1001";
    public final static String INSUFFICIENT_BALANCE = "603";
    public final static String INVALID_CREDENTIAL = "101";
    public final static String EMAIL_ALREADY_EXIST = "107";
    public final static String ALREADY_EXIST = "108";
    public final static String INTERNAL_SERVER_ERROR = "500";
    public final static String NO_INTERNET = "0";
    public final static String BAD_GATE_WAY = "502";
    public final static String SERVICE_UNAVAILABLE = "503";
    public final static String INVALID_URL = "12005";
}
