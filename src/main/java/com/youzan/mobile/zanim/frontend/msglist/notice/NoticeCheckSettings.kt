/*
 * Stores the notice-check flags and the last dialog reminder time in one private SharedPreferences
 * file. Each setter writes one boolean key through apply(), which writes asynchronously. Each
 * getter reads the same key and returns false if it was never written. recordDialogRemind and
 * isDialogRemindExpired together limit the reminder dialog to once per seven days, with both times
 * measured in seconds.
 */
package com.youzan.mobile.zanim.frontend.msglist.notice

import android.content.Context

object NoticeCheckSettings {
    /**
     * Every accessor here names the same preferences file, so renaming it in one place would split
     * the data.
     */
    fun setAutoEnd(context: Context, value: Boolean) {
        context.getSharedPreferences("zanim_notice_check_setting", Context.MODE_PRIVATE)
                .edit().putBoolean("notice_check_auto_end", value)
                .apply()
    }

    fun setIgnoreBattery(context: Context, value: Boolean) {
        context.getSharedPreferences("zanim_notice_check_setting", Context.MODE_PRIVATE)
                .edit().putBoolean("notice_ignore_battery", value)
                .apply()
    }

    fun setRunInBackground(context: Context, value: Boolean) {
        context.getSharedPreferences("zanim_notice_check_setting", Context.MODE_PRIVATE)
                .edit().putBoolean("notice_check_run_background", value)
                .apply()
    }

    fun setVoice(context: Context, value: Boolean) {
        context.getSharedPreferences("zanim_notice_check_setting", Context.MODE_PRIVATE)
                .edit().putBoolean("notice_check_voice", value)
                .apply()
    }

    /**
     * A flag that was never set reads as false, the same as an explicit false.
     */
    fun isAutoEnd(context: Context): Boolean {
        return context.getSharedPreferences("zanim_notice_check_setting", Context.MODE_PRIVATE)
                .getBoolean("notice_check_auto_end", false)
    }

    fun isIgnoreBattery(context: Context): Boolean {
        return context.getSharedPreferences("zanim_notice_check_setting", Context.MODE_PRIVATE)
                .getBoolean("notice_ignore_battery", false)
    }

    fun isRunInBackground(context: Context): Boolean {
        return context.getSharedPreferences("zanim_notice_check_setting", Context.MODE_PRIVATE)
                .getBoolean("notice_check_run_background", false)
    }

    fun isVoice(context: Context): Boolean {
        return context.getSharedPreferences("zanim_notice_check_setting", Context.MODE_PRIVATE)
                .getBoolean("notice_check_voice", false)
    }

    /**
     * The time is stored in seconds rather than milliseconds, which matches the unit that
     * isDialogRemindExpired compares against.
     */
    fun recordDialogRemind(context: Context) {
        context.getSharedPreferences("zanim_notice_check_setting", Context.MODE_PRIVATE)
                .edit().putLong("notice_check_dialog_remind", System.currentTimeMillis() / 1000)
                .apply()
    }

    fun isDialogRemindExpired(context: Context): Boolean {
        // With no recorded reminder the default is 0, so the difference is the whole epoch time
        // and the check reports expired.
        val timestamp = context.getSharedPreferences("zanim_notice_check_setting", Context.MODE_PRIVATE)
                .getLong("notice_check_dialog_remind", 0L)
        // The limit is 7*24*3600 = 604800 seconds. For a reminder recorded at 1000, a current time
        // of 605801 gives 604801, which returns true. A current time of 605800 gives exactly
        // 604800, which returns false.
        return System.currentTimeMillis() / 1000 - timestamp > 7 * 24 * 3600
    }

}
