/*
 * A list of UserAlbum items, returned by the user-songs endpoint.
 */
package com.lorritor.paulinemusic.bean;

import java.util.ArrayList;

public class UserAlbums extends ArrayList<UserAlbum> {
}
