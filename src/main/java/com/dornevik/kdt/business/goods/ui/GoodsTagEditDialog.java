/*
 * Shows a dialog with a title and one tag-name field, built by DialogUtil.buildCustomViewDialog
 * with the caller's confirm text, the caller's confirm listener and a plain cancel button. The
 * caller sets it up with setTitle, setConfirmText, setConfirmListener and setDismissListener
 * before it is shown. The entered name is then read with getTagText. Every dismissal calls the
 * dismiss listener.
 */
package com.dornevik.kdt.business.goods.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.core.util.DialogUtil;

public class GoodsTagEditDialog extends DialogFragment {

    private DialogUtil.DialogListener confirmListener;
    private String title;
    private String confirmText;

    /**
     * Prefills the field; it starts empty and no method here changes it.
     */
    private String initialTag = "";
    private EditText tagEdit;

    private Activity activity;

    private DismissListener dismissListener;

    public static GoodsTagEditDialog newInstance() {
        GoodsTagEditDialog dialog = new GoodsTagEditDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Inflated without a parent because the view is handed to the dialog builder.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_goods_tag_edit, null);
        TextView titleText = (TextView) view.findViewById(R.id.dialog_goods_edit_title);
        titleText.setText(title);
        tagEdit = (EditText) view.findViewById(R.id.dialog_goods_edit_tag_name);
        tagEdit.setText(initialTag);
        return DialogUtil.buildCustomViewDialog(activity,
                view,
                confirmText,
                activity.getString(R.string.cancel),
                confirmListener,
                null,
                false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // setDismissListener must have been called, since the listener is invoked here without a
        // null check and before the superclass dismissal.
        dismissListener.onDismissed();
        super.onDismiss(dialog);
    }

    public void setConfirmListener(DialogUtil.DialogListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * tagEdit exists only after onCreateDialog, so this must be called once the dialog has been
     * created.
     */
    public String getTagText() {
        return VdsAgent.trackEditTextSilent(tagEdit).toString().trim();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface DismissListener {
        void onDismissed();
    }

}
