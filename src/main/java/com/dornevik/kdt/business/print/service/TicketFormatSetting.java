/*
 * Serializable ticket name setting: a numeric id paired with its display name.
 */
package com.dornevik.kdt.business.print.service;

import java.io.Serializable;

/**
 * 小票名称设置
 */

public class TicketFormatSetting implements Serializable {
    public long id;
    public String name;
}
