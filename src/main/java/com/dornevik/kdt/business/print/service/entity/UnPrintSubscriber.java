package com.dornevik.kdt.business.print.service.entity;

/**
 * 需要打印补偿的activity和fragment需要实现此接口
 */
public interface UnPrintSubscriber {

}
