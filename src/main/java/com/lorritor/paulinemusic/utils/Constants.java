/*
 * Collects app-wide constants: server endpoints derived from one base address, payment gateway
 * settings, request and form key names, a phone pattern, and a few static values any class can
 * read or reassign.
 */
package com.lorritor.paulinemusic.utils;

import com.lorritor.paulinemusic.bean.Album;
import com.lorritor.paulinemusic.bean.Song;

import java.util.ArrayList;
import java.util.List;

public class Constants {

    public static final String CURRENT_FLAVOR = "production";
    public static final boolean IS_PAYTM_STAGIN = false;


    /**
     * DOMAIN and API are both built from SERVER_PRODUCTION, so changing that one string moves
     * every endpoint derived from it; API adds the api/v1/ prefix.
     */
    private static final String SERVER_PRODUCTION = "https://api.example/",
            DOMAIN = SERVER_PRODUCTION,
            API = DOMAIN + "api/v1/";
    /**
     * Most URLs extend API, but RECHECK_URL and the two checksum URLs extend DOMAIN without the
     * api/v1/ prefix, and the callback URL is absolute; PHONE_REGEX requires a leading plus and a
     * final digit, with only digits or hyphens between them.
     */
    public static final String LOGIN_URL = API+"users/login",
            UPDATE_URL = API+"users/profile/update",
            AD_URL = API+"advertisement/list",
            SONG_DOWNLOAD_URL = API+"song/download",
            SIGNUP_URL = API+"users/register",
            ALBUMS_LIST_URL = API+"albums/list",
            ALBUM_URL = API+"albums",
            CREATE_MUSIC_ORDER_URL = API + "order/music/create",
            FORGOT_PASSWORD_URL = API + "users/forgot/password",
            RECHECK_URL = DOMAIN + "paytm/transaction/status",
            SUBSCRIBE = API+"subscriptions/list",
            ORDERS_URL = API+"users/orders",
            USER_SONG_URL = API+"users/songs",
            PAYTM_CALLBACK_URL = "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=",
            PAULINE_MID = "YOUR_PAYTM_MID",
            CHANNEL_ID = "WAP",
            INDUSTRY_ID = "Retail120",
            WEBSITE = "DEFAULT",
            PAULINE_MKEY = "YOUR_PAYTM_MERCHANT_KEY",
            PAYTM_GENERATE_CHECKSUM_URL = DOMAIN + "paytm/generate/checksum",
            PAYTM_VERIFY_CHECKSUM_URL = DOMAIN + "paytm/verify/checksum",
            KEY_USERNAME = "username",
            KEY_USERID ="user_id",
            KEY_HASH = "hash",
            KEY_ALBUM_HASH = "album_hash",
            KEY_SONGS_HASH = "songs_hash",
            KEY_PASSWORD = "password",
            KEY_NAME = "name",
            KEY_PHONE = "phone",
            KEY_EMAIL = "email",
            PHONE_REGEX = "^\\+([0-9\\-]?){9,11}[0-9]$";
    /**
     * Not final, so any class can change this shared value at runtime.
     */
    public static int PANEL_HEIGHT = 85;
    /**
     * The list reference is final but its contents are not; it starts empty and any class can add
     * or remove songs.
     */
    public static final List<Song> songsConstant = new ArrayList<>();
    /**
     * Starts as an Album from the default constructor and, being non-final, can be replaced by any
     * class.
     */
    public static  Album albumConstant = new Album();
}
