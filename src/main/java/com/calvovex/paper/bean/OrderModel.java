package com.calvovex.paper.bean;

/**
 * An entry of OrderBean's list.
 */
public class OrderModel {
}
