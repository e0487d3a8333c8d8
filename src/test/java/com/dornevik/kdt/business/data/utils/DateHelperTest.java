package com.dornevik.kdt.business.data.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateHelperTest {

    private static String ymd(DateTime time) {
        return time.toString("yyyy-MM-dd");
    }

    @Test
    public void aPickedDayBecomesTheStartOfTheChosenPeriod() {
        // CalendarDay months start at 0: this is Thursday 14 March 2024
        CalendarDay thursday = CalendarDay.from(2024, 2, 14);
        assertEquals("2024-03-01", ymd(DateHelper.toDateTime(thursday, "自然月")));
        assertEquals("2024-03-11", ymd(DateHelper.toDateTime(thursday, "自然周")));
        assertEquals("2024-03-14", ymd(DateHelper.toDateTime(thursday, "自然日")));
        // a Monday and a Sunday stay in their own week
        assertEquals("2024-03-11", ymd(DateHelper.toDateTime(CalendarDay.from(2024, 2, 11), "自然周")));
        assertEquals("2024-03-11", ymd(DateHelper.toDateTime(CalendarDay.from(2024, 2, 17), "自然周")));
        // the week may start in the month before
        assertEquals("2024-02-26", ymd(DateHelper.toDateTime(CalendarDay.from(2024, 2, 1), "自然周")));
        // no day picked; an unknown period is a day
        assertNull(DateHelper.toDateTime(null, "自然月"));
        assertEquals("2024-03-14", ymd(DateHelper.toDateTime(thursday, null)));
    }

    @Test
    public void theRangeTitleNamesThePeriodAndItsFirstAndLastDay() {
        DateTime monday = new DateTime(2024, 3, 11, 10, 0);
        assertEquals("2024第11周: 03/11 - 03/17", DateHelper.formatPeriodTitle(monday, "自然周"));
        // a leap-year February ends on the 29th, a week may cross into the next month
        assertEquals("2024年2月1日: 02/01 - 02/29", DateHelper.formatPeriodTitle(new DateTime(2024, 2, 1, 0, 0), "自然月"));
        assertEquals("2023年2月1日: 02/01 - 02/28", DateHelper.formatPeriodTitle(new DateTime(2023, 2, 1, 0, 0), "自然月"));
        assertEquals("2024第9周: 02/26 - 03/03", DateHelper.formatPeriodTitle(new DateTime(2024, 2, 26, 0, 0), "自然周"));
        // the week that starts on 2024-12-30 is the first week of 2025
        assertEquals("2025第1周: 12/30 - 01/05", DateHelper.formatPeriodTitle(new DateTime(2024, 12, 30, 0, 0), "自然周"));
        assertEquals("2024-03-11", DateHelper.formatPeriodTitle(monday, "自然日"));
        assertEquals("", DateHelper.formatPeriodTitle(null, "自然日"));
    }

    @Test
    public void periodsAreSentAsCodesAndServerDatesShownInChinese() {
        assertEquals("1", DateHelper.periodToCode("自然日"));
        assertEquals("2", DateHelper.periodToCode("自然周"));
        assertEquals("3", DateHelper.periodToCode("自然月"));
        assertEquals("1", DateHelper.periodToCode(null));
        assertEquals("1", DateHelper.periodToCode("季度"));

        assertEquals("2024年3月5日", DateHelper.formatChineseDate("2024-03-05"));
        assertEquals("", DateHelper.formatChineseDate(null));
        assertEquals("", DateHelper.formatChineseDate(""));
        assertEquals("", DateHelper.formatChineseDate("05/03/2024"));
    }
}
