/*
 * Builds MaterialDialog instances through small fluent wrappers. Static factories return an alert,
 * action or list wrapper; its setters store texts and callbacks and return the wrapper, and
 * build() turns them into a dialog. Each build() starts from one shared styled builder, applies
 * its own settings and calls show(), so the returned dialog is already on screen. Because the
 * shared builder turns off auto-dismiss, each button or item handler dismisses the dialog itself
 * before it calls the user callback. InputDialog only carries a callback, which
 * InputDialogCallback reads.
 */
package com.dornevik.kdt.medium.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dornevik.kdt.medium.R;

import java.util.ArrayList;
import java.util.List;

public class ZanDialog {
    /**
     * create a new dialog with action ability
     * @param context the context
     * @return the dialog
     */
    public static ActionDialog createActionDialog(Context context) {
        return new ActionDialog(context);
    }

    /**
     * create a new alert dialog
     * @param context the context
     * @return the dialog
     */
    public static AlertDialog createAlertDialog(Context context) {
        return new AlertDialog(context);
    }


    /**
     * create a new list dialog
     * @return the dialog
     */
    public static ListDialog createListDialog(Context context) {
        return new ListDialog(context);
    }

    /**
     * Sets the common look for every dialog: light theme, shared title, content and button
     * colours, not cancelable and no auto-dismiss. Each build() later applies its own cancelable
     * flag, and that later call replaces the default set here.
     */
    private static MaterialDialog.Builder newStyledBuilder(Context context) {
        return new MaterialDialog.Builder(context)
                .titleColorRes(R.color.light_black_color)
                .contentColorRes(R.color.light_black_color)
                .theme(Theme.LIGHT)
                .positiveColorRes(R.color.item_text)
                .negativeColorRes(R.color.item_text)
                .neutralColorRes(R.color.item_text)
                .cancelable(false)
                .autoDismiss(false);
    }

    /**
     * Single-button dialog; without setters it shows the R.string.know button, an empty title and
     * no message.
     */
    public static class AlertDialog {
        private Context context;
        private boolean cancelable;
        private PositiveCallback positiveCallback;
        private String title;
        private String message;
        private String positiveText;


        AlertDialog(Context context) {
            this.context = context;
            this.positiveText = this.context.getResources().getString(R.string.know);
            this.title = "";
            this.cancelable = false;
        }

        public AlertDialog setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public AlertDialog setTitle(String title) {
            this.title = title;
            return this;
        }

        public AlertDialog setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Looks the text up at once, so the context must be able to resolve the resource when this
         * is called.
         */
        public AlertDialog setMessage(@StringRes int messageRes) {
            this.message = context.getResources().getString(messageRes);
            return this;
        }

        public AlertDialog setPositiveTextRes(@StringRes int positiveRes) {
            this.positiveText = this.context.getResources().getString(positiveRes);
            return this;
        }

        public AlertDialog setTitleRes(@StringRes int titleRes) {
            this.title = this.context.getResources().getString(titleRes);
            return this;
        }

        /**
         * Optional; when it is null, the button only closes the dialog.
         */
        public AlertDialog setPositiveCallback(PositiveCallback positiveCallback) {
            this.positiveCallback = positiveCallback;
            return this;
        }

        public AlertDialog setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }


        public MaterialDialog build() {
            // Wired to the positive button only, so the action is not checked.
            MaterialDialog.SingleButtonCallback callback = new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                    if (positiveCallback != null) {
                        positiveCallback.onPositive();
                    }
                }
            };

            // The cancelable value here replaces the false set by newStyledBuilder().
            MaterialDialog.Builder builder = ZanDialog.newStyledBuilder(context)
                    .positiveText(positiveText)
                    .title(title)
                    .onPositive(callback)
                    .cancelable(cancelable);
            // As in ActionDialog, an empty message adds no content area.
            if (message != null && message.length() > 0) {
                builder.content(message);
            }
            // show() builds and displays the dialog in one step, so the caller gets a visible
            // dialog that it may dismiss.
            return builder.show();
        }
    }

    /**
     * Two-button dialog with ok and cancel defaults, an empty title and message, and no callbacks
     * until they are set.
     */
    public static class ActionDialog {
        private String negativeText;
        private String title;
        private String positiveText;
        private String message;
        private Context context;
        private PositiveCallback positiveCallback;
        private NegativeCallback negativeCallback;
        private boolean cancelable;

        ActionDialog(Context context) {
            this.context = context;
            this.message = "";
            this.title = "";
            this.positiveText = this.context.getResources().getString(R.string.ok);
            this.negativeText = this.context.getResources().getString(R.string.cancel);
            this.cancelable = false;
            positiveCallback = null;
            negativeCallback = null;
        }

        public ActionDialog setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public ActionDialog setMessageRes(@StringRes int messageRes) {
            this.message = context.getResources().getString(messageRes);
            return this;
        }

        public ActionDialog setMessage(String message) {
            this.message = message;
            return this;
        }

        public ActionDialog setTitle(String title) {
            this.title = title;
            return this;
        }

        public ActionDialog setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public ActionDialog setPositiveTextRes(@StringRes int positiveTextRes) {
            this.positiveText = context.getResources().getString(positiveTextRes);
            return this;
        }

        public ActionDialog setTitleRes(@StringRes int titleRes) {
            this.title = context.getResources().getString(titleRes);
            return this;
        }

        public ActionDialog setNegativeTextRes(@StringRes int negativeTextRes) {
            this.negativeText = context.getResources().getString(negativeTextRes);
            return this;
        }

        public ActionDialog setPositiveCallback(PositiveCallback positiveDialogCallback) {
            this.positiveCallback = positiveDialogCallback;
            return this;
        }

        public ActionDialog setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public MaterialDialog build() {
            // One handler serves both buttons and branches on the action; each callback runs only
            // after dismiss() and only if it is set.
            MaterialDialog.SingleButtonCallback callback = new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                    dialog.dismiss();
                    if (action == DialogAction.POSITIVE) {
                        if (positiveCallback != null) {
                            positiveCallback.onPositive();
                        }
                    } else if (action == DialogAction.NEGATIVE) {
                        if (negativeCallback != null) {
                            negativeCallback.onNegative();
                        }
                    }
                }
            };

            MaterialDialog.Builder builder = ZanDialog.newStyledBuilder(context)
                    .positiveText(positiveText)
                    .negativeText(negativeText)
                    .title(title)
                    .onPositive(callback)
                    .onNegative(callback)
                    .cancelable(cancelable);
            // The default message is an empty string, so an ActionDialog with no message shows
            // only the title and the buttons.
            if (message != null && message.length() > 0) {
                builder.content(message);
            }

            return builder.show();
        }
    }

    /**
     * Called after the positive button has closed the dialog.
     */
    public interface PositiveCallback {
        void onPositive();
    }

    /**
     * Called after the negative button has closed the dialog.
     */
    public interface NegativeCallback {
        void onNegative();
    }


    // input type dialog
    public static class InputDialog {
        /**
         * Package-private so that InputDialogCallback in this package can read it; when it is
         * null, the input is dropped after the dialog closes.
         */
        InputCallback callback;
    }

    /**
     * Receives the typed text already converted to a String.
     */
    public interface InputCallback {
        void onInput(String input);
    }


    // list type dialog
    public static class ListDialog {
        private Context context;
        private String title;
        /**
         * Items accumulate across addItems() calls; their order is kept and duplicates are not
         * removed.
         */
        private ArrayList<String> items;
        /**
         * Items are aligned to the start edge.
         */
        private GravityEnum gravity;
        private boolean cancelable;
        private ListSelectCallback selectCallback;
        /**
         * Zero leaves the default divider; any positive value switches build() to the fixed grey
         * divider.
         */
        private int dividerColor;

        ListDialog(Context context) {
            this.context = context;
            this.title = null;
            this.items = new ArrayList<>();
            this.gravity = GravityEnum.START;
            this.dividerColor = 0;
        }

        /**
         * Appends the given strings to the end of the list, so calling it with [A] and then [B]
         * gives [A, B].
         */
        public ListDialog addItems(@NonNull List<String> items) {
            this.items.addAll(items);
            return this;
        }

        public ListDialog setSelectCallback(ListSelectCallback callback) {
            this.selectCallback = callback;
            return this;
        }

        public ListDialog setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Selecting an item dismisses the dialog, then reports the item's zero-based position and
         * its text.
         */
        public MaterialDialog build() {
            MaterialDialog.Builder builder = ZanDialog.newStyledBuilder(context)
                    .content(title)
                    .items(items)
                    .cancelable(cancelable)
                    .itemsGravity(gravity)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            dialog.dismiss();
                            if (selectCallback != null) {
                                // For items [A, B], tapping B calls onSelect(1, "B").
                                selectCallback.onSelect(which, text.toString());
                            }
                        }
                    });
            if (dividerColor > 0) {
                // The colour drawn is the fixed #CCCCCC, not the value held in dividerColor.
                builder.dividerColor(Color.parseColor("#CCCCCC"));
            }
            return builder.show();
        }
    }

    /**
     * Receives the zero-based index and the item's text after the dialog has closed.
     */
    public interface ListSelectCallback {
        void onSelect(int index, String item);
    }

    public static class ProgressDialog {
    }
}
