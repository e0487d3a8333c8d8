/*
 * Parses "HH:mm" clock strings and uses them to check a store's opening hours: whether one day's
 * sections add up to more than a day, whether two sections overlap, and whether midnight-crossing
 * sections of neighbouring weekday groups run into each other. A section whose dayCross is 1
 * closes on the next day, so its closeTime is read as a clock time of the following morning. Clock
 * strings are parsed to Date values on a single reference day, so comparing them with before,
 * after and equals orders them by time of day. Missing or unparsable times in the overlap checks
 * end in a thrown NullPointerException rather than a false result.
 */
package com.dornevik.kdt.business.store.util

import com.dornevik.kdt.business.store.entity.OpeningTimeSectionsEntity
import com.dornevik.kdt.business.store.entity.TimeSectionEntity
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class TimeUtils {

    companion object {

        @JvmStatic
        fun parseTime(str: String): Date? {
            val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
            try {
                val date = sdf.parse(str)
                return date
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        }

        /**
         * 判断单天时间段列表的总时长是否超过一天
         */
        @JvmStatic
        fun exceedsDailyLimit(times: List<TimeSectionEntity>): Boolean {
            if (times.isEmpty()) {
                return false
            }

            // Sections with isTip set are skipped; each other section adds its length in minutes,
            // and a crossing section gets 24 added to its closing hour. For example 22:00–06:00
            // with dayCross 1 gives (30*60 + 0) - (22*60 + 0) = 480, and the result is true only
            // once the sum passes 1440.
            val minutesInDay = 60 * 24
            var sum = 0
            for (t in times) {
                if (t.isTip) {
                    continue
                }

                val start = splitClock(t.openTime)
                val end = splitClock(t.closeTime)
                val dayCross = t.dayCross
                val minutes = start[0] * 60 + start[1]
                val end_hour = if (dayCross == 1) end[0] + 24 else end[0]
                val amount = end_hour * 60 + end[1] - minutes
                sum += amount
            }
            return sum > minutesInDay
        }

        /**
         * Returns an empty list unless the string has exactly one colon, and Integer.valueOf
         * throws NumberFormatException on a part that is not a number; exceedsDailyLimit indexes
         * the result directly.
         */
        fun splitClock(date: String): List<Int> {
            val clock = date.split(":")
            val result = ArrayList<Int>()
            if (clock.size == 2) {
                for (s in clock) {
                    result.add(Integer.valueOf(s))
                }
            }
            return result
        }

        /**
         * 判断两个时间段是否重叠
         */
        fun sectionsOverlap(firstEntity: TimeSectionEntity, SecondEntity: TimeSectionEntity): Boolean {
            val start1 = parseTime(firstEntity.openTime)
            val end1 = parseTime(firstEntity.closeTime)
            val dayCross1 = firstEntity.dayCross
            val start2 = parseTime(SecondEntity.openTime)
            val end2 = parseTime(SecondEntity.closeTime)
            val dayCross2 = SecondEntity.dayCross
            // Both sections run past midnight, so each covers the moment of midnight and they must
            // meet.
            if (dayCross1 == 1 && dayCross2 == 1) {
                // 两个时间段都跨天必重叠
                return true
            }
            if (start1 == null) {
                throw NullPointerException()
            } else if (start1 == start2 || start1 == end2 || end1 == start2 || end1 == end2) {
                return true
            } else if (start1.after(start2)) {
                // Here the first section starts later than the second; a crossing second section
                // runs from its start on into the next day and so contains start1.
                if (dayCross2 == 1) {
                    return true
                } else if (dayCross1 == 1) {
                    // A crossing first section overlaps if it starts before the second one ends,
                    // or if its next-morning end is after the second section's start.
                    if (start1.before(end2)) {
                        return true
                    } else if (end1 == null) {
                        throw NullPointerException()
                    } else if (end1.after(start2)) {
                        return true
                    } else {
                        return false
                    }
                } else if (start1.before(end2)) {
                    return true
                }
                return false
            } else {
                // start1 在 start2 之前
                if (dayCross1 == 1) {
                    return true
                } else if (dayCross2 == 1){
                    // A crossing second section overlaps if its next-morning end is after start1,
                    // or if the first section ends after start2 begins. For example 08:00–12:00
                    // and 11:00–14:00 reach the last branch and give true, since 12:00 is after
                    // 11:00.
                    if (end2 == null) {
                        throw NullPointerException()
                    } else if (end2.after(start1)) {
                        return true
                    } else if (end1 == null) {
                        throw NullPointerException()
                    } else if (end1.after(start2)) {
                        return true
                    } else {
                        return false
                    }
                } else if (end1 == null) {
                    throw NullPointerException()
                } else if (end1.after(start2)) {
                    return true
                }
                return false
            }
        }

        private fun toWeekNumber(day: String): Int {
            // Maps the labels 周一 to 周日 onto 1 to 7, Monday to Sunday, and any other string onto 0.
            return when (day) {
                "周一" -> 1
                "周二" -> 2
                "周三" -> 3
                "周四" -> 4
                "周五" -> 5
                "周六" -> 6
                "周日" -> 7
                else -> 0
            }
        }

        // 返回 0 表示两组星期不相邻，否则返回 1 或 2 表示相邻的方向
        private fun compareWeekDays(days1: List<String>?, days2: List<String>?): Int {
            // A missing or empty day list counts as not adjacent.
            if (days1 == null || days1.isEmpty() || days2 == null || days2.isEmpty()) {
                return 0
            }

            for (day1 in days1) {
                val weekday1 = toWeekNumber(day1)
                for (day2 in days2) {
                    // The modulo handles the wrap from Sunday to Monday: with days1 [周一] and days2
                    // [周日], 1 - 1 is not 7, but (7 + 1) % 7 is 1, so the result is 1.
                    if (weekday1 - 1 == toWeekNumber(day2) || (toWeekNumber(day2) + 1)%7 == weekday1) {
                        // 1 means some day in days2 comes right before a day in days1. 2 means one
                        // comes right after. Only the first matching pair decides the result.
                        return 1
                    } else if (weekday1 + 1 == toWeekNumber(day2) || (weekday1 + 1)%7 == toWeekNumber(day2)) {
                        return 2
                    }
                }
            }
            return 0
        }

        /**
         * 判断两个营业时间配置中相邻日期的跨天时间段是否重叠
         */
        fun storeHoursOverlap(store1: OpeningTimeSectionsEntity?, store2: OpeningTimeSectionsEntity?): Boolean {
            if (store1 == null || store2 == null) {
                return false
            }

            // The direction decides which store's sections are read as running past midnight into
            // the other store's following day.
            val order = compareWeekDays(store1.weekDays, store2.weekDays)

            if (order == 0) {
                return false
            }

            val times1 = store1.timeSections
            val times2 = store2.timeSections

            // A store with no sections cannot overlap, even when the days are adjacent.
            if (times1 == null || times1.size == 0 || times2 == null || times2.size == 0) {
                return false
            }

            for (time1 in times1) {
                for (time2 in times2) {
                    // When days2 comes right before days1, only sections of store2 that cross midnight can
                    // reach into the opening hours of store1. Whether time2 is on store1's next
                    // day depends on the direction returned by compareWeekDays.
                    if (order == 1) {
                        if (time2.dayCross == 0) {
                            continue
                        }
                        val endClock = parseTime(time2.closeTime) ?: throw NullPointerException()
                        // The crossing section's next-morning close is compared with the other
                        // store's opening, and equal times count as overlap. For example store2 on
                        // 周日 with 20:00–02:00 and store1 on 周一 opening at 01:00 gives true.
                        if (endClock.after(parseTime(time1.openTime)) || parseTime(time2.closeTime) == parseTime(time1.openTime)) {
                            return true
                        }
                    } else {
                        // The mirror case: store1's crossing sections are checked against the
                        // openings of store2 on the following day.
                        if (time1.dayCross == 0) {
                            continue
                        }
                        val endClock = parseTime(time1.closeTime) ?: throw NullPointerException()
                        if (endClock.after(parseTime(time2.openTime)) || parseTime(time1.closeTime) == parseTime(time2.openTime)) {
                            return true
                        }
                    }
                }
            }
            return false
        }

    }
}
