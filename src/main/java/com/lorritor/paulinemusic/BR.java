/*
 * Three fixed integer ids, 0 to 2, for the names _all, album and sharedAlbum.
 */
package com.lorritor.paulinemusic;

public class BR {
  public static final int _all = 0;

  public static final int album = 1;

  public static final int sharedAlbum = 2;
}
