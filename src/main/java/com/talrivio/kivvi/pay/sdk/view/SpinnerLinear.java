/*
 * A layout row that pairs a title label with a spinner whose entries come from the setting item's
 * values. MyAdapter supplies the spinner views. getView builds a single-line TextView for the
 * closed spinner and keeps it through a ViewHolder tag, while getDropDownView uses the platform's
 * simple spinner item for each open-list entry. Both views size their text by device type.
 * SpinnerLinear$1 saves selections through the package-visible api, item and context fields.
 */
package com.talrivio.kivvi.pay.sdk.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.talrivio.kivvi.pay.sdk.KivviPayManagerAPI;
import com.talrivio.kivvi.pay.sdk.bean.SettingItem;
import com.talrivio.kivvi.pay.sdk.utils.DensityUtils;
import com.talrivio.kivvidevicessdk.Utils.ENV;

public class SpinnerLinear extends LinearLayout {
    Context context;
    KivviPayManagerAPI api;
    SettingItem item;
    private Spinner spinner;
    private TextView label;

    /**
     * Returns the item's own array, not a copy, so changes made through it show up in the item.
     */
    public String[] getDatas() {
        return this.item.values;
    }

    public Spinner getSpinner() {
        return this.spinner;
    }

    public TextView getmLableTv() {
        return this.label;
    }

    public void setSpinner(Spinner spinner) {
        this.spinner = spinner;
    }

    public void setTitle(String title) {
        this.label.setText(title);
    }

    public void setmLableTv(TextView label) {
        this.label = label;
    }

    protected SpinnerLinear() {
        super(null);
    }

    /**
     * The adapter's entries come from datas, while owner supplies the context used for sizes and
     * new views.
     */
    class MyAdapter extends BaseAdapter {
        SpinnerLinear owner;
        private Context context;
        String[] datas;

        @Override
        public int getCount() {
            // A null datas counts as an empty list, so the spinner shows no entries instead of
            // failing.
            return this.datas == null?0:this.datas.length;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when one is given. Otherwise it inflates the platform
            // simple_spinner_item, whose TextView is text1.
            if(convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_spinner_item, parent, false);
            }

            TextView textView = (TextView)convertView.findViewById(android.R.id.text1);
            textView.setText(this.datas[position]);
            // Device type 1 gets 14sp text and every other type gets 20sp. getView applies the
            // same rule.
            if(ENV.getDeviceType() == 1) {
                textView.setTextSize(14.0F);
            } else {
                textView.setTextSize(20.0F);
            }

            textView.setTextColor(Color.parseColor("#616161"));
            // Applies 10dp of padding on every side, converted to pixels for the owner's context.
            int padding = DensityUtils.dp2px(this.owner.context, 10.0F);
            textView.setPadding(padding, padding, padding, padding);
            // -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
            textView.setBackgroundColor(-1);
            return convertView;
        }

        @Override
        @TargetApi(17)
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The row is created only once. Later calls reuse convertView and take its TextView
            // from the ViewHolder tag instead of searching for it.
            if(convertView == null) {
                TextView textView = new TextView(this.owner.context);
                TextView itemView = textView;
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, for the row's width and height.
                android.widget.AbsListView.LayoutParams params = new android.widget.AbsListView.LayoutParams(-1, -2);
                textView.setSingleLine();
                // Alignment 0 is TEXT_ALIGNMENT_INHERIT. setTextAlignment and generateViewId need
                // API 17, which is why the method is marked TargetApi(17).
                textView.setTextAlignment(0);
                if(ENV.getDeviceType() == 1) {
                    textView.setTextSize(14.0F);
                } else {
                    textView.setTextSize(20.0F);
                }

                textView.setTextColor(Color.parseColor("#616161"));
                textView.setId(View.generateViewId());
                textView.setLayoutParams(params);
                convertView = itemView;
                holder = this.new ViewHolder();
                holder.textView = textView;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            TextView holderText = holder.textView;
            // getItem indexes datas directly, so position must be below getCount.
            String text = this.getItem(position);
            holderText.setText(text);
            return convertView;
        }

        @Override
        public String getItem(int position) {
            return this.datas[position];
        }

        @Override
        public long getItemId(int position) {
            // An item's id is simply its position.
            return (long)position;
        }

        private final class ViewHolder {
            private TextView textView;
        }
    }
}
