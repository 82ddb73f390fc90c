/*
 * A list of UserSong items that Gson can fill from a JSON array.
 */
package com.lorritor.paulinemusic.bean;

import java.util.ArrayList;

public class UserSongs extends ArrayList<UserSong> {

}
