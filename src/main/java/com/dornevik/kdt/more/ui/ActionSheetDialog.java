/*
 * Builds the VIP page's bottom action sheet in code. newInstance stores the sheet's param in the
 * fragment arguments, onCreateDialog drops the window title, and onStart pins the window to the
 * bottom at full width. onCreateView reads the param back and fills a title, a list of items and a
 * cancel line. Because the param lives in the arguments rather than a field, it is read again when
 * the framework recreates the fragment.
 */
package com.dornevik.kdt.more.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.kdt.more.R;
import com.dornevik.kdt.more.adapter.WSCVipItemAdapter;

import java.util.ArrayList;

/**
 * Bottom sheet of the VIP page's action items (call, open a page), titled by the page; a tap on
 * an item is handled by {@link WSCVipItemAdapter}, the cancel line closes the sheet.
 */
public class ActionSheetDialog extends DialogFragment {

    private static final String ARG_PARAM = "action_sheet_param";

    public static ActionSheetDialog newInstance(WSCVipWebActivity.ActionSheetParam param) {
        ActionSheetDialog dialog = new ActionSheetDialog();
        Bundle args = new Bundle();
        // putSerializable takes a Serializable, so ActionSheetParam and its item list must be
        // serializable. The framework restores these arguments when it recreates the fragment.
        args.putSerializable(ARG_PARAM, param);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before the dialog gets its content view. Without
        // it a title strip would sit above the sheet.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog, hence the null checks
        // before touching the window.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The window is full width and its height wraps the content, so the sheet spans the
            // bottom edge and grows with the number of items.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If the bundle or the param is missing, the title below is empty and the list gets an
        // empty list, so the sheet shows only the cancel line.
        WSCVipWebActivity.ActionSheetParam param = getArguments() == null ? null
                : (WSCVipWebActivity.ActionSheetParam) getArguments().getSerializable(ARG_PARAM);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Converts 14dp to pixels for the screen density, for example 42 px at density 3.0,
        // truncated by the int cast.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());

        TextView title = new TextView(getContext());
        title.setGravity(Gravity.CENTER);
        title.setPadding(pad, pad, pad, pad);
        title.setTextColor(Color.parseColor("#969799"));
        title.setText(param == null || param.title == null ? "" : param.title);
        root.addView(title);

        ListView listView = new ListView(getContext());
        // Item taps are handled by the adapter, and nothing in this class dismisses the sheet
        // after an item tap.
        listView.setAdapter(new WSCVipItemAdapter(getContext(), R.layout.wsc_vip_action_sheet_item,
                param == null || param.items == null
                        ? new ArrayList<WSCVipWebActivity.ActionSheetParam.Item>() : param.items));
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancel = new TextView(getContext());
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setTextColor(Color.parseColor("#323233"));
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss closes the sheet even after the activity's state is
                // saved, where a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
        root.addView(cancel);
        return root;
    }
}
