/*
 * Models a time-limited discount activity read by Gson, with its name, description, shop id,
 * state, timestamps and a PeriodBean that describes when in a day, week or month it runs.
 * PeriodBean.available reads the current time once, checks today's date against days for the
 * monthly and weekly types, then checks the time of day against the two-entry times window. That
 * check uses only the period; start_at, end_at and state on the outer object are not consulted by
 * it.
 */
package com.youzan.mobile.biz.retail.http.dto;

import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.biz.retail.common.base.utils.SystemTime;

import java.util.Calendar;
import java.util.List;

/**
 * TLD = TimeLimitedDiscount, 限时打折活动
 */
@Keep
public class TLDActivityDTO {

    private long created_at;
    private String desc;
    private long end_at;
    private long id;
    @SerializedName(value = "kdt_id")
    private long kdtId;
    private String name;
    private PeriodBean period;
    private long start_at;
    private int state;
    private long updated_at;

    public long getCreated_at() {
        return created_at;
    }

    public String getDesc() {
        return desc;
    }

    public long getEnd_at() {
        return end_at;
    }

    public long getId() {
        return id;
    }

    public long getKdtId() {
        return kdtId;
    }

    public String getName() {
        return name;
    }

    public PeriodBean getPeriod() {
        return period;
    }

    public long getStart_at() {
        return start_at;
    }

    public int getState() {
        return state;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEnd_at(long end_at) {
        this.end_at = end_at;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setKdtId(long kdt_id) {
        this.kdtId = kdt_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPeriod(PeriodBean period) {
        this.period = period;
    }

    public void setStart_at(long start_at) {
        this.start_at = start_at;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    @Keep
    public static class PeriodBean {
        // 0: 每天；1：每月；2：每周
        private final static int TYPE_DAILY = 0;
        private final static int TYPE_MONTHLY = 1;
        private final static int TYPE_WEEKLY = 2;

        private static final String TAG = "TimeLimitedPeriod";

        /**
         * times : 起止时间，如 ["17:44:53","17:44:53"]
         * type : 0
         * days : 每周类型下为星期几（0 为星期日），每月类型下为一个月内的第几天
         */

        private List<String> times;
        private int type;
        private List<Integer> days;

        /**
         * @param time HH:mm:ss的格式，分和秒可省略
         * @param field Calendar.HOUR_OF_DAY | Calendar.MINUTE | Calendar.SECOND
         * @return 对应字段的值
         * @throws NumberFormatException time 为空、无法解析或 field 不支持时
         */
        private static int getTimeField(String time, int field) throws NumberFormatException {
            // Rejecting null here turns it into a NumberFormatException, the only exception
            // isTimeAvailable catches; null would otherwise fail inside split.
            if (TextUtils.isEmpty(time)) throw new NumberFormatException("illegal time: " + time);
            final String[] split = time.split(":");

            switch (field) {
                case Calendar.HOUR_OF_DAY:
                    return Integer.parseInt(split[0]);
                case Calendar.MINUTE:
                    // A missing part reads as 0, so "08:30" gives hour 8, minute 30, second 0; a
                    // part that is present but not numeric still makes parseInt throw.
                    try {
                        return Integer.parseInt(split[1]);
                    } catch (IndexOutOfBoundsException e) {
                        return 0;
                    }
                case Calendar.SECOND:
                    try {
                        return Integer.parseInt(split[2]);
                    } catch (IndexOutOfBoundsException e) {
                        return 0;
                    }
                default:
                    throw new NumberFormatException("unsupported field:" + field);
            }
        }

        private boolean isTimeAvailable(int hour, int min, int sec) {
            // Any list other than exactly two entries, including null, logs an error and makes the
            // period unavailable.
            if (times != null && times.size() == 2) {
                // Times become seconds since midnight and both ends are inclusive: for times
                // ["09:00:00","18:30"], from is 32400 and to is 66600, so 12:00:00 (43200) and
                // exactly 18:30:00 both match. A window whose end is earlier than its start
                // matches no time.
                long nowSecs = hour * 60 * 60 + min * 60 + sec;
                try {
                    long fromSecs = getTimeField(times.get(0), Calendar.HOUR_OF_DAY) * 60 * 60 +
                            getTimeField(times.get(0), Calendar.MINUTE) * 60 +
                            getTimeField(times.get(0), Calendar.SECOND);

                    int toSecsM = getTimeField(times.get(1), Calendar.HOUR_OF_DAY) * 60 * 60 +
                            getTimeField(times.get(1), Calendar.MINUTE) * 60;
                    int toSecsS = getTimeField(times.get(1), Calendar.SECOND);
                    long toSecs = toSecsM + toSecsS;
                    return fromSecs <= nowSecs && toSecs >= nowSecs;
                } catch (NumberFormatException e) {
                    Log.e(TAG, "failed to parse time", e);
                    return false;
                }
            } else {
                // The fresh RuntimeException is passed only so the log carries the caller's stack
                // trace.
                Log.e(TAG, "error times: " + times, new RuntimeException());
                return false;
            }

        }

        /**
         * 计算活动现在是否可用
         */
        public boolean available() {
            // SystemTime.now() is taken once, so all fields come from the same instant.
            final Calendar instance = SystemTime.now();
            int second = instance.get(Calendar.SECOND);
            int min = instance.get(Calendar.MINUTE);
            int hour = instance.get(Calendar.HOUR_OF_DAY);

            switch (type) {
                case TYPE_DAILY:
                    return isTimeAvailable(hour, min, second);
                case TYPE_MONTHLY: {
                    // Calendar.DATE is the day of the month, 1 to 31, compared directly with the
                    // entries in days.
                    return days != null && days.contains(instance.get(Calendar.DATE)) && isTimeAvailable(hour, min, second);
                }
                case TYPE_WEEKLY: {
                    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1
                    // matches the days convention where 0 is Sunday; a Wednesday gives 4 - 1 = 3.
                    return days != null && days.contains(instance.get(Calendar.DAY_OF_WEEK) - 1) && isTimeAvailable(hour, min, second);
                }

                // Any type other than 0, 1 or 2 logs an error and counts as unavailable.
                default:
                    Log.e(TAG, "unknown type: " + type, new RuntimeException());
                    return false;
            }
        }

        public List<Integer> getDays() {
            return days;
        }

        public List<String> getTimes() {
            return times;
        }

        public int getType() {
            return type;
        }

        public void setDays(List<Integer> days) {
            this.days = days;
        }

        public void setTimes(List<String> times) {
            this.times = times;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
