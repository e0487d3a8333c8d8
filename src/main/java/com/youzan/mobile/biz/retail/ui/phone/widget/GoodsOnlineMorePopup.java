/*
 * The constructor inflates the menu, makes the popup the click listener of both items, and
 * forwards each click to the listener set by setPopupClickListener after tracking it. The popup is
 * focusable, touchable outside and has a background, so an outside touch or the back key closes
 * it. showAsDropDown is overridden to place it at the anchor's end.
 */
package com.youzan.mobile.biz.retail.ui.phone.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

/**
 * The "more" menu of the online goods list: batch handling and goods group (category) management.
 * A click is handed to the listener with the clicked view; the listener dismisses the popup.
 */
public class GoodsOnlineMorePopup extends PopupWindow implements View.OnClickListener {

    @Nullable
    private OnPopupClickListener popupClickListener;

    public GoodsOnlineMorePopup(Context context) {
        super(context);
        // Inflated without a parent, so the root's layout params are ignored and the size comes
        // from the wrap-content calls below.
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_sdk_retail_goods_online_more_pop_view, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.findViewById(R.id.goods_batch_handle).setOnClickListener(this);
        contentView.findViewById(R.id.goods_category_manage).setOnClickListener(this);
        setBackgroundDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.mipmap.item_sdk_retail_icon_action_pop_bg));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setPopupClickListener(@Nullable OnPopupClickListener popupClickListener) {
        this.popupClickListener = popupClickListener;
    }

    @AutoTrackInstrumented
    @Override
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        // With no listener the click is only tracked and the popup stays open.
        if (popupClickListener != null) {
            popupClickListener.onPopupItemClick(v);
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Gravity.END lines the popup's right edge up with the anchor's; the other branch shifts
        // it right by the anchor's width instead. Both lift it 35 pixels.
        if (Build.VERSION.SDK_INT >= 21) {
            showAsDropDown(anchor, 0, -35, Gravity.END);
        } else {
            showAsDropDown(anchor, anchor.getWidth(), -35);
        }
    }

    public interface OnPopupClickListener {
        void onPopupItemClick(View v);
    }
}
