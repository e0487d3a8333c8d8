/*
 * A builder: input() or inputDialog() returns an InputDialog whose setters store values and return
 * it for chaining, and show() turns them into a MaterialDialog. Because auto-dismiss is off,
 * cancel closes the dialog explicitly. OK only reaches the callback, or closes the dialog when no
 * callback is set.
 */
package com.youzan.mobile.biz.wsc.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.InputType;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

/**
 * Input dialogs of the goods pages: a title, an optional message, one input field with a hint
 * and a prefilled text, OK and cancel. The callback gets the typed text on OK and decides itself
 * whether to dismiss the dialog (out-of-range input keeps it open).
 */
public class ZanDialog {

    /**
     * Each call starts a fresh builder; nothing is shown until show().
     */
    public static InputDialog input(Context context) {
        return new InputDialog(context);
    }

    /** Same as {@link #input(Context)}. */
    public static InputDialog inputDialog(Context context) {
        return input(context);
    }

    public interface InputCallback {
        void onInput(@NonNull MaterialDialog dialog, String input);
    }

    public static class InputDialog {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence hint;
        private CharSequence prefill;
        private int inputType = InputType.TYPE_CLASS_TEXT;
        private boolean allowEmptyInput = false;
        private InputCallback callback;

        InputDialog(Context context) {
            this.context = context;
        }

        public InputDialog title(@StringRes int titleRes) {
            // The string is resolved at once with the stored context.
            this.title = context.getString(titleRes);
            return this;
        }

        public InputDialog title(CharSequence title) {
            this.title = title;
            return this;
        }

        public InputDialog content(@StringRes int contentRes) {
            this.content = context.getString(contentRes);
            return this;
        }

        public InputDialog content(CharSequence content) {
            this.content = content;
            return this;
        }

        public InputDialog hint(CharSequence hint) {
            this.hint = hint;
            return this;
        }

        public InputDialog prefill(CharSequence prefill) {
            this.prefill = prefill;
            return this;
        }

        /** Digits with a decimal point, e.g. prices and weights. */
        public InputDialog decimalInput() {
            // No sign flag is set, so a minus sign cannot be typed.
            this.inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            return this;
        }

        /** Whole numbers only, e.g. stock. */
        public InputDialog numberInput() {
            this.inputType = InputType.TYPE_CLASS_NUMBER;
            return this;
        }

        /**
         * Restores the default plain-text type after another input type was chosen.
         */
        public InputDialog textInput() {
            this.inputType = InputType.TYPE_CLASS_TEXT;
            return this;
        }

        /** When false (the default) the OK button stays disabled while the field is empty. */
        public InputDialog allowEmptyInput(boolean allowEmptyInput) {
            this.allowEmptyInput = allowEmptyInput;
            return this;
        }

        /**
         * Replaces any earlier callback; with null, OK simply closes the dialog.
         */
        public InputDialog callback(InputCallback callback) {
            this.callback = callback;
            return this;
        }

        /** Same as {@link #callback(InputCallback)}. */
        public InputDialog onInput(InputCallback callback) {
            return callback(callback);
        }

        /**
         * Each call builds a new dialog from the current settings, so one builder can show
         * several.
         */
        public MaterialDialog show() {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                    .theme(Theme.LIGHT)
                    .autoDismiss(false)
                    .positiveText(android.R.string.ok)
                    .negativeText(android.R.string.cancel)
                    .inputType(inputType)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Needed because autoDismiss(false) keeps the buttons from closing the
                            // dialog on their own.
                            dialog.dismiss();
                        }
                    })
                    .input(hint, prefill, allowEmptyInput, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                            if (callback != null) {
                                // Null becomes empty and the text is trimmed, so "  12 " arrives
                                // as "12". Spaces alone arrive as "" even when empty input is not
                                // allowed, since the field itself was not empty.
                                callback.onInput(dialog, input == null ? "" : input.toString().trim());
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
            // Left unset when null, so MaterialDialog shows no title.
            if (title != null) {
                builder.title(title);
            }
            // An empty message is skipped as well as a null one.
            if (content != null && content.length() > 0) {
                builder.content(content);
            }
            // Returns the shown dialog so the caller can keep and dismiss it.
            return builder.show();
        }
    }
}
