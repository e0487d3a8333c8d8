/*
 * Shows inline item views set by setMenuViews plus an optional overflow button that opens a popup
 * list of MenuItemData entries set by setMenuItems. The button and popup are created lazily, and
 * the popup's ListView gets the PopupMenuListAdapter that each setMenuItems call replaces. Clicks
 * on inline views and on popup rows both reach one OnHybridMenuItemClickListener with the view and
 * its item data. Bubble mode swaps the overflow icon, the popup layout and its vertical offset.
 */
package com.youzan.hybridweb.nativeui.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.youzan.hybridweb.R;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.yzimg.YzImgView;

import java.util.ArrayList;

public class MenuView extends LinearLayoutCompat {

    private YzImgView overflowButton = null;
    private PopupWindow popupWindow = null;
    private ListView listView = null;
    private PopupMenuListAdapter adapter = null;
    /**
     * Read when the button and popup are built; setBubbleMode updates an existing button's icon
     * and drops the popup so it is rebuilt.
     */
    private boolean bubbleMode = false;
    /**
     * Number of inline views from the last setMenuViews; popup entries are counted by the adapter
     * instead.
     */
    private int itemCount = 0;
    private OnHybridMenuItemClickListener menuItemClickListener = null;

    public MenuView(Context context) {
        super(context);
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initOverflowButton(final Context context) {
        // Built once and then reused, so the bubble icon is chosen at creation unless
        // setBubbleMode changes it later.
        if (overflowButton == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Inflated without attaching so that addOverflowButton can place it after any inline
            // views.
            overflowButton = (YzImgView) layoutInflater.inflate(R.layout.hybrid_overflow_button, this, false);
            if (bubbleMode) {
                overflowButton.setImageRes(R.drawable.hybrid_overflow_horizon_menu);
            }
            overflowButton.setOnClickListener(new OnClickListener() {
                @Override
                @AutoTrackInstrumented
                public void onClick(View v) {
                    AutoTrackHelper.trackViewOnClick(v);
                    showPopupWindow(context);
                }
            });

            addOverflowButton(context);
            // Stays hidden until the adapter has entries; updateVisibility shows it again then.
            if (adapter == null || adapter.getCount() == 0) {
                overflowButton.setVisibility(GONE);
            }
        }
    }

    private void initPopupWindow(final Context context) {
        // The popup and its click wiring are built once and reused until setBubbleMode sets the
        // popup back to null.
        if (popupWindow == null) {
            View contentView = null;
            // 根据 BubbleMode 判断使用的 PopupWindow
            if (!bubbleMode) {
                ListView menuListView = (ListView) LayoutInflater.from(context).inflate(R.layout.hybrid_menu_content, null);
                contentView = menuListView;
                listView = menuListView;
            } else {
                contentView = LayoutInflater.from(context).inflate(R.layout.hybrid_menu_bubble_content, null);
                // In bubble mode the list sits inside a larger content view and is found by id; in
                // the plain layout the ListView is the content view itself.
                listView = (ListView) contentView.findViewById(R.id.hybrid_popup_menu_list);
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @AutoTrackInstrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AutoTrackHelper.trackListView(parent, view, position);
                    popupWindow.dismiss();
                    // The row's ItemHolder, set by the adapter's getView, carries the current
                    // item's data; the popup is already dismissed when the listener runs.
                    PopupMenuListAdapter.ItemHolder holder = (PopupMenuListAdapter.ItemHolder) view.getTag();
                    if (holder != null && menuItemClickListener != null) {
                        menuItemClickListener.onMenuItemClick(view, holder.data);
                    }
                }
            });
            popupWindow = new PopupWindow(contentView);
            popupWindow.setBackgroundDrawable(
                    new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            // Together with the background and focus, this lets a tap outside the popup dismiss
            // it.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);

            // PopupWindow elevation exists only from API 21 on, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                float elevationPixel = context.getResources()
                        .getDimension(R.dimen.hybrid_pop_menu_elevation);
                popupWindow.setElevation(elevationPixel);
            }
        }
    }

    private void showPopupWindow(final Context context) {
        initPopupWindow(context);
        // The adapter is set on every show, so the list reflects the latest setMenuItems call.
        listView.setAdapter(adapter);

        Resources resources = context.getResources();

        // calculate width
        View contentView = popupWindow.getContentView();
        // Measuring with UNSPECIFIED specs gives the content's natural width, which becomes the
        // popup width; the height wraps its content.
        contentView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        popupWindow.setWidth(contentView.getMeasuredWidth());
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);

        // A negative width shifts the popup left of the button. For example, a 300 px wide popup
        // with a 40 px offset dimension gives -260, which puts the popup's right edge 40 px right
        // of the button's left edge.
        int windowXOff = -popupWindow.getWidth()
                + resources.getDimensionPixelOffset(R.dimen.hybrid_pop_menu_xoff_size);

        // 根据 BubbleMode 设置 yOff
        int windowYOff = 0;
        if (!bubbleMode) {
            // A negative yOff pulls the popup up towards the button; bubble mode uses a separate
            // dimension for its layout.
            windowYOff = -context.getResources().getDimensionPixelOffset(R.dimen.hybrid_pop_menu_yoff);
        } else {
            windowYOff = -context.getResources().getDimensionPixelOffset(R.dimen.hybrid_pop_menu_triangle_yoff);
        }
        popupWindow.showAsDropDown(overflowButton, windowXOff, windowYOff);
    }

    public void setOnHybridMenuItemClickListener(
            OnHybridMenuItemClickListener onMenuItemClickListener) {
        this.menuItemClickListener = onMenuItemClickListener;
    }

    private void addOverflowButton(Context context) {
        addView(overflowButton);
    }

    private void updateVisibility() {
        // The bar is shown when inline views exist. The overflow block below can also show it, so
        // popup entries alone keep the bar visible.
        if (itemCount > 0) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }

        if (overflowButton != null) {
            if (adapter != null && adapter.getCount() > 0) {
                overflowButton.setVisibility(VISIBLE);
                setVisibility(VISIBLE);
            } else {
                overflowButton.setVisibility(GONE);
            }
        }

    }

    public void setMenuViews(final Context context, ArrayList<View> itemViews) {
        // This also removes the overflow button, which is re-added after the loop so it always
        // follows the inline views.
        removeAllViews();

        final OnClickListener clickListener = new OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                // Each inline view's tag must be a MenuItemData or null, because it is cast here
                // on click.
                MenuItemData data = (MenuItemData) v.getTag();
                if (menuItemClickListener != null) {
                    menuItemClickListener.onMenuItemClick(v, data);
                }
            }
        };

        for (View itemView : itemViews) {
            itemView.setOnClickListener(clickListener);
            addView(itemView);
        }

        if (overflowButton != null) {
            addOverflowButton(context);
        }

        itemCount = itemViews.size();

        updateVisibility();
    }

    public void setMenuItems(final Context context, ArrayList<MenuItemData> itemDatas) {
        // Makes sure the button exists before updateVisibility decides whether to show it.
        initOverflowButton(context);

        // The new adapter reaches the popup on its next show.
        adapter = new PopupMenuListAdapter(context, this, itemDatas);
        updateVisibility();
    }

    public YzImgView getOverflowButton(Context context) {
        // Creating the button on demand means callers always get one, hidden until menu items are
        // set.
        initOverflowButton(context);
        return overflowButton;
    }

    public void setBubbleMode(Context context, boolean bubbleMode) {
        this.bubbleMode = bubbleMode;
        if (bubbleMode) {
            if (overflowButton != null) {
                overflowButton.setImageRes(R.drawable.hybrid_overflow_horizon_menu);
            }
            // A popup that is showing is rebuilt with the bubble layout and shown again; otherwise
            // it is only dropped, and the next show builds it.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
                showPopupWindow(context);
            } else {
                popupWindow = null;
            }
        }
    }

    public boolean isBubbleMode() {
        return bubbleMode;
    }

    public interface OnHybridMenuItemClickListener {
        void onMenuItemClick(View view, MenuItemData menuItemData);
    }
}
