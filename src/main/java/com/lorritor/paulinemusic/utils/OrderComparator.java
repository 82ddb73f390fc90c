package com.lorritor.paulinemusic.utils;

import com.lorritor.paulinemusic.bean.Order;

import java.util.Comparator;

/**
 * Sorts newest first by createdAt parsed as a number.
 */
public class OrderComparator implements Comparator<Order> {

    public static final String TAG = "OrderDateComparator";

    @Override
    public int compare(Order o1, Order o2) {
        try {
            if (Double.parseDouble(o1.getCreatedAt())
                    > Double.parseDouble(o2.getCreatedAt())){
                return -1;
            }else if(Double.parseDouble(o1.getCreatedAt())
                    == Double.parseDouble(o2.getCreatedAt())){
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when o1 is older, or when parsing either value throws.
        return 1;
    }
}
