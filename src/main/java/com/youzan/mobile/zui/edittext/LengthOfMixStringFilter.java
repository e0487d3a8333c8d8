/*
 * An InputFilter that limits text by width, counting each char below 128 as one and every other
 * char as two, against maxLength. filter first measures the existing text, skipping the range
 * being replaced. It then admits chars from source until the limit is passed, and calls
 * showMaxLengthToast whenever input is cut. That toast's show call goes through
 * ToastAspect.handleToastText wrapped in a LengthOfMixStringFilter$ShowToastClosure. The closure's
 * run calls showToast. The static join point it uses is built once in the static initializer.
 */
package com.youzan.mobile.zui.edittext;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;
import com.youzan.mobile.zui.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 *  英文1位, 中文两位 的混合输入 过滤
 *
 */
public class LengthOfMixStringFilter implements InputFilter {
    private static JoinPoint.StaticPart showToastJoinPoint = null;

    private Context context;

    //最大长度
    private int maxLength;

    static {
        // Runs once at class load, so showToastJoinPoint is set before any filter can show a
        // toast.
        initJoinPoints();
    }

    public LengthOfMixStringFilter(Context context, int maxLength) {
        this.context = context;
        this.maxLength = maxLength;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("LengthOfMixStringFilter.java", LengthOfMixStringFilter.class);
        showToastJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 70);
    }

    private void showMaxLengthToast() {
        try {
            // Both widths go into the message; for example, maxLength 20 gives 10 and 20.
            String toastContent =
                    String.format(context.getString(R.string.edit_max_length_error), maxLength / 2, maxLength);
            Toast toast = Toast.makeText(context, toastContent, Toast.LENGTH_SHORT);
            JoinPoint joinPoint = Factory.makeJP(showToastJoinPoint, this, toast);
            ToastAspect.aspectOf().handleToastText(
                    new LengthOfMixStringFilter$ShowToastClosure(new Object[]{this, toast, joinPoint})
                            .linkClosureAndJoinPoint(4112));
        } catch (Throwable throwable) {
            // Any Throwable, checked ones included, leaves this method unchanged instead of being
            // wrapped.
            throw rethrow(throwable);
        }
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
            int dend) {
        int stringWidthCount = 0;

        // Measures the current text outside the range being replaced, and stops once the width
        // passes maxLength.
        for (int j = 0; stringWidthCount <= maxLength && j < dest.length(); j++) {
            // Chars in [dstart, dend) are about to be replaced by source, so they do not count
            // toward the width.
            if (j >= dstart && j < dend) {
                continue;
            } else if (dest.charAt(j) < 128) {
                stringWidthCount++;
            } else {
                stringWidthCount += 2;
            }
        }

        // Existing text is already over the limit, so the returned replacement is empty.
        if (stringWidthCount > maxLength) {
            showMaxLengthToast();
            // Returning an empty string rejects the whole insertion, and the text already in the
            // field stays as it is.
            return "";
        }

        int newLen = 0;
        // Example with maxLength 5 and existing width 2: source "中c" reaches 4 then 5, ends at 5
        // and is accepted whole; source "中中" reaches 4 then 6, so the loop stops with newLen 2.
        for (int i = 0; stringWidthCount <= maxLength && i < source.length(); i++) {
            if (source.charAt(i) < 128) {
                stringWidthCount++;
            } else {
                stringWidthCount += 2;
            }
            newLen = i + 1;
        }

        if (stringWidthCount > maxLength) {
            // Only the last admitted char can have pushed the width over, because the loop stops
            // right after it; dropping it turns the "中中" example into "中".
            newLen = newLen - 1;
            showMaxLengthToast();
        }

        return source.subSequence(0, newLen);
    }

    static final void showToast(LengthOfMixStringFilter filter, Toast toast, JoinPoint joinPoint) {
        toast.show();
    }

    /**
     * The unchecked cast to T lets any Throwable leave without a throws clause; callers write
     * throw rethrow(...) so the statement still ends their control flow.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
