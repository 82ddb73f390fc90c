/*
 * Integer IDs for bindable properties, with _all at zero.
 */
package com.android.databinding.library.baseAdapters;

public class BR {
  public static final int _all = 0;

  public static final int album = 1;

  public static final int sharedAlbum = 2;
}
