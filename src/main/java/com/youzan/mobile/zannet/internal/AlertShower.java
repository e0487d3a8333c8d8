/*
 * Shows a NetException to the user either as an alert dialog or as a short toast. showError picks
 * the form from the error code: codes whose decimal text starts with "141" get a cancelable dialog
 * with one OK button, built by createDialog, tinted by tintButtons and shown by showDialog, and
 * every other code gets a toast. The toast goes through ToastAspect with a join point made from
 * toastShowPoint, which the static initializer prepares once when the class loads. The closure
 * handed to the aspect calls showToast when run. If the aspect call throws, the toast is shown
 * directly.
 */
package com.youzan.mobile.zannet.internal;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;
import com.youzan.mobile.zannet.R;
import com.youzan.mobile.zannet.exception.NetException;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * A class to wrap "AlertDialog" and "toast" show
 */
public class AlertShower {
    /**
     * Static description of a call to Toast.show, shared by every join point built in showError;
     * null until the static initializer has run.
     */
    private static JoinPoint.StaticPart toastShowPoint = null;
    static {
        initToastPoint();
    }
    private static void initToastPoint(){
        Factory factory = new Factory("AlertShower.java", AlertShower.class);
        // Describes a method-call join point for the void show() method of android.widget.Toast,
        // which takes no parameters.
        toastShowPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "",
                "", "void"), 30);

    }

    /**
     * Creates and tints the dialog, but shows it only when the context is an Activity that is not
     * finishing; with any other context the dialog is built and then dropped.
     */
    private static void showDialog(@NonNull Context context,
                                   @Nullable String title, @Nullable CharSequence messageRes,
                                   @Nullable String positiveRes, @Nullable String neutralRes, @Nullable String negativeRes,
                                   @Nullable DialogInterface.OnClickListener onPositiveRes,
                                   @Nullable DialogInterface.OnClickListener onNeutralRes,
                                   @Nullable DialogInterface.OnClickListener onNegativeRes,
                                   @NonNull boolean cancelable) {
        final AlertDialog dialog = createDialog(context, title, messageRes, positiveRes, neutralRes, negativeRes, onPositiveRes, onNeutralRes, onNegativeRes, cancelable);
        tintButtons(dialog, context);
        if (context instanceof Activity) {
            // Showing a dialog on a finishing Activity would attach a window to a dying host, so
            // the dialog is skipped.
            if (((Activity) context).isFinishing()) return;
            dialog.show();
        }
    }

    /**
     * Example: code 14102 becomes "14102", which starts with "141", so a dialog appears; code 1001
     * or -1 does not match, so a toast appears.
     */
    public static void showError(final NetException e, Context context) {
        if (String.valueOf(e.code).startsWith("141")) {
            showDialog(context, null, e.getMessage(),
                    "OK",
                    null,
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The OK button only closes the dialog; no other action follows.
                            dialog.dismiss();
                        }
                    },
                    null,
                    null, true);
        } else {

            // the toast is shown through ToastAspect
            Toast toast = Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT);
            // The this-object is null because the call comes from a static method; the toast is
            // the target of the join point.
            JoinPoint joinPoint = Factory.makeJP(toastShowPoint, null, toast);
            ToastAspect aspect = ToastAspect.aspectOf();
            // The state order, toast first and join point second, must match the indices the
            // closure's run method reads.
            AlertShower$AjcClosure1 closure1 = new AlertShower$AjcClosure1(new Object[]{toast, joinPoint});
            try {
                aspect.handleToastText(closure1.linkClosureAndJoinPoint(16));
            } catch (Throwable aspectFailed) {
                // without the aspect the toast is shown as it is
                toast.show();
            }

        }


    }

    /**
     * Each button, the title and the message are added only when their text is non-null, so null
     * labels leave those parts out; a button with a null listener still appears.
     */
    private static AlertDialog createDialog(@NonNull Context context,
                                            @Nullable String titleRes, @Nullable CharSequence messageRes,
                                            @Nullable String positiveRes, @Nullable String neutralRes, @Nullable String negativeRes,
                                            @Nullable DialogInterface.OnClickListener onPositiveClickListener,
                                            @Nullable DialogInterface.OnClickListener onNeutralRes,
                                            @Nullable DialogInterface.OnClickListener onNegativeClickListener,
                                            @NonNull boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(cancelable);
        if (positiveRes != null) {
            builder.setPositiveButton(positiveRes, onPositiveClickListener);
        }
        if (negativeRes != null) {
            builder.setNegativeButton(negativeRes, onNegativeClickListener);
        }
        if (neutralRes != null) {
            builder.setNeutralButton(neutralRes, onNeutralRes);
        }
        if (titleRes != null) {
            builder.setTitle(titleRes);
        }
        if (messageRes != null) {
            builder.setMessage(messageRes);
        }
        return builder.create();
    }

    /**
     * The colours are set in the show listener because the dialog's buttons can be fetched only
     * once the dialog has been shown.
     */
    private static void tintButtons(final AlertDialog dialog, final Context context) {
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog1) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(
                        R.color.dialog_negative));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(
                        R.color.dialog_positive));
            }
        });
    }


    /**
     * Shows the toast; reached through the closure's run method.
     */
    static final void showToast(Toast toast, JoinPoint joinPoint) {
        toast.show();
    }


}
