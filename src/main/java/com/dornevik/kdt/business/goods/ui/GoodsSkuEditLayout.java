/*
 * Displays and edits one SKU row, with tag, price, stock and weight inputs and a remove button,
 * all inflated into this LinearLayout. The price is checked against an optional range, either when
 * the price input loses focus or, after setPriceRange, through an input dialog. The create and
 * remove animations disable the remove button and, when they end, post a message to
 * SkuLayoutHandler. The handler re-enables the button and then either shows the item layout or
 * detaches this row from parentView and notifies the RemoveSkuLayoutListener.
 */
package com.dornevik.kdt.business.goods.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.business.goods.util.GoodsSkuEditHelper;
import com.dornevik.kdt.core.util.DimensionUtils;
import com.dornevik.kdt.core.utils.MoneyUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.core.utils.ToastUtil2;
import com.dornevik.kdt.medium.widget.InputDialogBuilder;

import java.lang.ref.WeakReference;

/**
 * 规格项编辑器，一个GoodsSkuEditLayout代表一种款式
 */
public class GoodsSkuEditLayout extends LinearLayout implements View.OnClickListener {

    private View separateLine;
    private EditText tagInput;
    private EditText priceInput;

    private int position;
    private long skuId;
    /**
     * Bounds stored by setPriceRange; while either one is zero or less, the focus-loss check
     * accepts any number.
     */
    private double maxPrice;
    private double minPrice;

    private EditText stockInput;
    private EditText weightInput;
    private TextView removeButton;
    private RelativeLayout itemLayout;
    private LinearLayout weightInputLayout;
    private TextView stockLockedTips;

    private Context context;
    /**
     * Starts as an empty string; this class only stores and returns it.
     */
    private String skuOutId;
    /**
     * Container that this row removes itself from when the remove animation ends.
     */
    private ViewGroup parentView;
    private LayoutInflater inflater;
    private RemoveSkuLayoutListener removeListener;

    private SkuLayoutHandler handler;
    /**
     * Last accepted price; it stays 0.0 until setPriceText or the focus check stores a value. The
     * price field is reset to it after a rejected entry.
     */
    private double price;

    /**
     * Handles the animation-end messages. It holds the row through a WeakReference, so a queued
     * message does not keep the row reachable, and it drops the message if the row is already
     * gone.
     */
    static class SkuLayoutHandler extends Handler {
        private final WeakReference<GoodsSkuEditLayout> layoutRef;

        SkuLayoutHandler(GoodsSkuEditLayout manager) {
            super();
            this.layoutRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GoodsSkuEditLayout layout = layoutRef.get();
            if (layout == null) {
                return;
            }
            // Re-enabled for both message kinds, undoing the disable done in onAnimationStart.
            layout.removeButton.setEnabled(true);
            // 161: remove animation finished, 162: create animation finished
            if (msg.what == 161) {
                // The row is detached before the listener runs, so the listener sees it already
                // out of parentView.
                layout.parentView.removeView(layout);
                if (null != layout.removeListener) {
                    layout.removeListener.onRemoved(layout);
                }
            } else if (msg.what == 162) {
                layout.itemLayout.setVisibility(View.VISIBLE);
            }
        }


    }


    public GoodsSkuEditLayout(Context context, ViewGroup parentView) {
        super(context);
        this.handler = new SkuLayoutHandler(this);
        this.context = context;
        this.parentView = parentView;
        this.skuOutId = "";
        this.inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false and added with addView at the end of the constructor,
        // so initView becomes this layout's only child.
        View initView = inflater.inflate(R.layout.layout_goods_sku, this, false);
        itemLayout = (RelativeLayout) initView.findViewById(R.id.goods_sku_item_layout);
        tagInput = (EditText) initView.findViewById(R.id.sku_tag_input);
        priceInput = (EditText) initView.findViewById(R.id.sku_price_input);
        stockInput = (EditText) initView.findViewById(R.id.sku_stock_input);
        weightInput = (EditText) initView.findViewById(R.id.sku_weight_input);
        separateLine = initView.findViewById(R.id.goods_sku_separate_line);
        weightInputLayout = (LinearLayout) initView.findViewById(R.id.sku_weight_input_layout);

        removeButton = (TextView) initView.findViewById(R.id.goods_sku_remove_button);
        stockLockedTips = (TextView) initView.findViewById(R.id.single_sku_stock_locked_tips);
        removeButton.setOnClickListener(this);
        priceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Empty text is left untouched, and a lone "." is cleared since
                    // Double.parseDouble cannot read it.
                    if (!"".equals(VdsAgent.trackEditTextSilent(priceInput).toString())) {
                        if (".".equals(VdsAgent.trackEditTextSilent(priceInput).toString())) {
                            priceInput.setText("");
                        } else {
                            double valueConvertToDouble = Double.parseDouble(VdsAgent.trackEditTextSilent(priceInput).toString());
                            // The range is enforced only when both bounds are positive. With a
                            // range of 10 to 20, typing 25 shows the limit toast, leaves price
                            // unchanged and resets the field to the previous price. Typing 15
                            // stores 15 and shows its formatted value.
                            if (minPrice > 0 && maxPrice > 0) {
                                if (valueConvertToDouble < minPrice || valueConvertToDouble > maxPrice) {
                                    String priceLimitMsg = context.getResources().getString(R.string.goods_fenxiao_sku_price_limit_msg);
                                    ToastUtil2.showToast(context, String.format(priceLimitMsg, minPrice + "", maxPrice + ""));
                                } else {
                                    price = valueConvertToDouble;
                                }
                            } else {
                                price = valueConvertToDouble;
                            }
                            // Runs for both outcomes, so the field ends up showing the stored
                            // price rather than rejected text.
                            priceInput.setText(MoneyUtils.formatPrice(price));
                        }
                    }
                }
            }
        });
        GoodsSkuEditHelper.setupWeightInput(weightInput);
        addView(initView);
    }

    /**
     * The item layout is made visible only when this animation ends and the handler receives
     * message 162; showLayout does that at once without animating.
     */
    public void playCreateAnimation() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.goods_sku_item_create);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                // The remove button is disabled while the row animates in, so a tap cannot start
                // the remove animation during it.
                removeButton.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                handler.sendEmptyMessage(162);
            }
        });
        itemLayout.startAnimation(animation);
    }

    public String getSkuOutId() {
        return skuOutId;
    }

    public void setSkuOutId(String skuOutId) {
        this.skuOutId = skuOutId;
    }

    public void showLayout() {
        itemLayout.setVisibility(View.VISIBLE);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The row stays in parentView while the animation plays; the actual removal waits for
        // message 161 from onAnimationEnd.
        if (v == removeButton) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.goods_sku_item_remove);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                    removeButton.setEnabled(false);
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    handler.sendEmptyMessage(161);
                }
            });
            itemLayout.startAnimation(animation);
        }
    }

    public void setTagText(String tagText) {
        tagInput.setText(parseTagText(tagText));
    }

    /**
     * 设置商品的价格
     *
     * @param priceText price text
     */
    public void setPriceText(String priceText) {
        // Empty priceText keeps the previous price, so the field shows the last stored value
        // formatted, 0.0 at first.
        if (!StringUtils.isEmpty(priceText)) {
            this.price = Double.parseDouble(priceText);
        }
        priceInput.setText(MoneyUtils.formatPrice(this.price));
    }

    public void setStockText(String stockText) {
        stockInput.setText(stockText);
    }


    public void setWeightShow(boolean isShow) {
        weightInputLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // The separator height is 175dp when the weight row is shown and 130dp when it is hidden.
        separateLine.getLayoutParams().height = DimensionUtils.dpToPx(context,
                isShow ? 175.0 : 130.0);
    }

    public void setWeightText(String weightText) {
        weightInput.setText(weightText);
    }

    public String getTagText() {
        // After trimming, every ':', ';' and ',' is removed; ';' and ':' are the separators
        // parseTagText splits on. For example, " Red;L " returns "RedL".
        return VdsAgent.trackEditTextSilent(tagInput).toString().trim().replace(":", "").replace(";", "").replace(",", "");
    }

    /**
     * Bounds are kept in fields for the focus check and captured as final parameters for the
     * dialog. The price field is made non-focusable, so price edits go through the input dialog
     * instead of typing.
     */
    public void setPriceRange(final double minPrice, final double maxPrice) {
        this.maxPrice = maxPrice;
        this.minPrice = minPrice;
        if (getContext() != null) {
            String priceLimitHint = getContext().getResources().getString(R.string.goods_fenxiao_sku_price_limit_hint);
            priceInput.setHint(String.format(priceLimitHint, MoneyUtils.formatPrice(this.minPrice), MoneyUtils.formatPrice(this.maxPrice)));
            priceInput.setFocusable(false);
            priceInput.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    String priceLimitHint = getContext().getResources().getString(R.string.goods_fenxiao_sku_price_limit_hint);
                    InputDialogBuilder.from(getContext())
                            .setTitle(R.string.goods_fenxiao_sku_price_input_title)
                            .setMessage(String.format(priceLimitHint, MoneyUtils.formatPrice(minPrice), MoneyUtils.formatPrice(maxPrice)))
                            .setInputText(VdsAgent.trackEditTextSilent(priceInput).toString())
                            .setNumberInputType()
                            .setOnConfirmListener(new InputDialogBuilder.InputConfirmListener() {
                                @Override
                                public void onConfirm(String text) {
                                    // Non-numeric or empty confirmed text keeps the price field as it was.
                                    double inputPrice;
                                    try {
                                        inputPrice = Double.parseDouble(text);
                                    } catch (NumberFormatException e) {
                                        return;
                                    }
                                    // An out-of-range value leaves the field as it was and shows
                                    // the limit toast, and an accepted value is written formatted.
                                    // Only the field text changes here, not the price field, and
                                    // getPriceText reads that text.
                                    if (inputPrice > maxPrice || inputPrice < minPrice) {
                                        String priceLimitMsg = getContext().getResources().getString(R.string.goods_fenxiao_sku_price_limit_msg);
                                        ToastUtil2.showToast(getContext(), String.format(priceLimitMsg, MoneyUtils.formatPrice(minPrice), MoneyUtils.formatPrice(maxPrice)));
                                    } else {
                                        priceInput.setText(MoneyUtils.formatPrice(inputPrice));
                                    }
                                }
                            }).show();
                }
            });
        }
    }

    public String getPriceText() {
        // Returns the field text as shown, trimmed, not the stored price double.
        return VdsAgent.trackEditTextSilent(priceInput).toString().trim();
    }

    public String getStockText() {
        return VdsAgent.trackEditTextSilent(stockInput).toString().trim();
    }

    public String getWeightText() {
        return VdsAgent.trackEditTextSilent(weightInput).toString().trim();
    }

    public void setOnRemoveSkuLayoutListener(
            RemoveSkuLayoutListener removeListener) {
        this.removeListener = removeListener;
    }

    public void setTagHintText(String tagHintText) {
        tagInput.setHint(tagHintText);
    }

    /**
     * Splits tagText on ';' and each part on ':'. A part with exactly four ':'-separated pieces
     * replaces everything gathered so far with its fourth piece, and any other part is appended.
     * "a:b:c:Red" gives "Red", "Red;L" gives "RedL", and "L;a:b:c:Red" gives "Red". tagText must
     * not be null.
     */
    private String parseTagText(String tagText) {
        String tagNameText;
        String[] tagInfos = tagText.split(";");
        // String.split drops trailing empty strings, so the length is zero only when tagText is
        // made up only of ';' characters. The else branch then returns that text unchanged, for
        // example ";;".
        if (tagInfos.length > 0) {
            tagNameText = "";
            for (String tag : tagInfos) {
                String[] infoList = tag.split(":");
                // split(":") also drops trailing empty pieces, so "a:b:c:" has three pieces and is
                // appended whole.
                if (infoList.length == 4) {
                    tagNameText = infoList[3];
                } else {
                    tagNameText += tag;
                }
            }
        } else {
            String[] infoList = tagText.split(":");
            if (infoList.length == 4) {
                tagNameText = infoList[3];
            } else {
                tagNameText = "" + tagText;
            }
        }
        return tagNameText;
    }

    public interface RemoveSkuLayoutListener {
        /**
         * when remove the current sku layout view
         *
         * @param layout the current sku layout
         */
        void onRemoved(GoodsSkuEditLayout layout);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getSkuId() {
        return skuId;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    /**
     * Gives the same locked look as setEditState(1) but keeps the stock-locked tip hidden; the
     * price and weight inputs stay editable.
     */
    public void disableEditing() {
        removeButton.setEnabled(false);
        tagInput.setEnabled(false);
        tagInput.setTextColor(Color.parseColor("#999999"));
        stockInput.setEnabled(false);
        stockInput.setTextColor(Color.parseColor("#999999"));
        removeButton.setBackgroundResource(R.drawable.goods_sku_disabled_remove_icon);
        stockLockedTips.setVisibility(GONE);
    }

    // 0: editing allowed, 1: stock locked
    public void setEditState(int state) {
        if (state == 0) {
            removeButton.setEnabled(true);
            tagInput.setEnabled(true);
            tagInput.setTextColor(Color.parseColor("#505050"));
            stockInput.setEnabled(true);
            stockInput.setTextColor(Color.parseColor("#505050"));
            removeButton.setBackgroundResource(R.drawable.goods_sku_remove_icon);
            stockLockedTips.setVisibility(GONE);
        } else if (state == 1) {
            removeButton.setEnabled(false);
            tagInput.setEnabled(false);
            tagInput.setTextColor(Color.parseColor("#999999"));
            stockInput.setEnabled(false);
            stockInput.setTextColor(Color.parseColor("#999999"));
            removeButton.setBackgroundResource(R.drawable.goods_sku_disabled_remove_icon);
            stockLockedTips.setVisibility(VISIBLE);
        }
    }
}
