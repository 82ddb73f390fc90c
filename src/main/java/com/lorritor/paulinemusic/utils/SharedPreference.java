/*
 * Persists account data in Android SharedPreferences across two files. The email lives in the file
 * named by PUBLIC_PREFERENCE_NAME, and getEmail reads it first from that file in another installed
 * package, then from this app's own. User and subscriber objects are stored as Gson JSON strings
 * in the private file beside a permission flag, and clearAll removes those keys together. Each
 * write uses commit, which saves synchronously before returning.
 */
package com.lorritor.paulinemusic.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorritor.paulinemusic.bean.User;
import com.lorritor.paulinemusic.bean.UserIdPost;

public class SharedPreference
{

       /**
        * Both files are opened with MODE_PRIVATE; the KEY_ constants name entries in the private
        * file, while the email sits under the literal key "email" in the public one.
        */
       public static final String PRIVATE_PREFERENCE_NAME = "pauline_music_private";
    public static final String PUBLIC_PREFERENCE_NAME = "pauline_public";
    public static final String KEY_USER = "user";
    public static final String KEY_MY_BOOKS = "mybooks";
    public static final String KEY_EBOOKS = "ebooks";
    public static final String KEY_PERMISSION = "permission";
    public static final String KEY_BOOK_POSITION = "bookPosition";
    public static final String KEY_SUBSCRIBER = "subscriber";
    public static final String KEY_BOOK_PURCHASED = "isBookPurchased";
    public static final String KEY_RANDOM = "randomKey";
    public static final String KEY_BOOK_DOWNLOADED = "isDownloaded";
    public static final String KEY_EBOOKS_TO_SHOW = "ebooksToShow";
    public static final String KEY_DOWNLOADING_BOOKS = "downloadingBooks";



    public void saveEmail(Context context, String email) {
        SharedPreferences pref = context.getSharedPreferences(PUBLIC_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("email", email);
        editor.commit();
    }

    public String getEmail(Context context) {
        SharedPreferences pref = null;

        try {
            // Flag 0 gives a plain context for that package, used here only to read its copy of
            // the public file; NameNotFoundException is thrown when the package is not installed.
            Context otherContext = context.createPackageContext("com.swapp.paulineapps1", 0);
            pref = otherContext.getSharedPreferences(PUBLIC_PREFERENCE_NAME, Context.MODE_PRIVATE);
            String email = pref.getString("email", null);
            // An unset email in the other package falls back to the same key in this app's own
            // public file.
            if (email == null) {
                SharedPreferences ownPref = context.getSharedPreferences(PUBLIC_PREFERENCE_NAME,  Context.MODE_PRIVATE);
                return ownPref.getString("email", null);
            }
            return email;
        } catch (PackageManager.NameNotFoundException e) {
            // With no such package installed, only this app's own file is read; a null email here
            // carries on to the finally block.
            pref = context.getSharedPreferences(PUBLIC_PREFERENCE_NAME,  Context.MODE_PRIVATE);
            String email = pref.getString("email", null);
            if (email != null) {
                return email;
            }

        } catch (NullPointerException e) {

        } finally {
            // The finally block runs after every path above, and when the email read through pref
            // is null, its return replaces any value returned earlier, so the result comes from
            // this app's own file.
            if (pref.getString("email", null) == null) {
                pref = context.getSharedPreferences(PUBLIC_PREFERENCE_NAME, Context.MODE_PRIVATE);
                return pref.getString("email", null);
            }
        }

        return null;
    }



    public void saveUser(Context context, User user) {
        SharedPreferences pref = context.getSharedPreferences(PRIVATE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new GsonBuilder().create();
        String userJson = gson.toJson(user, User.class);
        editor.putString(KEY_USER, userJson);
        editor.commit();
    }

    public User getUser(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PRIVATE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        String userJson = pref.getString(KEY_USER, null);
        Gson gson = new GsonBuilder().create();
        // With nothing saved, getString yields null and Gson's fromJson returns null for a null
        // string, so callers get null rather than an empty User.
        return gson.fromJson(userJson, User.class);
    }


    public void savePermission(Context context, boolean permission) {
        SharedPreferences pref = context.getSharedPreferences(PRIVATE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_PERMISSION, permission);
        editor.commit();
    }
    public boolean getPermission(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PRIVATE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Defaults to false when nothing has been saved or after clearAll.
        return pref.getBoolean(KEY_PERMISSION, false);
    }

    public void saveSubscriberDetails(Context context, UserIdPost subscriber) {
        SharedPreferences pref = context.getSharedPreferences(PRIVATE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new GsonBuilder().create();
        String subscriberJson = gson.toJson(subscriber, UserIdPost.class);
        editor.putString(KEY_SUBSCRIBER, subscriberJson);
        editor.commit();
    }

    public UserIdPost getSubscriberDetails(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PRIVATE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        String subscriberJson = pref.getString(KEY_SUBSCRIBER, null);
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(subscriberJson, UserIdPost.class);
    }


    /**
     * Removes every KEY_ constant from the private file in a single commit; the email in the
     * public file is left in place.
     */
    public void clearAll(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PRIVATE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(KEY_USER);
        editor.remove(KEY_EBOOKS);
        editor.remove(KEY_BOOK_DOWNLOADED);
        editor.remove(KEY_EBOOKS_TO_SHOW);
        editor.remove(KEY_MY_BOOKS);
        editor.remove(KEY_PERMISSION);
        editor.remove(KEY_BOOK_POSITION);
        editor.remove(KEY_BOOK_PURCHASED);
        editor.remove(KEY_RANDOM);
        editor.remove(KEY_DOWNLOADING_BOOKS);
        editor.remove(KEY_SUBSCRIBER);
        editor.commit();
    }



}
