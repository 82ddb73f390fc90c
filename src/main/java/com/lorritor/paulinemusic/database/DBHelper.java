/*
 * Keeps a local SQLite database with two tables: one row per song hash holding a path, download
 * URL and status, and one row per album hash holding a song count. Callers insert with the add
 * methods, read with the get methods and change rows with the update methods, and every lookup
 * matches on a hash column rather than the autoincrement id. Raising the version drops and
 * recreates both tables, so stored rows do not survive an upgrade.
 */
package com.lorritor.paulinemusic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lorritor.paulinemusic.bean.MySong;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 3;
    // Database Name
    private static final String DATABASE_NAME = "pauline_music";
    // Table Name
    private static final String TABLE_NAME_SONG = "song";
    private static final String TABLE_NAME_SONG_COUNT = "songcount";
    private static final String KEY_ID = "id";
    private static final String KEY_SONG_HASH = "songHash";
    private static final String KEY_ALBUM_HASH = "albumHash";
    private static final String KEY_PATH = "path";
    private static final String KEY_DOWNLOAD_URL = "downloadUrl";
    private static final String KEY_STATUS = "status";
    private static final String KEY_SONG_COUNT = "songCount";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {

        // The hash columns have no UNIQUE constraint, so adding the same hash twice stores two
        // rows.
        String CREATE_SONG_TABLE = "CREATE TABLE " + TABLE_NAME_SONG
                + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_SONG_HASH + " TEXT,"
                + KEY_PATH + " TEXT,"
                + KEY_DOWNLOAD_URL + " TEXT,"
                + KEY_STATUS + " TEXT"
                + ")";
        String CREATE_SONG_COUNT_TABLE = "CREATE TABLE " + TABLE_NAME_SONG_COUNT
                + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_ALBUM_HASH + " TEXT,"
                + KEY_SONG_COUNT + " INTEGER"
                + ")";
        // Runs only when the database file is first created; on later opens the version check
        // decides whether onUpgrade runs.
        db.execSQL(CREATE_SONG_TABLE);
        db.execSQL(CREATE_SONG_COUNT_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_SONG);
        // Both tables are dropped whatever the old version was, so each upgrade, for example from
        // 2 to 3, deletes all stored songs and counts before onCreate rebuilds them.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_SONG_COUNT);
        // Create tables again
        onCreate(db);
    }


    // ------------------------ "MySong" table methods ----------------//

    /**
     * Creating a mySong
     */
    public void addMySong(MySong mySong) {
        // getWritableDatabase opens or creates the file and may run onCreate or onUpgrade first.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_SONG_HASH, mySong.getHash());
        values.put(KEY_PATH, mySong.getPath());
        values.put(KEY_DOWNLOAD_URL, mySong.getDownloadUrl());
        values.put(KEY_STATUS, mySong.getStatus());

        // Inserting Row
        long result = db.insert(TABLE_NAME_SONG, null, values);
        // insert returns the new row id, or -1 when the insert fails; the result is only logged,
        // so callers get no failure signal.
        Log.w("insertResultSong", result + "");
        db.close();
    }

    /**
     * Get mySong
     */
    public MySong getMySong(String hash) {

        SQLiteDatabase db = this.getWritableDatabase();

        // The hash is bound as an argument, so it needs no escaping; if a hash is stored more than
        // once, the first row the cursor yields is used.
        Cursor cursor = db.query(TABLE_NAME_SONG, new String[]{KEY_ID,
                        KEY_SONG_HASH, KEY_PATH, KEY_DOWNLOAD_URL, KEY_STATUS}, KEY_SONG_HASH + " = ?",
                new String[]{hash}, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            MySong mySong = new MySong();
            // The indexes follow the projection order: 0 is id, 1 hash, 2 path, 3 download URL, 4
            // status; the id is not copied into the result.
            mySong.setHash(cursor.getString(1));
            mySong.setPath(cursor.getString(2));
            mySong.setDownloadUrl(cursor.getString(3));
            mySong.setStatus(cursor.getString(4));
            cursor.close();

            return mySong;
        } else {
            if (cursor != null)
                cursor.close();
            // Returns null when no row has this hash, so callers must check before use.
            return null;
        }
    }

    /**
     * Updating a MySong
     */
    public int updateMySong(MySong mySong) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_SONG_HASH, mySong.getHash());
        values.put(KEY_PATH, mySong.getPath());
        values.put(KEY_DOWNLOAD_URL, mySong.getDownloadUrl());
        values.put(KEY_STATUS, mySong.getStatus());

        // updating row
        int result = db.update(TABLE_NAME_SONG, values, KEY_SONG_HASH + " = ? ",
                new String[]{mySong.getHash()});
        // Returns the number of rows changed: 0 means no stored row has the hash and nothing was
        // inserted, and more than 1 means every duplicate row was updated.
        Log.w("updateResultMySong", result + "");
        return result;
    }

    /**
     * Getting all MySong
     */
    public List<MySong> getAllMySongs() {
        List<MySong> mySongList = new ArrayList<MySong>();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME_SONG;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // moveToFirst is false for an empty table, and the method then returns an empty list,
        // never null.
        if (cursor.moveToFirst()) {
            do {
                MySong mySong = new MySong();
                mySong.setHash(cursor.getString(1));
                mySong.setPath(cursor.getString(2));
                mySong.setDownloadUrl(cursor.getString(3));
                mySong.setStatus(cursor.getString(4));
                mySongList.add(mySong);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return mySongList;
    }

    // ------------------------ "MySongCount" table methods ----------------//

    /**
     * Creating a mySongCount
     */
    public void addSongCount(String albumHash, int count) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ALBUM_HASH, albumHash);
        values.put(KEY_SONG_COUNT, count);

        // Inserting Row
        long result = db.insert(TABLE_NAME_SONG_COUNT, null, values);
        Log.w("insertResultSongCount", result + "");
        db.close();
    }

    /**
     * Get mySongCount
     */
    public int getSongCount(String albumHash) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME_SONG_COUNT, new String[]{KEY_ID,
                        KEY_ALBUM_HASH, KEY_SONG_COUNT}, KEY_ALBUM_HASH + " = ?",
                new String[]{albumHash}, null, null, null, null);
        if (cursor != null){
            if (cursor.moveToFirst()) {
                // Index 2 is the songCount column of the projection; if an album hash is stored
                // more than once, the first row found is used.
                int count = cursor.getInt(2);
                cursor.close();
                return count;
            } else{
                cursor.close();
            }
        }
        // Returns 0 both when the album has no row and when its stored count is 0, so callers
        // cannot tell the two apart.
        return 0;
    }

    /**
     * Updating mySongCount
     */
    public int updateSongCount(String albumHash, int count) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ALBUM_HASH, albumHash);
        values.put(KEY_SONG_COUNT, count);

        // updating row
        int result = db.update(TABLE_NAME_SONG_COUNT, values, KEY_ALBUM_HASH + " = ? ",
                new String[]{albumHash});
        // A result of 0 means no row exists for this album yet, so addSongCount is needed to
        // create one.
        Log.w("updateResultSongCount", result + "");
        return result;
    }

    /**
     * The name is passed on as given and need not match this helper's database name.
     */
    public static void deleteDatabase(Context context, String databaseName) {
        context.deleteDatabase(databaseName);
    }
}
