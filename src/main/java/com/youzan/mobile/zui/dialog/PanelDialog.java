/*
 * A dialog whose content, the container layout, can play a show animation when shown and a hide
 * animation before it is cancelled. show skips showing when the wrapped Activity is finishing;
 * startShow starts showAnimation on animatedView and then shows the dialog. cancel, the back key
 * and clicks on non-null views start hideAnimation, and onAnimationEnd does the real cancel. The
 * animating flag, set on start and cleared on end, lets a second cancel during the animation close
 * at once. Cancel and dismiss callbacks become result codes for OnDialogListener.
 */
package com.youzan.mobile.zui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.lang.ref.WeakReference;

/**
 * 带显示/隐藏动画的面板对话框
 */
public abstract class PanelDialog extends Dialog
        implements View.OnClickListener, Animation.AnimationListener
        , DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

    public interface OnDialogListener {
        /**
         * result is a DialogInterface button constant: BUTTON_NEUTRAL from onCancel,
         * BUTTON_POSITIVE from onDismiss.
         */
        void onDialogResult(Dialog dialog, int result);
    }
    private View animatedView;
    private Animation hideAnimation;
    private Animation showAnimation;
    private RelativeLayout container;
    private OnDialogListener dialogListener;
    private boolean animating;
    private void startShow() {
        if (animatedView != null) {
            animatedView.startAnimation(showAnimation);
        }
        // Focusable in touch mode lets the container take focus once the dialog window appears.
        container.setFocusableInTouchMode(true);
        super.show();
    }

    @Override
    public void cancel() {
        // With no animated view there is nothing to play; during a running animation the cancel
        // happens at once instead of restarting the hide animation.
        if (animatedView == null || animating) {
            animating = false;
            super.cancel();
        } else {
            animatedView.startAnimation(hideAnimation);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        animating = false;
        // When the Activity is finishing, the end of the animation does not cancel the dialog.
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return;
        }
        // isShowing skips a dialog that is already gone, e.g. one cancelled directly while the
        // hide animation ran.
        if (isShowing()) super.cancel();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        animating = true;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (dialogListener != null)
            dialogListener.onDialogResult(this, DialogInterface.BUTTON_NEUTRAL);
    }

    @AutoTrackInstrumented
    @Override
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        // A null view closes the dialog with no animation; any real view goes through the animated
        // cancel.
        if(v==null){
            dismiss();
        }else {
            cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(container);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialogListener != null) dialogListener.onDialogResult(this, Dialog.BUTTON_POSITIVE);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back is consumed here so the hide animation runs instead of the default immediate
        // cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @Deprecated
    public final void setOnCancelListener(OnCancelListener listener) {
        super.setOnCancelListener(listener);
    }

    @Override
    @Deprecated
    public final void setOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    @Override
    public void show() {
        Context context = getContext();
        // Only a theme wrapper around an Activity is checked; any other context shows the dialog
        // without the finishing check.
        if (context instanceof ContextThemeWrapper) {
            Context ct = ((ContextThemeWrapper) context).getBaseContext();
            if (ct instanceof Activity) {
                if (!((Activity) ct).isFinishing()) startShow();
                return;
            }
        }
        startShow();
    }

    protected PanelDialog() {
        super(null);
    }

    private class CancelListener implements OnCancelListener {

        private WeakReference<OnDialogListener> listenerRef;
        private WeakReference<Dialog> dialogRef;

        @Override
        public void onCancel(DialogInterface dialog) {
            OnDialogListener listener = listenerRef != null ? listenerRef.get() : null;
            Dialog searchDialog = dialogRef.get();
            if (listener != null && searchDialog != null)
                listener.onDialogResult(searchDialog, DialogInterface.BUTTON_NEGATIVE);
        }

    }


    private class DismissListener implements OnDismissListener {

        private WeakReference<OnDialogListener> listenerRef;
        private WeakReference<Dialog> dialogRef;

        @Override
        public void onDismiss(DialogInterface dialog) {
            OnDialogListener listener = listenerRef != null ? listenerRef.get() : null;
            Dialog searchDialog = dialogRef.get();
            if (listener != null && searchDialog != null)
                listener.onDialogResult(searchDialog, DialogInterface.BUTTON_POSITIVE);
        }

    }
}
