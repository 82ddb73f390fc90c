/*
 * A list of Album items that Gson can fill from a JSON array.
 */
package com.lorritor.paulinemusic.bean;

import java.util.ArrayList;

public class AllAlbums extends ArrayList<Album> {

}
