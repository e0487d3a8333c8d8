package com.youzan.mobile.biz.wsc.ui.edit.foodgoods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;

/**
 * One sku row of a catering (food) goods item: spec name, price, stock, box (container) fee and
 * whether the stock is refilled to the maximum every day. The row removes itself from its parent
 * with an animation and tells the listener, which keeps the list of rows.
 */
public class FoodGoodsSkuEditLayout extends LinearLayout implements View.OnClickListener {

    private final ViewGroup parentView;
    private final View itemLayout;
    private final EditText tagInput;
    private final EditText priceInput;
    private final EditText stockInput;
    private final EditText boxPriceInput;
    private final CheckBox maxStockCheck;
    private final TextView removeButton;
    private String skuOutId = "";
    private int position;
    private OnRemoveSkuLayoutListener onRemoveSkuLayoutListener;

    public FoodGoodsSkuEditLayout(Context context, ViewGroup parentView) {
        super(context);
        this.parentView = parentView;
        View view = LayoutInflater.from(context).inflate(R.layout.item_sdk_food_goods_sku_edit, this, false);
        itemLayout = view.findViewById(R.id.food_sku_item_layout);
        tagInput = (EditText) view.findViewById(R.id.food_sku_tag_input);
        priceInput = (EditText) view.findViewById(R.id.food_sku_price_input);
        stockInput = (EditText) view.findViewById(R.id.food_sku_stock_input);
        boxPriceInput = (EditText) view.findViewById(R.id.food_sku_box_price_input);
        maxStockCheck = (CheckBox) view.findViewById(R.id.food_sku_max_stock_check);
        removeButton = (TextView) view.findViewById(R.id.food_sku_remove_button);
        removeButton.setOnClickListener(this);
        addView(view);
    }

    /**
     * Removal is blocked until the create animation has finished.
     */
    public void playCreateAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.goods_sku_item_create);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
                removeButton.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                removeButton.setEnabled(true);
                showItemLayout();
            }
        });
        itemLayout.startAnimation(animation);
    }

    public void showItemLayout() {
        itemLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v != removeButton) {
            return;
        }
        // The listener is told before the row leaves its parent, so it still sees the old count.
        if (onRemoveSkuLayoutListener != null) {
            onRemoveSkuLayoutListener.onRemoveSkuLayout(this);
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.goods_sku_item_remove);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
                removeButton.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                parentView.post(new Runnable() {
                    @Override
                    public void run() {
                        parentView.removeView(FoodGoodsSkuEditLayout.this);
                    }
                });
            }
        });
        itemLayout.startAnimation(animation);
    }

    public void setOnRemoveSkuLayoutListener(OnRemoveSkuLayoutListener listener) {
        this.onRemoveSkuLayoutListener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setTagHintText(String hint) {
        tagInput.setHint(hint);
    }

    public void setTagText(String tagText) {
        tagInput.setText(tagText);
    }

    public String getTagText() {
        return tagInput.getText().toString();
    }

    public void setPriceText(String priceText) {
        priceInput.setText(priceText);
    }

    public String getPriceText() {
        return priceInput.getText().toString().trim();
    }

    public void setStockText(String stockText) {
        stockInput.setText(stockText);
    }

    public String getStockText() {
        return stockInput.getText().toString().trim();
    }

    public void setBoxPrice(String boxPrice) {
        boxPriceInput.setText(boxPrice == null ? "" : boxPrice);
    }

    public String getBoxPrice() {
        return boxPriceInput.getText().toString().trim();
    }

    public void setMaxStockEnabled(boolean enabled) {
        maxStockCheck.setChecked(enabled);
    }

    public boolean isMaxStockEnabled() {
        return maxStockCheck.isChecked();
    }

    public void setSkuOutId(String skuOutId) {
        this.skuOutId = skuOutId == null ? "" : skuOutId;
    }

    public String getSkuOutId() {
        return skuOutId;
    }

    /**
     * Told when the user removes a row, before it leaves its parent.
     */
    public interface OnRemoveSkuLayoutListener {
        void onRemoveSkuLayout(FoodGoodsSkuEditLayout layout);
    }
}
