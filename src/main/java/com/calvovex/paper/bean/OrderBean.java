/*
 * Carries a list of OrderModel entries through a plain getter and setter.
 */
package com.calvovex.paper.bean;

import java.util.List;

public class OrderBean {
    private List<OrderModel> mode;

    public List<OrderModel> getMode() {
        return mode;
    }

    public void setMode(List<OrderModel> mode) {
        this.mode = mode;
    }
}
