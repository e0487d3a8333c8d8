package com.youzan.mobile.biz.retail.common.base.utils;

import java.util.Calendar;

public class SystemTime {

    /**
     * A calendar set to the current time of the device, in its default time zone.
     */
    public static Calendar now() {
        return Calendar.getInstance();
    }
}
