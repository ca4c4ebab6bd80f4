package com.calvatro.dataex.model.jzt.mdt.vo;

/**
 * Empty type with no fields; it is used only as the element type of OrderVO's item list.
 */
public class OrderItemVO {
}
