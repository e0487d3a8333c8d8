/*
 * A drop menu built from ListDropMenuItem data. setData makes one ListDropMenuItemView per item,
 * styled with the gravity, size and padding set earlier. Each row's click closes the menu and then
 * runs that item's callback.
 */
package com.youzan.mobile.zui.dropmenu;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.List;

public class ListDropMenuView extends DropMenuView {
    private LinearLayout container2;
    private int popupItemHeight;
    private int popupItemWidth;
    private int popupItemGravity;
    private int popupItemPadding;

    /**
     * Rows are appended without clearing old ones. Call the setters first, since their values are
     * copied into each row when it is made.
     */
    public void setData(@NonNull List<ListDropMenuItem> dropMenuItems) {
        for (int i = 0; i < dropMenuItems.size(); i++) {
            final ListDropMenuItem item = dropMenuItems.get(i);
            ListDropMenuItemView itemView = new ListDropMenuItemView(getContext());
            itemView.setPopupItemGravity(popupItemGravity);
            itemView.setItemSize(popupItemWidth, popupItemHeight, popupItemPadding);
            itemView.bind(item.title, new OnClickListener() {
                @AutoTrackInstrumented
        @Override
        public void onClick(View v) {
            AutoTrackHelper.trackViewOnClick(v);
                    ListDropMenuView.this.dismiss();
                    if (item.clickListener != null) {
                        item.clickListener.onItemClick();
                    }
                }
            }, (i < dropMenuItems.size() - 1) ? true : false);
            container2.addView(itemView);
        }
    }

    public void setPopupItemGravity(int popupItemGravity) {
        this.popupItemGravity = popupItemGravity;
    }

    /**
     * Height, width and padding are in dp; ListDropMenuItemView converts them to pixels.
     */
    public void setPopupItemHeight(int popupItemHeight) {
        this.popupItemHeight = popupItemHeight;
    }

    public void setPopupItemPadding(int popupItemPadding) {
        this.popupItemPadding = popupItemPadding;
    }

    public void setPopupItemWidth(int popupItemWidth) {
        this.popupItemWidth = popupItemWidth;
    }

    protected ListDropMenuView() {
        super(null, null);
    }
}
