package com.dornevik.kdt.business.verification.ui;

import com.dornevik.kdt.business.verification.remote.response.OperatorItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared texts of the verification record rows: when and by whom a code was verified.
 */
final class VerifyRecordFormat {

    private VerifyRecordFormat() {
    }

    static String time(long millis) {
        if (millis <= 0) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    static String operator(OperatorItem operator) {
        if (operator == null) {
            return "";
        }
        String name = operator.getOperatorName();
        return "核销员: " + (name == null || name.isEmpty() ? operator.getOperatorPhone() : name);
    }

    /**
     * The start of the picked day, or 0 (no lower bound) when no day was picked.
     */
    static long startTime(long selectedDate) {
        return selectedDate > 0 ? selectedDate : 0L;
    }
}
