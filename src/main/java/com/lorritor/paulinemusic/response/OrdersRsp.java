/*
 * Gives a list of Order objects its own non-generic class, which behaves exactly like
 * ArrayList<Order>.
 */
package com.lorritor.paulinemusic.response;

import com.lorritor.paulinemusic.bean.Order;

import java.util.ArrayList;

public class OrdersRsp extends ArrayList<Order> {

}
