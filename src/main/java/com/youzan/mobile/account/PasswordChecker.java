package com.youzan.mobile.account;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * Password format rule of the account module: at least one letter and one digit, made only of
 * letters, digits and printable ASCII symbols.
 */
public class PasswordChecker {

    private static final Pattern ALLOWED = Pattern.compile("^[\\x21-\\x7E]+$");
    private static final Pattern LETTER = Pattern.compile("[a-zA-Z]");
    private static final Pattern DIGIT = Pattern.compile("[0-9]");

    /**
     * @param showTips when true, a failed check shows the format message as a toast
     * @return true when the password has the allowed form
     */
    public static boolean check(Context context, String password, boolean showTips) {
        boolean valid = !TextUtils.isEmpty(password)
                && ALLOWED.matcher(password).matches()
                && LETTER.matcher(password).find()
                && DIGIT.matcher(password).find();
        if (!valid && showTips && context != null) {
            Toast.makeText(context, R.string.zanaccount_password_format_invalid, Toast.LENGTH_SHORT).show();
        }
        return valid;
    }
}
