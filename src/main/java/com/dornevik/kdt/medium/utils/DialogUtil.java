/*
 * Static helpers that build and show AlertDialogs from strings or string resource ids. Most show*
 * methods resolve their ids with context.getString and forward to showTwoButtonDialog. That method
 * wires optional callbacks to the buttons and, when both buttons are labelled, colours them
 * through applyButtonStyle, applyKdtPositiveStyle and applyButtonColors. The create* methods
 * return an unshown dialog that the caller must show; the custom-view ones all go through
 * createCustomDialog. The list and choice helpers show item lists that report clicks to the
 * caller's listener.
 */
package com.dornevik.kdt.medium.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.CheckResult;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.dornevik.kdt.medium.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 *
 *1、提供各种模式的对话框的调用方式
 *2、提供各种类型的选择项对话框
 *
 */

public class DialogUtil {


    /**
     * Argument-free callback run when the matching button is clicked. Every helper accepts null,
     * and then the button only closes the dialog.
     */
    public interface ActionCallback {
        void invoke();
    }

    /**
     * Source-only marker for the button count passed to applyButtonStyle. It declares no allowed
     * values, so nothing is checked.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogButtonShowNumber {

    }

    /**
     * Returns the builder unshown and cancelable, with only the message set, so the caller adds
     * buttons and calls create or show.
     */
    public static AlertDialog.Builder createMessageBuilder(Context context,String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setMessage(message);

        return  builder;
    }

    /**
     * 显示两个button的dialog
     *
     * @param titleStr
     * @param messageStr
     * @param positiveBtnStr
     * @param negativeBtnStr
     * @param positiveCallback
     * @param negativeCallback
     * @param cancelable
     */
    public static void showTwoButtonDialog(Context context, String titleStr,
                                           CharSequence messageStr, String positiveBtnStr, String negativeBtnStr,
                                           final ActionCallback positiveCallback, final ActionCallback negativeCallback,
                                           boolean cancelable) {
        // Each button is set even when its label is null. The listeners test the callback for
        // null, so a button without a callback only dismisses the dialog.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCancelable(cancelable)
                .setPositiveButton(positiveBtnStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null != positiveCallback) {
                            positiveCallback.invoke();
                        }
                    }
                })
                .setNegativeButton(negativeBtnStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null != negativeCallback) {
                            negativeCallback.invoke();
                        }
                    }
                })
                .setTitle(titleStr)
                .setMessage(messageStr)
                .create();

        // Two non-empty labels get the coloured style. A positive label alone passes 1, which
        // applyButtonStyle leaves unstyled, and a negative label alone gets no style call at all.
        if (!TextUtils.isEmpty(positiveBtnStr) && !TextUtils.isEmpty(negativeBtnStr)) {
            applyButtonStyle(context, dialog, 2);
        } else if (!TextUtils.isEmpty(positiveBtnStr)) {
            applyButtonStyle(context, dialog, 1);
        }

        // The style is registered before show, so its OnShowListener fires on this show.
        dialog.show();
    }

    /**
     * 分别传递message和确认按钮资源对应的id
     *
     * @param message
     * @param positiveBtnRsId
     * @param cancelable
     */
    public static void showMessageDialog(Context context, String message, @StringRes int positiveBtnRsId, boolean cancelable) {
        // Message and one positive button from a resource id, with no title and no callback.
        showTwoButtonDialog(context, null, message, context.getString(positiveBtnRsId), null, null, null, cancelable);
    }

    /**
     * 显示一个带标题和内容，以及positiveBtn的dialog
     *
     * @param title
     * @param message
     * @param positiveBtnRsId
     * @param cancelable
     */
    public static void showPositiveDialog(Context context, String title, String message, @StringRes int positiveBtnRsId, boolean cancelable) {
        // Like showMessageDialog with a title added; the positive button only closes the dialog.
        showTwoButtonDialog(context, title, message, context.getString(positiveBtnRsId), null, null, null, cancelable);
    }

    /**
     * 分别传递title、message、确认按钮STRING对应的id
     *
     * @param titleRsId
     * @param messageRsId
     * @param positiveBtnRsId
     * @param cancelable
     */
    public static void showResourceDialog(Context context, @StringRes int titleRsId, @StringRes int messageRsId, @StringRes int positiveBtnRsId, boolean cancelable) {
        // All three ids are resolved before the call, so each must name an existing string
        // resource; getString throws for an unknown id.
        showTwoButtonDialog(context, context.getString(titleRsId), context.getString(messageRsId), context.getString(positiveBtnRsId), null, null, null, cancelable);
    }

    /**
     * 分别传递message、确认按钮STRING对应的id，没有标题
     *
     * @param titleRsId   message所对应的id
     * @param messageRsId 确认按钮所对应的id
     * @param cancelable
     */
    public static void showResourceMessageDialog(Context context, @StringRes int titleRsId, @StringRes int messageRsId, boolean cancelable) {
        // The first id becomes the message and the second the positive label; there is no title
        // and no callback.
        showTwoButtonDialog(context, null, context.getString(titleRsId), context.getString(messageRsId), null, null, null, cancelable);
    }

    /**
     * titleRsId:  正文所对应的id
     * messageRsId 确定操作按钮所对应的id
     * positiveCallback 确定按钮的回调
     *
     */
    public static void showResourceDialogWithAction(Context context, @StringRes int titleRsId,
                                                    @StringRes int messageRsId, final ActionCallback positiveCallback, boolean cancelable) {
        // Same layout as showResourceMessageDialog, with positiveCallback run on the positive
        // button.
        showTwoButtonDialog(context, null, context.getString(titleRsId), context.getString(messageRsId), null,
                positiveCallback, null, cancelable);
    }

    /**
     * 显示带标题、正文和确认按钮回调的dialog
     *
     * @param titleStringRsId
     * @param message
     * @param positiveStringRsId
     * @param callback
     * @param cancelable
     */

    public static void showMixedDialogWithAction(Context context, @StringRes int titleStringRsId, String message, @StringRes int positiveStringRsId,
                                                 final ActionCallback callback, boolean cancelable) {
        // Title from a resource, message as given, and one positive button that runs callback.
        showTwoButtonDialog(context, context.getString(titleStringRsId), message, context.getString(positiveStringRsId), null,
                callback, null, cancelable);
    }

    /**
     * 提供带有两个回调的dialog，可以为不同的button修改text，
     *
     * @param message
     * @param positiveBtnStr
     * @param negativeBtnStr
     * @param positiveCallback
     * @param negativeCallback
     * @param cancelable
     */
    public static void showCallbackDialog(Context context, CharSequence message, String positiveBtnStr, String negativeBtnStr,
                                          final ActionCallback positiveCallback, final ActionCallback negativeCallback,
                                          boolean cancelable) {

        // No title. Both labels and both callbacks go through unchanged, and the button style
        // follows which labels are non-empty.
        showTwoButtonDialog(context, null, message, positiveBtnStr, negativeBtnStr,
                positiveCallback, negativeCallback, cancelable);
    }

    /**
     * message中带有如下单/复数变化的例子：
     * "你会收到%1$s条消息", numType==1?"1":"复数
     * message中带有如下参数传递的例子："网址是%1$s", URL
     *
     * @param titleStringRsId
     * @param message
     * @param positiveStringRsId
     * @param callback
     */
    public static void showMixedActionDialog(Context context, @StringRes int titleStringRsId, String message, @StringRes int positiveStringRsId,
                                             final ActionCallback callback, boolean cancelable) {
        // The message is shown exactly as passed. Any %1$s placeholder must be filled by the
        // caller, since no formatting happens here.
        showTwoButtonDialog(context, context.getString(titleStringRsId), message, context.getString(positiveStringRsId), null, callback, null, cancelable);
    }

    /**
     * 显示两个button+两个回掉函数的dialog，没有标题
     *
     * @param title            正文所对应的id
     * @param message          确认按钮所对应的id
     * @param positiveBtnStr   取消按钮所对应的id
     * @param positiveCallback
     * @param negativeCallback
     * @param cancelable
     */
    public static void showResourceDialogWithButtons(Context context, @StringRes int title,
                                                     @StringRes int message, @StringRes int positiveBtnStr,
                                                     final ActionCallback positiveCallback, final ActionCallback negativeCallback,
                                                     boolean cancelable) {
        // The three ids fill the message, the positive label and the negative label in that order,
        // so no title is shown.
        showTwoButtonDialog(context, null, context.getString(title), context.getString(message),
                context.getString(positiveBtnStr), positiveCallback, negativeCallback, cancelable);
    }

    /**
     * 标题、正文和两个按钮都以资源ID传入的dialog
     *
     * @param context
     * @param title             title和message用来提示用户进行操作的说明，正负Button相应不同类型的操作相一起提供给用户选择
     * @param message
     * @param positiveBtnStr
     * @param negativeBtnStr
     * @param positiveCallback
     * @param negativeCallback
     * @param cancelable
     */
    public static void showFourResourceDialog(Context context, @StringRes int title,
                                              @StringRes int message, @StringRes int positiveBtnStr, @StringRes int negativeBtnStr,
                                              final ActionCallback positiveCallback, final ActionCallback negativeCallback,
                                              boolean cancelable) {
        // Four resolved strings give a titled dialog with two labelled buttons, which gets the
        // coloured style unless a resource resolves to an empty string.
        showTwoButtonDialog(context, context.getString(title), context.getString(message), context.getString(positiveBtnStr),
                context.getString(negativeBtnStr), positiveCallback, negativeCallback, cancelable);
    }

    /**
     * 同上，message直接以字符串传入
     *
     * @param context
     * @param title
     * @param message
     * @param positiveBtnStr
     * @param negativeBtnStr
     * @param positiveCallback
     * @param negativeCallback
     * @param cancelable
     */
    public static void showMixedDialogWithButtons(Context context, @StringRes int title,
                                                  String message, @StringRes int positiveBtnStr, @StringRes int negativeBtnStr,
                                                  final ActionCallback positiveCallback, final ActionCallback negativeCallback,
                                                  boolean cancelable) {
        // Title and labels come from resources, so the two-button style applies whenever both
        // labels resolve to non-empty text.
        showTwoButtonDialog(context, context.getString(title), message, context.getString(positiveBtnStr),
                context.getString(negativeBtnStr), positiveCallback, negativeCallback, cancelable);
    }

    /**
     * 显示带"取消"choice的dialog
     *
     * @param title
     * @param message
     * @param positiveBtnRsId
     * @param positiveCallback
     * @param cancelable
     */
    public static void showCancelableDialog(Context context, String title, String message, @StringRes int positiveBtnRsId,
                                            final ActionCallback positiveCallback,
                                            boolean cancelable) {
        // The negative button is labelled with R.string.cancel and has no callback, so it only
        // closes the dialog.
        showTwoButtonDialog(context, title, message, context.getString(positiveBtnRsId), context.getString(R.string
                .cancel), positiveCallback, null, cancelable);
    }

    /**
     * 显示带“取消”按钮的确认dialog
     *
     * @param messageStr
     * @param positiveStr
     * @param positiveCallback
     * @param cancelable
     */
    public static void showConfirmDialog(Context context, String messageStr, String positiveStr, final ActionCallback positiveCallback,
                                         boolean cancelable) {

        // Same cancel button as showCancelableDialog, but with no title and the confirm label
        // passed as text.
        showTwoButtonDialog(context, null, messageStr, positiveStr, context.getString(R.string.cancel), positiveCallback, null, cancelable);
    }

    /**
     * 显示带“取消”按钮和回调操作的dialog
     *
     * @param message
     * @param okClick
     * @param cancelable
     */
    public static void showResourceConfirmDialog(Context context, @StringRes int title, @StringRes int message, final ActionCallback okClick,
                                                 boolean cancelable) {
        // The first id becomes the message and the second the confirm label, shown next to a
        // cancel button; okClick runs only on confirm.
        showTwoButtonDialog(context, null, context.getString(title), context.getString(message),
                context.getString(R.string.cancel), okClick, null, cancelable);
    }

    /**
     * 只有一个button的dialog,一般用来提示用户进行提醒，所设置的titlestr和messageStr也主要是
     * 来向用户提供信息的提醒
     *
     * @param titleStr
     * @param messageStr
     * @param positiveBtnStr
     * @param positiveCallback
     * @param cancelable
     */
    public static void showSingleButtonDialog(Context context, String titleStr,
                                              String messageStr, String positiveBtnStr,
                                              final ActionCallback positiveCallback, boolean cancelable) {
        // Builds its own dialog instead of forwarding, and has no negative button.
        // applyButtonStyle with 1 leaves the positive button's colour unchanged.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCancelable(cancelable)
                .setPositiveButton(positiveBtnStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null != positiveCallback) {
                            positiveCallback.invoke();
                        }
                    }
                })
                .setTitle(titleStr)
                .setMessage(messageStr)
                .create();
        applyButtonStyle(context, dialog, 1);
        // Shown at once and not returned, so only a button or the user can close it.
        dialog.show();
    }

    /**
     * Create a list dialog with the specified items
     *
     * @param context     context
     * @param items       items
     * @param itemClicker clicker
     * @return the AlertDialog
     */
    @CheckResult
    public static AlertDialog createListDialog(
            @NonNull Context context,
            @NonNull List<String> items,
            @NonNull DialogInterface.OnClickListener itemClicker) {
        // @CheckResult marks the returned dialog as unshown; the caller must call show.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.list_material_dialog_item);
        // Items keep their list order; an empty list gives a dialog with no rows.
        adapter.addAll(items);
        return new AlertDialog.Builder(context)
                .setAdapter(adapter, itemClicker)
                .create();
    }

    /**
     * 自定义view的dialog，一般两个button，可定制
     * @param context
     * @param customizedView
     * @param titleStr
     * @param positiveBtnStr
     * @param negativeBtnStr
     * @param positiveCallback
     * @param negativeCallback
     * @param cancelable
     * @return
     */
    public static Dialog createCustomDialog(Context context,
                                            View customizedView,
                                            String titleStr,
                                            String positiveBtnStr,
                                            String negativeBtnStr,
                                            final ActionCallback positiveCallback,
                                            final ActionCallback negativeCallback,
                                            boolean cancelable) {
        // Title, labels and callbacks may be null; each callback is null-checked on click.
        Dialog dialog = new AlertDialog.Builder(context)
                .setView(customizedView)
                .setTitle(titleStr)
                .setPositiveButton(positiveBtnStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null != positiveCallback) {
                            positiveCallback.invoke();
                        }
                    }
                })
                .setNegativeButton(negativeBtnStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null != negativeCallback) {
                            negativeCallback.invoke();
                        }
                    }
                })
                .create();

        // The cancelable flag is applied to the built dialog and to outside touches. With false,
        // neither the back key nor a tap outside closes it.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);

        return dialog;
    }

    /**
     * 传入的参数都是资源ID的dialog
     *
     * @param context
     * @param customizedView
     * @param titleStringRsId
     * @param positiveBtnStringRsId
     * @param negativeBtnStringRsId
     * @param positiveCallback
     * @param negativeCallback
     * @param cancelable
     * @return
     */
    public static Dialog createCustomResourceDialog(Context context,
                                                    View customizedView,
                                                    @StringRes int titleStringRsId,
                                                    @StringRes int positiveBtnStringRsId,
                                                    @StringRes int negativeBtnStringRsId,
                                                    final ActionCallback positiveCallback,
                                                    final ActionCallback negativeCallback,
                                                    boolean cancelable) {
        // Resolves the three ids and forwards to createCustomDialog; the result is not shown.
        return createCustomDialog(context,
                customizedView,
                context.getString(titleStringRsId),
                context.getString(positiveBtnStringRsId),
                context.getString(negativeBtnStringRsId),
                positiveCallback,
                negativeCallback,
                cancelable);
    }

    /**
     * 与上个方法差不多，区别只是没有标题
     *
     * @param context
     * @param customizedView
     * @param positiveBtnStringRsId
     * @param negativeBtnStringRsId
     * @param positiveCallback
     * @param negativeCallback
     * @param cancelable
     * @return
     */
    public static Dialog createCustomResourceDialogShort(Context context,
                                                         View customizedView,
                                                         @StringRes int positiveBtnStringRsId,
                                                         @StringRes int negativeBtnStringRsId,
                                                         final ActionCallback positiveCallback,
                                                         final ActionCallback negativeCallback,
                                                         boolean cancelable) {
        // Forwards with a null title; both ids must still name existing strings.
        return createCustomDialog(context,
                customizedView,
                null,
                context.getString(positiveBtnStringRsId),
                context.getString(negativeBtnStringRsId),
                positiveCallback,
                negativeCallback,
                cancelable);
    }

    /**
     * 传入一个自定义的View,这个View由外部传入并自行实现，然后由该方法调用
     * @param context
     * @param customizedView
     * @param positiveBtnStr
     * @param negativeBtnStr
     * @param positiveCallback
     * @param negativeCallback
     * @param cancelable
     * @return
     */
    public static Dialog createCustomDialogShort(Context context,
                                                 View customizedView,
                                                 String positiveBtnStr,
                                                 String negativeBtnStr,
                                                 final ActionCallback positiveCallback,
                                                 final ActionCallback negativeCallback,
                                                 boolean cancelable) {
        // Passes the string labels through unchanged with a null title.
        return createCustomDialog(context,
                customizedView,
                null,
                positiveBtnStr,
                negativeBtnStr,
                positiveCallback,
                negativeCallback,
                cancelable);
    }

    public static Dialog createDefaultCustomDialog(Context context, View customizedView) {
        // No title, no button labels, no callbacks and not cancelable. The back key and outside
        // taps do not close it, so the caller must dismiss it, for example from the custom view.
        return createCustomDialog(context,
                customizedView,
                null,
                null,
                null,
                null,
                null,
                false);
    }

    /**
     * Apply the style of the given dialog based on the number of buttons shown.
     * Only a dialog showing two buttons gets the colored button style.
     *
     * @param context   a context
     * @param dialog    a dialog
     * @param numShown  the number of buttons
     */
    public static void applyButtonStyle(@NonNull Context context, @NonNull AlertDialog dialog,
                                        @DialogButtonShowNumber int numShown) {
        switch (numShown) {
            case 2:
                applyKdtPositiveStyle(context, dialog);
                break;
            default:
                break;
        }
    }

    /**
     * Apply our KdtDialog positive style based on the given AlertDialog instance
     *
     * @param context a context
     * @param dialog  a dialog
     */
    private static void applyKdtPositiveStyle(@NonNull Context context, @NonNull AlertDialog dialog) {
        // Positive text takes dialog_highlight_positive and negative text dialog_negative; a
        // neutral button is left as it is.
        applyButtonColors(context, dialog, R.color.dialog_highlight_positive, R.color.dialog_negative);
    }

    /**
     * 将button的字体内容设定成指定的颜色
     *
     * @param context       context
     * @param dialog        dialog
     * @param positiveColor positiveColor
     * @param negativeColor negativeColor
     */
    private static void applyButtonColors(@NonNull final Context context, @NonNull final AlertDialog dialog,
                                          @ColorRes final int positiveColor, @ColorRes final int negativeColor) {
        // The colours are set from an OnShowListener because AlertDialog creates its button views
        // only when shown. This replaces any OnShowListener set on the dialog earlier, and one set
        // later by the caller would replace this one.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                // A missing button or a colour id of 0 skips that button.
                if (b != null && positiveColor != 0) {
                    b.setTextColor(ContextCompat.getColor(context, positiveColor));
                }
                b = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                if (b != null && negativeColor != 0) {
                    b.setTextColor(ContextCompat.getColor(context, negativeColor));
                }
            }
        });
    }


    /**
     * 显示一个带资源ID的对话框
     *
     * @param context
     * @param itemResId
     * @param listener
     */
    public static void showItemsDialog(@NonNull Context context,
                                       int itemResId,
                                       @NonNull DialogInterface.OnClickListener listener,
                                       boolean autoDismiss) {
        // A checked item of -1 makes showChoiceDialog show a plain item list.
        showChoiceDialog(context, itemResId, -1, listener, autoDismiss);
    }

    /**
     * 显示一个如数据内容中要求的带有选择功能的Item
     *
     * @param context
     * @param itemResId click item resource id
     * @param checkItem default checked item
     * @param listener
     */
    public static void showChoiceDialog(@NonNull Context context,
                                        int itemResId,
                                        int checkItem,
                                        @NonNull DialogInterface.OnClickListener listener,
                                        boolean autoDismiss) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // autoDismiss is used only as the cancelable flag. A plain item list closes itself after a
        // click, while a single-choice list stays open, so its listener must dismiss it.
        builder.setCancelable(autoDismiss);
        // -1 means no preselection and a plain list; any other value is the index shown as
        // checked, e.g. 2 checks the third entry.
        if (checkItem != -1) {
            builder.setSingleChoiceItems(itemResId, checkItem, listener);
        } else {
            builder.setItems(itemResId, listener);
        }
        AlertDialog dialog = builder.create();
        // Shown at once; the DialogInterface passed to the listener is the way to close it.
        dialog.show();
    }

    /**
     * 显示一个普通类型的Item
     *
     * @param context
     * @param items
     * @param itemClicker
     */
    public static void showListDialog(@NonNull Context context,
                                      @NonNull List<String> items,
                                      @NonNull DialogInterface.OnClickListener itemClicker) {
        // Delegates with a null title, which showTitledListDialog skips.
        showTitledListDialog(context, null, items, itemClicker);
    }

    /**
     * 显示带标题样式的item
     *
     * @param context
     * @param title
     * @param items
     * @param itemClicker
     */
    public static void showTitledListDialog(@NonNull Context context,
                                            @Nullable String title,
                                            @NonNull List<String> items,
                                            @NonNull DialogInterface.OnClickListener itemClicker) {
        // Each item is shown in list_material_dialog_item. The dialog is shown and not returned;
        // clicks reach itemClicker with the dialog as the first argument.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.list_material_dialog_item);
        adapter.addAll(items);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null or empty title is skipped, so no title is set.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setAdapter(adapter, itemClicker);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
