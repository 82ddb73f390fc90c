package com.lorritor.paulinemusic;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lorritor.paulinemusic";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.1.0";
  public static final String URL = "http://music-store.example/";
  public static final String M_KEY = "YOUR_PAYTM_MERCHANT_KEY";
  public static final String CURRENT_FLAVOR = "PRODUCTION";
  public static final String INDUSTRY_ID = "Retail120";
  public static final String WEBSITE = "DEFAULT";
  public static final String CHANNEL_ID = "WAP";
  public static final boolean IS_PAYTM_STAGIN = false;
  public static final String MID = "YOUR_PAYTM_MID";
  public static final String PAYTM_CALLBACK_URL = "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=";
}
