/*
 * Adapts a list of MenuItemData to the MenuView popup. Each row shows an image loaded from the
 * item's icon URL and a title styled by the item's optional text size and color. Rows are reused
 * through an ItemHolder stored as the view tag, and the holder also carries the item data so
 * MenuView's row click handler can read it. Observer registration does nothing, so the adapter
 * never reports changes; MenuView installs a new adapter on each setMenuItems.
 */
package com.youzan.hybridweb.nativeui.menu;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.youzan.hybridweb.R;
import com.youzan.hybridweb.util.Logger;
import com.youzan.hybridweb.util.NumberUtil;
import com.youzan.yzimg.YzImgView;

import java.util.ArrayList;

public class PopupMenuListAdapter implements ListAdapter {

    private Context context;
    private ArrayList<MenuItemData> menuItems;
    /**
     * Consulted while binding text, so that items without a color get white text in bubble mode.
     */
    private MenuView menuView;

    public PopupMenuListAdapter(Context context, MenuView menuView,
                                ArrayList<MenuItemData> menuItems) {
        this.context = context;
        this.menuView = menuView;
        this.menuItems = menuItems;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getCount() {
        return menuItems != null ? menuItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (menuItems == null
                || menuItems.size() <= position) {
            // A null list or a position at or past the end gives null instead of throwing.
            return null;
        }
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no list, a position past the end or no context, no row view is produced.
        if (menuItems == null || menuItems.size() <= position || context == null) {
            return null;
        }
        MenuItemData menuItemData = menuItems.get(position);
        if (menuItemData == null) {
            return null;
        }
        // A fresh row inflates the item layout and stores a new holder. A recycled row reuses its
        // holder's views and takes the new data, so a click on it reports the current item.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hybrid_popmenu_item, parent,
                    false);
            YzImgView icon = (YzImgView) convertView.findViewById(R.id.hybrid_menu_item_image);
            icon.load(menuItemData.iconUrl);
            TextView title = (TextView) convertView.findViewById(R.id.hybrid_menu_item_title);
            bindItemText(title, menuItemData.title, menuItemData.textSize, menuItemData.textColor);
            convertView.setTag(new ItemHolder(icon, title, menuItemData));
        } else {
            ItemHolder itemHolder = (ItemHolder) convertView.getTag();
            itemHolder.icon.load(menuItemData.iconUrl);
            bindItemText(itemHolder.title, menuItemData.title, menuItemData.textSize, menuItemData.textColor);
            itemHolder.data = menuItemData;
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    private void bindItemText(TextView textView, String title, String textSize, String colorStr) {
        textView.setText(title);
        if (!TextUtils.isEmpty(textSize)) {
            // setTextSize reads the value as sp; an unparsable string falls back to 14 through
            // NumberUtil, and an empty one keeps the layout's size.
            textView.setTextSize(NumberUtil.parseFloatOrDefault(textSize, 14.0F));
        }

        if (!TextUtils.isEmpty(colorStr)) {
            try {
                // parseColor accepts forms such as "#FF0000" or "#80FF0000" and throws
                // IllegalArgumentException otherwise; the exception is logged and the color is
                // left unchanged.
                int color = Color.parseColor(colorStr);
                textView.setTextColor(color);
            } catch (IllegalArgumentException e) {
                Logger.logErrorWithThrowable("HybridWeb", "parse menu text color exception,", e);
            }
        } else {
            // BubbleMode 下未指定颜色时使用白色文字
            if (menuView.isBubbleMode()) {
                textView.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * Per-row cache of the icon and title views plus the bound item, which MenuView reads when a
     * popup row is clicked.
     */
    class ItemHolder {
        YzImgView icon;
        TextView title;
        MenuItemData data;

        ItemHolder(YzImgView icon, TextView title, MenuItemData itemData) {
            this.icon = icon;
            this.title = title;
            this.data = itemData;
        }

    }
}
