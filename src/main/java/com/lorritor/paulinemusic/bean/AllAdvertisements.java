/*
 * A list of Advertisement items that Gson can fill from a JSON array.
 */
package com.lorritor.paulinemusic.bean;

import java.util.ArrayList;

public class AllAdvertisements extends ArrayList<Advertisement> {

}
