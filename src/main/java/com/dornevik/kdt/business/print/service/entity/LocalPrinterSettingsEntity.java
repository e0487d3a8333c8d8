/*
 * Serializable local settings for automatic printing: the number of copies and the chosen ticket
 * format.
 */
package com.dornevik.kdt.business.print.service.entity;

import com.dornevik.kdt.business.print.service.TicketFormatSetting;

import java.io.Serializable;

/** 自动打印的本地设置 **/
public class LocalPrinterSettingsEntity implements Serializable {
    public int printCount;
    public TicketFormatSetting ticketFormatSetting;

    /**
     * Defaults to one copy; ticketFormatSetting stays null until it is assigned.
     */
    public LocalPrinterSettingsEntity() {
        printCount = 1;
    }
}
