/*
 * Holds the settings shared by the kit's dialogs and drives one DialogHelper fragment per dialog
 * object. The fragment calls back into its parent. onCreateView inflates the parent's layoutId and
 * passes the root to bindView, and onStart sizes the window and applies the input flag. The show
 * and dismiss callbacks update isShow and forward to the parent's listeners. The cancelable choice
 * is pushed to the fragment when it is set and again in showDialog, so it takes effect whether it
 * is set before or after build.
 */
package com.youzan.wantui.dialog.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.youzan.wantui.YzDialogFragment;
import com.youzan.wantui.dialog.interfaces.OnYzDialogDismissListener;
import com.youzan.wantui.dialog.interfaces.OnYzDialogShowListener;

/**
 * Base of the widget kit's dialogs. A subclass gives a layout to {@link #build}, finds its views in
 * {@link #bindView} and applies its state in {@link #refreshView}; the dialog window itself is a
 * {@link DialogHelper} fragment added to the activity's fragment manager by {@link #showDialog}.
 */
public abstract class YzBaseDialog {

    /** Three-state flag: NONE leaves the fragment's own default in force. */
    public enum BOOLEAN {
        NONE, TRUE, FALSE
    }

    /**
     * The host activity; showDialog does nothing while it is null or finishing, and its support
     * fragment manager hosts the fragment.
     */
    private FragmentActivity context;
    protected DialogHelper dialog;
    protected BOOLEAN cancelable = BOOLEAN.NONE;
    protected int layoutId;
    protected boolean inputFlag;
    /**
     * Set when the fragment is handed to the fragment manager and cleared by doDismiss or by the
     * fragment's dismiss callback, so it can read true before the window has appeared.
     */
    protected boolean isShow;

    protected YzDialogTextInfo mTitleYzDialogTextInfo;
    protected YzDialogTextInfo mMessageYzDialogTextInfo;
    protected YzDialogTextInfo mButtonYzDialogTextInfo;
    protected YzDialogTextInfo mButtonPositiveYzDialogTextInfo;
    protected YzDialogInputInfo mYzDialogInputInfo;
    protected OnYzDialogDismissListener mOnYzDialogDismissListener;
    protected OnYzDialogShowListener mOnYzDialogShowListener;

    @Nullable
    public FragmentActivity getContext() {
        return context;
    }

    public void setContext(@Nullable FragmentActivity context) {
        this.context = context;
    }

    /**
     * Makes the fragment that will host {@code baseDialog}, with the layout it inflates.
     */
    public YzBaseDialog build(YzBaseDialog baseDialog, int layoutId) {
        // The values are written onto baseDialog, not onto this; showDialog passes itself.
        baseDialog.layoutId = layoutId;
        baseDialog.dialog = new DialogHelper();
        baseDialog.dialog.setParent(baseDialog);
        return baseDialog;
    }

    /** The dialog holds an input box: the keyboard is raised when it shows. */
    public void setInputFlag(boolean inputFlag) {
        this.inputFlag = inputFlag;
    }

    public void setCancelable(BOOLEAN cancelable) {
        this.cancelable = cancelable;
        // Before build there is no fragment yet; the value is kept, and showDialog applies it
        // later.
        if (dialog != null && cancelable != BOOLEAN.NONE) {
            dialog.setCancelable(cancelable == BOOLEAN.TRUE);
        }
    }

    public abstract void bindView(@NonNull View rootView);

    public abstract void refreshView();

    public abstract void show();

    protected void showDialog() {
        // The fragment is built lazily with the current layoutId, so a subclass that set layoutId
        // without calling build still gets one.
        if (dialog == null) {
            build(this, layoutId);
        }
        if (context == null || context.isFinishing()) {
            return;
        }
        if (cancelable != BOOLEAN.NONE) {
            dialog.setCancelable(cancelable == BOOLEAN.TRUE);
        }
        FragmentManager manager = context.getSupportFragmentManager();
        // The simple class name is the fragment tag, so all dialogs of one subclass share a tag.
        dialog.show(manager, getClass().getSimpleName());
        isShow = true;
    }

    public void doDismiss() {
        // Cleared first, so isShow reads false even when the fragment is not added and nothing is
        // dismissed.
        isShow = false;
        if (dialog != null && dialog.isAdded()) {
            // dismissAllowingStateLoss lets the dialog close after the activity has saved its
            // state, where a plain dismiss would throw.
            dialog.dismissAllowingStateLoss();
        }
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Applies a text style: a font size above 0 (sp), a gravity other than -1, a colour other than
     * the unset value 1, and bold.
     */
    protected void useTextInfo(@Nullable TextView textView, @Nullable YzDialogTextInfo textInfo) {
        if (textView == null || textInfo == null) {
            return;
        }
        if (textInfo.getFontSize() > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textInfo.getFontSize());
        }
        if (textInfo.getFontColor() != 1) {
            textView.setTextColor(textInfo.getFontColor());
        }
        if (textInfo.getGravity() != -1) {
            textView.setGravity(textInfo.getGravity());
        }
        // The typeface is always reset to sans serif, normal or bold, so any typeface the view had
        // before is replaced.
        textView.setTypeface(Typeface.create(Typeface.SANS_SERIF,
                textInfo.isBold() ? Typeface.BOLD : Typeface.NORMAL));
    }

    /**
     * Called from the fragment's OnShowListener once the dialog window is shown.
     */
    void onHelperShow(Dialog shown) {
        if (mOnYzDialogShowListener != null) {
            mOnYzDialogShowListener.onShow(shown);
        }
    }

    /**
     * Called from the fragment's onDismiss, which also runs when the dialog is cancelled, so
     * isShow is cleared on every path that closes it.
     */
    void onHelperDismiss() {
        isShow = false;
        if (mOnYzDialogDismissListener != null) {
            mOnYzDialogDismissListener.onDismiss();
        }
    }

    /**
     * The fragment that shows a {@link YzBaseDialog}'s layout in a dialog window. Recreated by the
     * system without its dialog (after a process restart) it closes itself.
     */
    public static class DialogHelper extends YzDialogFragment {

        /**
         * The owning dialog object; it is not saved with the fragment, so a fragment the system
         * restores has it null.
         */
        private YzBaseDialog parent;

        public DialogHelper() {
        }

        void setParent(YzBaseDialog parent) {
            this.parent = parent;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (parent == null) {
                // A restored fragment has no parent to supply a layout or callbacks, so it closes
                // itself at once.
                dismissAllowingStateLoss();
            }
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            if (parent == null) {
                // Without a parent there is no layout to inflate; the fragment is already
                // dismissing itself from onCreate.
                return null;
            }
            Dialog d = getDialog();
            if (d != null) {
                // A window feature must be requested before content is set on the dialog, which is
                // why this happens here and not in onStart.
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            View root = inflater.inflate(parent.layoutId, container, false);
            // bindView gets the freshly inflated root before it is attached to the dialog, so a
            // subclass can look up its views there.
            parent.bindView(root);
            return root;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            final Dialog d = super.onCreateDialog(savedInstanceState);
            // The listener captures d and reports that same Dialog instance to the parent.
            d.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface di) {
                    if (parent != null) {
                        parent.onHelperShow(d);
                    }
                }
            });
            return d;
        }

        @Override
        public void onStart() {
            super.onStart();
            Dialog d = getDialog();
            if (d == null || d.getWindow() == null) {
                return;
            }
            Window window = d.getWindow();
            // A transparent window background lets the layout's own background and corners show.
            // The window spans the full width, and its height follows the content.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (parent != null && parent.inputFlag) {
                // Shows the keyboard when the dialog opens and resizes the window so the input
                // stays above the keyboard.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }

        @Override
        public void onDismiss(DialogInterface di) {
            super.onDismiss(di);
            if (parent != null) {
                parent.onHelperDismiss();
            }
        }
    }
}
