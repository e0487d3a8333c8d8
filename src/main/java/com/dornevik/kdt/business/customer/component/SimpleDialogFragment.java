/*
 * A DialogFragment that shows one text from a string resource in a custom dialog built by
 * DialogUtils, with an optional click on the text and a callback on dismissal. setContentTextRes
 * has to be called before the dialog is created, since onCreateDialog reads the resource id then.
 */
package com.dornevik.kdt.business.customer.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.kdt.business.customer.R;
import com.dornevik.kdt.core.utils.DialogUtils;

public class SimpleDialogFragment extends DialogFragment {

    /**
     * 弹窗的内容
     */
    private int contentTextRes;
    /**
     * 弹窗的内容点击事件
     */
    private View.OnClickListener contentClickListener;
    /**
     * 弹窗关闭事件
     */
    private SimpleDialogFragmentCloseListener closeListener;

    /**
     * activity
     */
    private Activity activity;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so onCreateDialog, which runs after onAttach, can inflate the layout and build the
        // dialog from the Activity.
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setContentTextRes(int contentTextRes) {
        this.contentTextRes = contentTextRes;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent, because the dialog supplies the window for the view.
        View rootView = activity.getLayoutInflater().inflate(R.layout.simple_dialog_fragment, null);
        TextView text = (TextView) rootView.findViewById(R.id.text_content);
        // contentTextRes stays 0 unless set, and setText with resource id 0 throws
        // Resources.NotFoundException.
        text.setText(contentTextRes);
        text.setOnClickListener(contentClickListener);

        return DialogUtils.createCustomViewSimpleDialog(activity, rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the fragment's own dismissal handling; with no listener, dismissal has no
        // callback.
        if (closeListener != null) {
            closeListener.onClosed();
        }
    }

    /**
     * 弹窗关闭的回调
     */
    public interface SimpleDialogFragmentCloseListener {
        void onClosed();
    }
}
