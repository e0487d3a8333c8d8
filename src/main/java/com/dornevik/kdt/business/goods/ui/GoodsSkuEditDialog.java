/*
 * Shows an alert dialog for editing one SKU's price and stock, prefilled from the values handed to
 * setSku. setSku must run before the dialog is created, because onCreateDialog parses priceText
 * and reads focusTarget and confirmListener only then. The price field is reformatted as money
 * whenever it loses focus. The positive button runs the caller's confirmListener, and the negative
 * button only dismisses.
 */
package com.dornevik.kdt.business.goods.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.core.utils.MoneyUtils;

/**
 * Dialog for editing one SKU's price and stock; priceText, stockText, focusTarget and
 * confirmListener are set through setSku before the dialog is created.
 */
public class GoodsSkuEditDialog extends DialogFragment {


    private String priceText;
    private String stockText;

    private EditText priceEdit;
    private EditText stockEdit;

    /**
     * Saved in onAttach and used in onCreateDialog as the builder context and as the source of the
     * layout inflater.
     */
    private Activity activity;
    // 1 focuses the price input, 2 the stock input
    private int focusTarget;

    /**
     * Passed straight to the positive button; the dialog adds no handling of its own to the
     * confirm click.
     */
    private DialogInterface.OnClickListener confirmListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_goods_sku_edit, null);

        priceEdit = (EditText) view.findViewById(R.id.sku_item_dialog_edit_price);
        stockEdit = (EditText) view.findViewById(R.id.sku_item_dialog_edit_stock);
        // Double.parseDouble throws on a null or non-numeric priceText, so setSku must supply a
        // numeric string.
        double price = Double.parseDouble(priceText);
        priceEdit.setText(MoneyUtils.formatPrice(price));
        priceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Acts only when the field loses focus, and an empty field is left empty.
                if (!hasFocus) {
                    if (!"".equals(VdsAgent.trackEditTextSilent(priceEdit).toString())) {
                        // A lone "." is cleared because Double.parseDouble cannot read it. Any
                        // other text is parsed and rewritten through MoneyUtils.formatPrice.
                        if (".".equals(VdsAgent.trackEditTextSilent(priceEdit).toString())) {
                            priceEdit.setText("");
                        } else {
                            double valueConvertToDouble = Double.parseDouble(VdsAgent.trackEditTextSilent(priceEdit).toString());
                            priceEdit.setText(MoneyUtils.formatPrice(valueConvertToDouble));
                        }
                    }
                }
            }
        });
        stockEdit.setText(stockText);

        // Any value other than 1 or 2 requests focus on neither field.
        if (1 == focusTarget) {
            priceEdit.setFocusable(true);
            priceEdit.setFocusableInTouchMode(true);
            priceEdit.requestFocus();
            priceEdit.requestFocusFromTouch();
        } else if (2 == focusTarget) {
            stockEdit.setFocusable(true);
            stockEdit.setFocusableInTouchMode(true);
            stockEdit.requestFocus();
            stockEdit.requestFocusFromTouch();
        }

        builder.setView(view);
        builder.setPositiveButton(R.string.confirm, confirmListener);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                dialog.dismiss();
            }
        });

        return builder.create();
    }

    /**
     * Only stores the values. onCreateDialog reads them once, so calling this after the dialog
     * exists does not change it.
     */
    public void setSku(String priceText, String stockText, int focusTarget, DialogInterface.OnClickListener confirmListener) {
        this.priceText = priceText;
        this.stockText = stockText;
        this.focusTarget = focusTarget;
        this.confirmListener = confirmListener;
    }
}
