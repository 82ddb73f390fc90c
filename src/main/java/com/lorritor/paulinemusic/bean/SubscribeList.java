/*
 * A list of Subscriber items, returned by the subscription-list endpoint.
 */
package com.lorritor.paulinemusic.bean;

import java.util.ArrayList;

public class SubscribeList extends ArrayList<Subscriber> {

}
