/*
 * Compares orders by their creation time, parsed as a double, so that a sort puts the newest order
 * first; the time helper is used only when parsing throws.
 */
package com.lorritor.paulinemusic.utils;

import com.lorritor.paulinemusic.bean.Order;

import java.util.Comparator;

public class OrderComparator implements Comparator<Order> {

    public static final String TAG = "OrderDateComparator";

    @Override
    public int compare(Order o1, Order o2) {
        try {
            // A larger creation time returns -1, so an order at 200 sorts before one at 100.
            if (Double.parseDouble(o1.getCreatedAt())
                    > Double.parseDouble(o2.getCreatedAt())){
                return -1;
            }else if(Double.parseDouble(o1.getCreatedAt())
                    == Double.parseDouble(o2.getCreatedAt())){
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An order whose creation time is missing or not a number goes after the others.
            return Double.compare(time(o2), time(o1));
        }
        // Reached when o1 is older.
        return 1;
    }

    /**
     * An unparseable time maps to negative infinity, the smallest double, so the reversed
     * Double.compare in the fallback puts that order last.
     */
    private static double time(Order order) {
        try {
            return Double.parseDouble(order.getCreatedAt());
        } catch (Exception e) {
            return Double.NEGATIVE_INFINITY;
        }
    }
}
