package com.dornevik.kdt.business.print.service.entity;

/**
 * 订单中的状态集合
 */
public class OrderStatus {

}
