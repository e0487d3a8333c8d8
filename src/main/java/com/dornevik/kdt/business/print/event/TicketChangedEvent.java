package com.dornevik.kdt.business.print.event;

/** 当小票数据被修改时出发 **/
public class TicketChangedEvent {
}
