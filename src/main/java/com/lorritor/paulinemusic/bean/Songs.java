/*
 * A list of Song items; the album-details endpoint deserializes into it.
 */
package com.lorritor.paulinemusic.bean;

import java.util.ArrayList;

public class Songs extends ArrayList<Song> {

}
