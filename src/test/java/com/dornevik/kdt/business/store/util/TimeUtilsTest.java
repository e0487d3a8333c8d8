/*
 * Checks TimeUtils' opening-hours rules directly, with no server or screens: the daily total of a
 * day's sections, overlap between two sections, and overlap between sections on consecutive days.
 * Sections are built as open and close times plus a flag that is 1 when a section ends on the next
 * day.
 */
package com.dornevik.kdt.business.store.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dornevik.kdt.business.store.entity.OpeningTimeSectionsEntity;
import com.dornevik.kdt.business.store.entity.TimeSectionEntity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** The checks the store's opening-hours editor runs before it saves. */
public class TimeUtilsTest {

    private static TimeSectionEntity section(String open, String close, int dayCross) {
        return new TimeSectionEntity(open, close, dayCross);
    }

    @Test
    public void aDaysSectionsMayAddUpToTwentyFourHoursCountingThoseThatEndTheNextDay() {
        // 02:00-22:00 and 22:00-02:00 (next day): 20 + 4 hours
        assertFalse(TimeUtils.exceedsDailyLimit(Arrays.asList(section("02:00", "22:00", 0), section("22:00", "02:00", 1))));
        // 01:00–22:00 is 21 hours, plus 4 from 22:00 to 02:00, making 25 hours. That is over the
        // 24 allowed, where the case above it totals exactly 24.
        assertTrue(TimeUtils.exceedsDailyLimit(Arrays.asList(section("01:00", "22:00", 0), section("22:00", "02:00", 1))));
    }

    @Test
    public void sectionsOverlapWhenTheyTouchCrossOrBothRunPastMidnight() {
        // sectionsOverlap and storeHoursOverlap are reached through the TimeUtils.Companion
        // object.
        TimeUtils.Companion utils = TimeUtils.Companion;
        // A one-hour gap between 10:00 and 11:00 leaves the two sections apart.
        assertFalse(utils.sectionsOverlap(section("08:00", "10:00", 0), section("11:00", "12:00", 0)));
        // Sections that only share the 10:00 boundary still count as overlapping.
        assertTrue(utils.sectionsOverlap(section("08:00", "10:00", 0), section("10:00", "12:00", 0)));
        assertTrue(utils.sectionsOverlap(section("09:00", "11:00", 0), section("10:00", "12:00", 0)));
        // 23:00 starts before 23:30, so the sections share half an hour before midnight.
        assertTrue(utils.sectionsOverlap(section("20:00", "23:30", 0), section("23:00", "02:00", 1)));
        // 10:00 ends long before 22:00, and the next-day part ends at 02:00, before 08:00.
        assertFalse(utils.sectionsOverlap(section("08:00", "10:00", 0), section("22:00", "02:00", 1)));
        // Both sections run past midnight and share 23:30 to 00:30.
        assertTrue(utils.sectionsOverlap(section("22:00", "01:00", 1), section("23:30", "00:30", 1)));
    }

    @Test
    public void aSectionRunningPastMidnightClashesWithTheNextDaysEarlyHoursInEitherOrder() {
        OpeningTimeSectionsEntity monday = days("周一", section("22:00", "02:00", 1));
        OpeningTimeSectionsEntity tuesday = days("周二", section("01:00", "05:00", 0));
        // Monday's section runs until 02:00 Tuesday and Tuesday's starts at 01:00, so they share
        // an hour; the next line checks that the order of arguments does not matter.
        assertTrue(TimeUtils.Companion.storeHoursOverlap(monday, tuesday));
        assertTrue(TimeUtils.Companion.storeHoursOverlap(tuesday, monday));
        // Ending at 00:30 leaves half an hour before Tuesday's 01:00 start, so the two days do not
        // clash.
        assertFalse(TimeUtils.Companion.storeHoursOverlap(days("周一", section("22:00", "00:30", 1)), tuesday));
    }

    /**
     * Builds one day's entry holding a single section.
     */
    private static OpeningTimeSectionsEntity days(String day, TimeSectionEntity section) {
        OpeningTimeSectionsEntity entity = new OpeningTimeSectionsEntity();
        entity.setWeekDays(Collections.singletonList(day));
        entity.setTimeSections(Collections.singletonList(section));
        return entity;
    }
}
