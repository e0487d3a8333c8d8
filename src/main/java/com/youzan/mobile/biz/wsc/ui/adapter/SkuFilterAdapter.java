/*
 * Backs a list of SKU rows whose stock, price, weight and code can be edited through input
 * dialogs, checked for multi-selection and batch-updated. Edits are not written into the SkuEntity
 * objects at once. Each dialog or batch method stores the new text in one of four maps keyed by
 * the entity, and getView shows a pending edit in place of the entity's own value.
 * applyPendingEdits later copies the edits into the entities, and callers can check
 * indexOfInvalidEdit and hasPendingEdits first. Selection is kept as list positions, so it follows
 * list order rather than the entities.
 */
package com.youzan.mobile.biz.wsc.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.utils.StoreUtil;
import com.youzan.mobile.biz.wsc.api.entity.GoodsPriceLimitEntity;
import com.youzan.mobile.biz.wsc.api.entity.SkuEntity;
import com.youzan.mobile.biz.wsc.component.ItemSwitchView;
import com.youzan.mobile.biz.wsc.component.ZanDialog;
import com.youzan.mobile.biz.wsc.utils.DialogUtils;
import com.youzan.mobile.biz.wsc.utils.DigitUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.core.utils.ViewHolderUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.share.util.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkuFilterAdapter extends BaseAdapter {

    private Activity activity;

    private LayoutInflater inflater;

    /**
     * When true, each row shows its checkbox; setSelectable also clears the selection.
     */
    private boolean selectable;

    /**
     * Positions of checked rows. Entries are added and removed by the row checkbox, selectAll and
     * setSelectable, and are read as indexes into skus.
     */
    private List<Integer> selectedPositions = new ArrayList<>();

    private List<SkuEntity> skus;

    /**
     * Per-SKU price ranges keyed by the skuId as a string, with an optional "total" entry as the
     * fallback. When non-null, the price dialog enforces the range and stock views are disabled;
     * null means no limits.
     */
    private Map<String, GoodsPriceLimitEntity> priceLimits = null;

    /**
     * When true, the main stock view shows parentQuantity, and the row's own stock moves to the
     * independence stock view.
     */
    private boolean showParentStock = false;

    private boolean showWeightLayout = false;

    private boolean showCodeLayout = false;

    private boolean showBoxPriceLayout = false;

    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    /**
     * Pending edits as display text, keyed by the entity. Each value is read back by getView,
     * checked by indexOfInvalidEdit and parsed by applyPendingEdits.
     */
    private Map<SkuEntity, String> priceEdits = new HashMap<>();

    private Map<SkuEntity, String> codeEdits = new HashMap<>();

    private Map<SkuEntity, String> stockEdits = new HashMap<>();

    private Map<SkuEntity, String> weightEdits = new HashMap<>();

    /**
     * Only read by the title click handler, which shows a message dialog when this is false.
     */
    private boolean editable;

    private View focusedView;
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {

            if (hasFocus) {
                focusedView = view;
            }
        }
    };

    private Handler handler = new Handler();

    /**
     * Same as the full constructor with no price limits, so stock stays editable and the price
     * dialog has no range.
     */
    public SkuFilterAdapter(Activity activity, List<SkuEntity> skus, boolean showWeightLayout, boolean showCodeLayout, boolean showBoxPriceLayout, boolean showParentStock) {
        this(activity, skus, showWeightLayout, showCodeLayout, showBoxPriceLayout, showParentStock, null);
    }

    @Override
    public int getCount() {
        return skus.size();
    }

    @Override
    public Object getItem(int position) {
        return skus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one row, filling each field from its pending edit when there is one and from the
     * entity otherwise. It marks invalid values with an error and wires each field to its dialog.
     * Every row view is reset here because convertView may still hold a different position's
     * state.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.item_sdk_list_goods_sku_item, parent, false);
        }
        CheckBox selector = ViewHolderUtils
                .getCachedView(view, R.id.selector);
        // The old listener is removed before setChecked, because a recycled view still holds the
        // listener of its previous position and would add or remove that stale position.
        selector.setOnCheckedChangeListener(null);
        selector.setVisibility(selectable ? View.VISIBLE : View.GONE);
        selector.setChecked(selectedPositions.contains(position));
        selector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @AutoTrackInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AutoTrackHelper.trackViewOnClick(buttonView);
                if (isChecked) {
                    selectedPositions.add(position);
                } else {
                    // The cast makes this remove(Object), which removes the value; remove(int)
                    // would remove by index instead.
                    selectedPositions.remove((Integer) position);
                }
                // The outer listener is called after selectedPositions is updated, so it sees the
                // new selection.
                if (checkedChangeListener != null) {
                    checkedChangeListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
        TextView title = ViewHolderUtils
                .getCachedView(view, R.id.sku_item_title);

        View titleContainer = ViewHolderUtils
                .getCachedView(view, R.id.sku_item_title_container);

        final TextView price = ViewHolderUtils
                .getCachedView(view, R.id.sku_item_price);
        final TextView stock = ViewHolderUtils
                .getCachedView(view, R.id.sku_item_stock);
        final TextView code = ViewHolderUtils
                .getCachedView(view, R.id.sku_item_code);
        final TextView weight = ViewHolderUtils
                .getCachedView(view, R.id.sku_item_weight);
        final TextView independenceStock = ViewHolderUtils
                .getCachedView(view, R.id.sku_item_independence_stock);

        final View weightLayoutLine = ViewHolderUtils
                .getCachedView(view, R.id.sku_item_weight_layout_line);
        LinearLayout codeLayout = ViewHolderUtils
                .getCachedView(view, R.id.sku_item_code_layout);
        View codeLayoutLine = ViewHolderUtils
                .getCachedView(view, R.id.sku_item_code_line);

        TextView stockLockedTips = ViewHolderUtils.getCachedView(view, R.id.multi_sku_stock_locked_tips);
        View stockLockedTipsLine = ViewHolderUtils.getCachedView(view, R.id.multi_sku_stock_locked_tips_line);

        LinearLayout weightLayout = ViewHolderUtils
                .getCachedView(view, R.id.sku_item_weight_layout);

        View boxPriceLayout = ViewHolderUtils.getCachedView(view, R.id.sku_item_box_price_layout);
        TextView boxPrice = ViewHolderUtils.getCachedView(view, R.id.sku_item_box_price);
        View boxPriceLayoutLine = ViewHolderUtils.getCachedView(view, R.id.sku_item_box_price_layout_line);

        View independenceStockLayout = ViewHolderUtils.getCachedView(view, R.id.goods_independence_stock_layout);
        View independenceStockLayoutLine = ViewHolderUtils.getCachedView(view, R.id.goods_independence_stock_layout_line);

        View unlimitStockLayout = ViewHolderUtils.getCachedView(view, R.id.food_goods_unlimit_stock_layout);
        ItemSwitchView unlimitStockSwitch = ViewHolderUtils.getCachedView(view, R.id.food_goods_unlimit_stock);
        View unlimitStockLayoutLine = ViewHolderUtils.getCachedView(view, R.id.food_goods_unlimit_stock_layout_line);

        code.setTextColor(activity.getResources().getColor(R.color.item_sdk_fragment_goods_list_lock));
        weightLayout.setVisibility(showWeightLayout ? View.VISIBLE : View.GONE);
        weightLayoutLine.setVisibility(showWeightLayout ? View.VISIBLE : View.GONE);
        boxPriceLayout.setVisibility(showBoxPriceLayout ? View.VISIBLE : View.GONE);
        boxPriceLayoutLine.setVisibility(showBoxPriceLayout ? View.VISIBLE : View.GONE);
        // The unlimited-stock switch rows follow the box-price flag, not a flag of their own.
        unlimitStockLayout.setVisibility(showBoxPriceLayout ? View.VISIBLE : View.GONE);
        unlimitStockLayoutLine.setVisibility(showBoxPriceLayout ? View.VISIBLE : View.GONE);
        independenceStockLayout.setVisibility(showParentStock ? View.VISIBLE : View.GONE);
        independenceStockLayoutLine.setVisibility(showParentStock ? View.VISIBLE : View.GONE);

        // For example, "1:2:Color:Red;1:3:Size:L" becomes "Color:Red;Size:L;". An empty result
        // hides the title container.
        String _title = formatPropertyNames(skus.get(position).propertiesName);
        title.setText(_title);
        titleContainer.setVisibility(_title.length() > 0 ? View.VISIBLE : View.GONE);

        String s;
        if (stockEdits.containsKey(skus.get(position))) {
            s = stockEdits.get(skus.get(position));
        } else {
            s = "" + skus.get(position).quantity;
        }
        // The row's own stock, with any pending edit. It always goes to the independence stock
        // view, while s is replaced by parentQuantity below when showParentStock is set.
        String stockIndependenceString = stockEdits.containsKey(skus.get(position)) ? stockEdits.get(skus.get(position)) : "" + skus.get(position).quantity;

        if (showParentStock) {
            s = "" + skus.get(position).parentQuantity;
        }
        independenceStock.setText(stockIndependenceString);
        stock.setText(s);

        // A locked stock is greyed out, disabled and shown with a tip. The manager-role and
        // price-limit checks below can still disable an unlocked stock, because they run later.
        if (skus.get(position).stockLocked == 1) {
            stock.setEnabled(false);
            stock.setTextColor(Color.parseColor("#999999"));
            stockLockedTips.setVisibility(View.VISIBLE);
            stockLockedTipsLine.setVisibility(View.VISIBLE);
        } else {
            stock.setEnabled(true);
            stock.setTextColor(Color.parseColor("#505050"));
            stockLockedTips.setVisibility(View.GONE);
            stockLockedTipsLine.setVisibility(View.GONE);
        }

        // Validation uses s, so with showParentStock the parent quantity is checked rather than
        // the row's own stock.
        if (!isValidStock(s)) {
            stock.setError(activity.getString(R.string.item_sdk_multiple_update_stock_error));
        } else {
            stock.setError(null);
        }

        if (StoreUtil.INSTANCE.isManagerRole()) {
            stock.setEnabled(false);
            price.setEnabled(false);
        }


        final String codeString;
        if (codeEdits.containsKey(skus.get(position))) {
            codeString = codeEdits.get(skus.get(position));
        } else {
            codeString = skus.get(position).outerId;
        }
        code.setText(codeString);
        if (!isValidCode(codeString)) {
            code.setError(activity.getString(R.string.item_sdk_multiple_update_code_error));
        } else {
            code.setError(null);
        }
        final String priceString;
        if (priceEdits.containsKey(skus.get(position))) {
            priceString = priceEdits.get(skus.get(position));
        } else {
            priceString = DigitUtils.formatTwoDecimals(skus.get(position).price);
        }
        price.setText(priceString);
        if (!isValidPrice(priceString)) {
            price.setError(activity.getString(R.string.item_sdk_multiple_update_price_error));
        } else {
            price.setError(null);
        }
        String weightString;
        if (weightEdits.containsKey(skus.get(position))) {
            weightString = weightEdits.get(skus.get(position));
        } else {
            // Weight is stored in thousandths, so a stored 1500 is shown as the formatted value of
            // 1.5.
            weightString = DigitUtils.formatFloat(skus.get(position).weight / 1000F);
        }
        weight.setText(weightString);
        if (!isValidWeight(weight.getText().toString().trim())) {
            weight.setError(activity.getString(R.string.item_sdk_multiple_update_weight_error));
        } else {
            weight.setError(null);
        }

        // Lookup by the SKU's id first, then the "total" entry. For skuId 42 the key is "42"; if
        // neither key exists, limit stays null and the price dialog has no range.
        GoodsPriceLimitEntity limit = null;
        if (priceLimits != null) {
            if (priceLimits.containsKey(skus.get(position).skuId + "")) {
                limit = priceLimits.get(skus.get(position).skuId + "");
            } else if (priceLimits.containsKey("total")) {
                limit = priceLimits.get("total");
            }
        }
        // A final copy is needed so the anonymous click listener can capture the chosen limit.
        final GoodsPriceLimitEntity finalLimit = limit;
        price.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                String text = price.getText().toString();
                showPriceDialog(activity, price, text, finalLimit, position);
            }
        });

        stock.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                String text = stock.getText().toString();
                showStockDialog(activity, stock, Integer.parseInt(text), position);
            }
        });

        weight.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                String text = weight.getText().toString();
                showWeightDialog(activity, weight, Double.parseDouble(text), position);
            }
        });

        code.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                String text = code.getText().toString();
                showCodeDialog(activity, code, text, position);
            }
        });

        independenceStock.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                String text = independenceStock.getText().toString();
                showStockDialog(activity, independenceStock, Integer.parseInt(text), position);
            }
        });

        // This runs after the stock-locked branch, so with price limits present the stock is
        // disabled even when it is not locked.
        if (priceLimits != null) {
            stock.setEnabled(false);
            stock.setTextColor(activity.getResources().getColor(R.color.item_sdk_fragment_goods_list_lock));
        }

        title.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View view) {
                AutoTrackHelper.trackViewOnClick(view);
                if (!editable) {
                    DialogUtils.showMessageDialogRes(activity, R.string.item_sdk_sku_edit_sku_on_pc, R.string.item_sdk_know, false);
                }
            }
        });

        if (showCodeLayout) {
            codeLayout.setVisibility(View.VISIBLE);
            codeLayoutLine.setVisibility(View.VISIBLE);
        } else {
            codeLayout.setVisibility(View.GONE);
            codeLayoutLine.setVisibility(View.GONE);
        }
        return view;
    }

    public SkuFilterAdapter(Activity activity, List<SkuEntity> skus, boolean showWeightLayout, boolean showCodeLayout, boolean showBoxPriceLayout, boolean showParentStock, Map<String, GoodsPriceLimitEntity> priceLimits) {
        this.activity = activity;
        this.skus = skus;
        this.showWeightLayout = showWeightLayout;
        this.showCodeLayout = showCodeLayout;
        this.showBoxPriceLayout = showBoxPriceLayout;
        this.showParentStock = showParentStock;
        this.inflater = LayoutInflater.from(this.activity);
        this.priceLimits = priceLimits;
    }

    /**
     * Accepts a number greater than 0 and at most 9999999; text that does not parse returns false.
     */
    private boolean isValidPrice(String priceString) {
        try {
            return Double.parseDouble(priceString) > 0 && Double.parseDouble(priceString) <= 9999999;
        } catch (NumberFormatException e) {
            return false;
        }
    }


    /**
     * Accepts any whole number of zero or more that fits in a long; decimals or empty text fail to
     * parse and return false.
     */
    private boolean isValidStock(String stockString) {
        try {
            return Long.parseLong(stockString) >= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Accepts values above 0.001 and up to 10000, so exactly 0.001 is rejected.
     */
    private boolean isValidWeight(String weightString) {
        try {
            return Double.parseDouble(weightString) > 0.001 && Double.parseDouble(weightString) <= 10000;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private boolean isValidCode(String code) {
        return true;
    }


    public void setShowWeightLayout(boolean showWeightLayout) {
        this.showWeightLayout = showWeightLayout;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Positions refer to the current list, so they are dropped before the checkboxes are shown or
     * hidden.
     */
    public void setSelectable(boolean selectable) {
        this.selectedPositions.clear();
        this.selectable = selectable;
        // deselect all while the selection mode changes
        notifyDataSetChanged();
    }

    public boolean isSelectable() {
        return selectable;
    }

    //同步库存修改
    public void applyStockToSelected(String edit) {
        if (!isValidStock(edit)) {
            return;
        }
        for (int position : selectedPositions) {
            if (position < skus.size() && skus.get(position).stockLocked != 1) {
                stockEdits.put(skus.get(position), edit);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Compares counts only, so it is true when every position has been checked once.
     */
    public boolean isAllSelected() {
        return selectedPositions.size() == skus.size();
    }

    //同步商品价格修改
    public void applyPriceToSelected(String edit) {
        if (!isValidPrice(edit)) {
            return;
        }
        for (int position : selectedPositions) {
            if (position < skus.size()) {
                priceEdits.put(skus.get(position), DigitUtils.formatTwoDecimalsFromString(edit));
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Copies every pending edit into its entity. The maps are not cleared, so hasPendingEdits
     * stays true afterwards. Weight text is converted to thousandths, so "1.5" becomes 1500, and
     * BigDecimal avoids the float error that plain multiplication would add.
     */
    public void applyPendingEdits() {
        for (SkuEntity skuEntity : stockEdits.keySet()) {
            skuEntity.quantity = Long.parseLong(stockEdits.get(skuEntity));
        }
        for (SkuEntity skuEntity : priceEdits.keySet()) {
            skuEntity.price = Double.parseDouble(priceEdits.get(skuEntity));
        }

        for (SkuEntity skuEntity : codeEdits.keySet()) {
            skuEntity.outerId = codeEdits.get(skuEntity);
        }
        for (SkuEntity skuEntity : weightEdits.keySet()) {
            skuEntity.weight = BigDecimal.valueOf(Double.parseDouble(weightEdits.get(skuEntity))).movePointRight(3).intValue();
        }
    }

    /**
     * Stores the raw text for each selected position in the list, after the same range check the
     * rows use.
     */
    public void applyWeightToSelected(String edit) {
        if (!isValidWeight(edit)) {
            return;
        }
        for (int position : selectedPositions) {
            if (position < skus.size()) {
                weightEdits.put(skus.get(position), edit);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Splits on ";". A part with exactly four ":"-separated fields keeps only its last two as
     * "name:value"; any other non-empty part is kept whole. Every kept part ends with ";", and an
     * empty input gives "".
     */
    private String formatPropertyNames(String propertyName) {
        String[] properties = propertyName.split(";");
        if (properties.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String p : properties) {
            String[] s = p.split(":");
            if (s.length == 4) {
                sb.append(s[2]).append(":").append(s[3]).append(";");
            } else {
                if (p.length() > 0) {
                    sb.append(p).append(";");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Prefills the dialog with the shown price and records an edit only when the parsed value
     * differs from the old one. With a limit, the dialog shows the allowed range, and a value
     * outside [min, max] shows a toast and returns without dismissing, so the user can try again.
     */
    private void showPriceDialog(final Context context, final TextView price,
                                 final String oldPrice, final GoodsPriceLimitEntity limit, final int position) {
        ZanDialog.InputDialog inputPrice = ZanDialog
                .input(context)
                .prefill(oldPrice)
                .decimalInput()
                .callback(new ZanDialog.InputCallback() {

                    @Override
                    public void onInput(@NonNull MaterialDialog materialDialog, String inputContent) {
                        // Empty or non-numeric input closes the dialog and keeps the old price.
                        double old = Double.parseDouble(oldPrice);
                        double now;
                        try {
                            now = Double.parseDouble(inputContent);
                        } catch (NumberFormatException e) {
                            materialDialog.dismiss();
                            return;
                        }
                        if (limit != null) {
                            if (now > limit.max || now < limit.min) {
                                String msgFormat = activity.getResources().getString(R.string.item_sdk_goods_fenxiao_sku_price_limit_msg);
                                ToastUtil.showToast(activity, String.format(msgFormat, DigitUtils.formatTwoDecimals(limit.min), DigitUtils.formatTwoDecimals(limit.max)));
                                return;
                            } else {
                                if (old != now) {
                                    price.setText(DigitUtils.formatTwoDecimals(now));
                                    // The map gets the raw double text, for example "12.5", while
                                    // the view shows it with two decimals.
                                    priceEdits.put(skus.get(position), "" + now);
                                }
                            }
                        } else {
                            if (old != now) {
                                price.setText(DigitUtils.formatTwoDecimals(now));
                                priceEdits.put(skus.get(position), "" + now);
                            }
                        }
                        materialDialog.dismiss();
                    }
                });
        if (limit != null) {
            String msgFormat = context.getResources().getString(R.string.item_sdk_goods_fenxiao_sku_price_limit_hint);
            inputPrice.content(String.format(msgFormat, DigitUtils.formatTwoDecimals(limit.min),
                    DigitUtils.formatTwoDecimals(limit.max)));
            inputPrice.title(R.string.item_sdk_goods_fenxiao_sku_price_input_title);
        } else {
            inputPrice.title(R.string.item_sdk_goods_sku_edit_price);
        }
        inputPrice.show();
    }

    /**
     * Returns the list index of the first pending edit that fails its check, in the order stock,
     * price, code, weight, or -1 when all pass. Within each map the order follows HashMap
     * iteration, so it is not the row order.
     */
    public int indexOfInvalidEdit() {
        for (SkuEntity skuEntity : stockEdits.keySet()) {
            if (!isValidStock(stockEdits.get(skuEntity))) {
                return skus.indexOf(skuEntity);
            }
        }
        for (SkuEntity skuEntity : priceEdits.keySet()) {
            if (!isValidPrice(priceEdits.get(skuEntity))) {
                return skus.indexOf(skuEntity);
            }
        }

        for (SkuEntity skuEntity : codeEdits.keySet()) {
            if (!isValidCode(codeEdits.get(skuEntity))) {
                return skus.indexOf(skuEntity);
            }
        }
        for (SkuEntity skuEntity : weightEdits.keySet()) {
            if (!isValidWeight(weightEdits.get(skuEntity))) {
                return skus.indexOf(skuEntity);
            }
        }
        return -1;
    }

    public boolean hasPendingEdits() {
        return !codeEdits.isEmpty() || !stockEdits.isEmpty() || !priceEdits.isEmpty() || !weightEdits.isEmpty();
    }

    /**
     * Input of eight or more characters is rejected with a toast, which keeps the value within
     * seven digits and so within int range. Empty input keeps the old stock, and an edit is
     * recorded only when the value changes.
     */
    private void showStockDialog(final Context context, final TextView stockView, final int stock, final int position) {
        ZanDialog.input(context).title(R.string.item_sdk_goods_sku_edit_stock).numberInput().prefill("" + stock).callback(new ZanDialog.InputCallback() {

            @Override
            public void onInput(@NonNull MaterialDialog materialDialog, String inputContent) {
                if (inputContent.length() >= 8) {
                    ToastUtil.showToast(context, R.string.item_sdk_stock_no_more_than_biggest);
                    return;
                }
                int value;
                if(StringUtils.isEmpty(inputContent)){
                    //inputContent为空的话默认取原库存
                    value = stock;
                } else {
                    value = Integer.parseInt(inputContent);
                }

                if (value != stock) {
                    stockView.setText(String.valueOf(value));
                    stockEdits.put(skus.get(position), "" + value);
                }
                materialDialog.dismiss();
            }

        }).show();
    }

    /**
     * Empty input keeps the old weight, so no edit is recorded for it. Otherwise an edit is
     * recorded only when the parsed value differs from the old one.
     */
    private void showWeightDialog(final Context context, final TextView weightView, final double weight, final int position) {
        ZanDialog.input(context).title(R.string.item_sdk_goods_sku_edit_weight).decimalInput().content(R.string.item_sdk_goods_sku_edit_weight_content).prefill("" + weight).callback(new ZanDialog.InputCallback() {

            @Override
            public void onInput(@NonNull MaterialDialog materialDialog, String inputContent) {
                double value;
                if(StringUtils.isEmpty(inputContent)){
                    //inputContent为空的话默认取原重量
                    value = weight;
                } else {
                    value = Double.parseDouble(inputContent);
                }

                if (value != weight) {
                    String weightText = inputContent;
                    // More than three decimals are cut to three, e.g. "2.34567" becomes "2.345",
                    // matching the thousandths storage. The view text is set to the stored value.
                    if (inputContent.contains(".") && inputContent.split("\\.").length == 2) {
                        String integerPart = inputContent.split("\\.")[0];
                        String fractionPart = inputContent.split("\\.")[1];
                        if (fractionPart.length() > 3) {
                            fractionPart = fractionPart.substring(0, 3);
                            weightText = integerPart + "." + fractionPart;
                            weightView.setText(weightText);
                        }
                    }
                    weightView.setText(weightText);
                    // The text is stored, not the parsed double, so a trimmed value such as
                    // "2.345" is what applyPendingEdits later converts to 2345.
                    weightEdits.put(skus.get(position), weightText);
                }
                materialDialog.dismiss();
            }

        }).show();
    }

    /**
     * Empty input is allowed, and the edit is recorded even when it equals the old code.
     */
    private void showCodeDialog(final Context context, final TextView codeView, final String code, final int position) {
        ZanDialog.input(context).title(R.string.item_sdk_goods_sku_edit_code).textInput().allowEmptyInput(true).prefill(code).callback(new ZanDialog.InputCallback() {

            @Override
            public void onInput(@NonNull MaterialDialog materialDialog, String inputContent) {
                codeView.setText(String.valueOf(inputContent));
                codeEdits.put(skus.get(position), inputContent);
                materialDialog.dismiss();
            }

        }).show();
    }

    public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }


    /**
     * Clears first, then adds each index once, so isAllSelected is true after selectAll(true).
     */
    public void selectAll(boolean selected) {
        selectedPositions.clear();
        if (selected) {
            for (int i = 0; i < skus.size(); i++) {
                selectedPositions.add(i);
            }
        }
        notifyDataSetChanged();
    }

    public boolean hasSelection() {
        return !selectedPositions.isEmpty();
    }

}
