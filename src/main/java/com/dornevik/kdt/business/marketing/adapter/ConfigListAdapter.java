package com.dornevik.kdt.business.marketing.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.business.marketing.model.AppMarketingTradingSettingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one word list of the gift / peer-pay / wish-list settings: the word, its nick name when
 * it has one, and an "invalid" mark for words switched off. setItems keeps the caller's list, so
 * changes made to that list show after notifyDataSetChanged.
 */
public class ConfigListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<AppMarketingTradingSettingItem> items = new ArrayList<>();

    public ConfigListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public List<AppMarketingTradingSettingItem> getItems() {
        return items;
    }

    public void setItems(List<AppMarketingTradingSettingItem> items) {
        this.items = items == null ? new ArrayList<AppMarketingTradingSettingItem>() : items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AppMarketingTradingSettingItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getItemId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.app_marketing_config_list_item, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.config_list_item_text);
            holder.nickName = (TextView) convertView.findViewById(R.id.config_list_item_nick_name);
            holder.invalid = (TextView) convertView.findViewById(R.id.config_list_item_invalid);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AppMarketingTradingSettingItem item = items.get(position);
        holder.text.setText(item.getText());
        if (TextUtils.isEmpty(item.getNickName())) {
            holder.nickName.setVisibility(View.GONE);
        } else {
            holder.nickName.setVisibility(View.VISIBLE);
            holder.nickName.setText(item.getNickName());
        }
        holder.invalid.setVisibility(item.getActive() == 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    static class ViewHolder {
        TextView text;
        TextView nickName;
        TextView invalid;
    }
}
