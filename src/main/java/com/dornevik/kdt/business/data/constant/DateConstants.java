/*
 * Groups date-related constants under two nested interfaces that declare no members.
 */
package com.dornevik.kdt.business.data.constant;

/**
 * description：日期相关常量
 */
public interface DateConstants {
    public interface CALENDAR_MODE{
    }

    public interface REQUEST_DATE_TYPE{
    }

}
