/*
 * Builds a bottom sheet in code and rejects a local order with the reason the seller taps.
 * newInstance stores the LocalOrderActionSheetParam in the arguments. onCreateView reads it back
 * to fill a title, a reason list through WSCLocalOrderItemAdapter, and a cancel row. A tapped
 * reason goes to rejectOrder: on success it shows a toast, calls the callback and dismisses the
 * sheet, and on failure the sheet stays open. onCreateDialog and onStart shape the window into a
 * full-width strip at the bottom.
 */
package com.dornevik.kdt.business.trade.widget;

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

import com.dornevik.kdt.business.trade.LocalOrderItemClickListener;
import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.business.trade.adapter.WSCLocalOrderItemAdapter;
import com.dornevik.kdt.business.trade.entity.LocalOrderActionSheetParam;
import com.dornevik.kdt.business.trade.remote.LocalOrderService;
import com.dornevik.kdt.business.trade.remote.response.LocalOrderResponse;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.remote.ToastObserver;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;

/**
 * Bottom action sheet of a local (same-city) order: shows the given title and choices (the reject
 * reasons); tapping one rejects the order with that reason and, when the server accepts it, tells
 * the callback and closes the sheet.
 */
public class LocalOrderActionSheetDialog extends DialogFragment {

    private static final String ARG_PARAM = "local_order_action_sheet_param";

    /**
     * Set through setCallback rather than the arguments, so it is not restored with the fragment;
     * when it is null, a successful rejection still shows the toast and dismisses.
     */
    private LocalOrderActionDialogCallback callback;

    public static LocalOrderActionSheetDialog newInstance(LocalOrderActionSheetParam param) {
        LocalOrderActionSheetDialog dialog = new LocalOrderActionSheetDialog();
        Bundle args = new Bundle();
        // The param must be Serializable to go into the arguments, which keeps it available after
        // the fragment is recreated.
        args.putSerializable(ARG_PARAM, param);
        dialog.setArguments(args);
        return dialog;
    }

    public void setCallback(LocalOrderActionDialogCallback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before content is added, so the title bar is removed
        // here while the dialog is being created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's window exists once super.onStart has run; gravity and size are set here so
        // the sheet spans the width and sits at the bottom.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Missing arguments or a missing param give an empty title and no reason list, leaving
        // only the cancel row.
        final LocalOrderActionSheetParam param = getArguments() == null ? null
                : (LocalOrderActionSheetParam) getArguments().getSerializable(ARG_PARAM);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // 14dp converted to pixels for the current density and truncated; at density 1.5 it is 21
        // px, and at 2.0 it is 28 px.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());

        TextView title = new TextView(getContext());
        title.setGravity(Gravity.CENTER);
        title.setPadding(pad, pad, pad, pad);
        title.setTextColor(Color.parseColor("#969799"));
        title.setText(param == null ? "" : param.getTitle());
        root.addView(title);

        if (param != null) {
            ListView listView = new ListView(getContext());
            WSCLocalOrderItemAdapter adapter = new WSCLocalOrderItemAdapter(getContext(),
                    R.layout.wsc_local_order_action_sheet_item, param);
            adapter.setClickListener(new LocalOrderItemClickListener() {
                @Override
                public void onClick(int position, @NonNull String item) {
                    // The order number comes from the same param, and the tapped item's text is
                    // sent as the reason.
                    rejectOrder(param.getOrderNo(), item);
                }
            });
            listView.setAdapter(adapter);
            root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        TextView cancel = new TextView(getContext());
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setTextColor(Color.parseColor("#323233"));
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing with state loss allowed avoids the exception a plain dismiss throws
                // after the host's state was saved.
                dismissAllowingStateLoss();
            }
        });
        root.addView(cancel);
        return root;
    }

    private void rejectOrder(String orderNo, String reason) {
        CarmenServiceFactory.createService(LocalOrderService.class)
                .rejectOrder(orderNo, reason)
                .compose(new RemoteTransformer<LocalOrderResponse>(getContext()))
                .subscribe(new ToastObserver<LocalOrderResponse>(getContext()) {
                    @Override
                    public void onNext(LocalOrderResponse response) {
                        // Boolean.TRUE.equals treats a null body like false, so a null body takes
                        // the failure path.
                        if (Boolean.TRUE.equals(response.getResponse())) {
                            ToastUtils.showResToast(getContext(), R.string.operate_success);
                            if (callback != null) {
                                callback.onOrderRejected();
                            }
                            // Used here too because the response may arrive after the host's state
                            // was saved.
                            dismissAllowingStateLoss();
                        } else {
                            // On failure the sheet stays open, so another reason can be tried.
                            ToastUtils.showResToast(getContext(), R.string.wsc_order_cancel_order_fail);
                        }
                    }
                });
    }
}
