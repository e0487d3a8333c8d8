/*
 * Lists gift items (PresentsItem), each with a checkbox, title, stock count, price and thumbnail.
 * The list is passed once to the constructor and kept by reference. getView looks up the child
 * views on every bind and fills them from the item at that position.
 */
package com.dornevik.kdt.business.marketing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.business.marketing.model.PresentsItem;
import com.youzan.yzimg.YzImgView;

import java.util.List;

public class PromotionGiftListAdapter extends BaseAdapter {

    private Context context;

    private List<PresentsItem> items;

    private LayoutInflater inflater;

    /**
     * items must be non-null, since getCount calls size() on it directly.
     */
    public PromotionGiftListAdapter(Context context, List<PresentsItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.promotion_gift_list_item, parent, false);
        }
        CheckBox checkboxView = (CheckBox) convertView
                .findViewById(R.id.promotion_gift_list_item_checkbox);
        TextView titleView = (TextView) convertView.findViewById(R.id.promotion_gift_list_item_title);
        TextView numView = (TextView) convertView.findViewById(R.id.promotion_gift_list_item_num);
        TextView priceView = (TextView) convertView.findViewById(R.id.promotion_gift_list_item_price);
        YzImgView picUrlView = (YzImgView) convertView.findViewById(R.id.promotion_gift_list_item_pic);
        // A null check state leaves the checkbox as it was, which for a recycled row is the state
        // of the item previously shown there.
        if (items.get(position).getCheckState() != null) {
            checkboxView.setChecked(items.get(position).getCheckState());
        }
        titleView.setText(items.get(position).getTitle());
        // The stock line is plain concatenation: the stock string, then num (for example 5), then
        // the items string, with no separators added.
        numView.setText(context.getString(R.string.stock) + items.get(position).getItem().num
                + context.getString(R.string.list_item_items));
        priceView.setText(context.getString(R.string.unit_chinese_yuan) + items.get(position).getItem().price);
        // The default image shows while the thumbnail URL loads.
        picUrlView.setLoadingResource(R.drawable.image_default).load(items.get(position).getItem().picThumbUrl);
        return convertView;
    }
}
