/*
 * Feeds a grid of poster templates, one cell per BrochureTemplate showing its image and title. A
 * marker appears on any template whose type equals the selected type. Cells are recycled through
 * ViewHolder, and the selected type is fixed when the adapter is built.
 */
package com.dornevik.kdt.business.marketing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.business.marketing.model.BrochureTemplate;
import com.youzan.yzimg.YzImgView;

import java.util.List;

/**
 * 海报应用的模版选择适配器
 */

public class GalleryGoodsTemplateAdapter extends BaseAdapter {

    private List<BrochureTemplate> templates;
    private String selectedType;

    public GalleryGoodsTemplateAdapter(List<BrochureTemplate> templates, String type) {
        this.templates = templates;
        // A null or empty type falls back to "0", so templates of type "0" get the marker by
        // default.
        this.selectedType = (type == null || "".equals(type)) ? "0" : type;
    }

    @Override
    public int getCount() {
        return templates != null ? templates.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return templates != null ? templates.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.grid_item_gallery_goods_template, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.usingIcon = (ImageView) convertView.findViewById(R.id.template_using_icon);
            viewHolder.image = (YzImgView) convertView.findViewById(R.id.img_template);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.template_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // getCount returns 0 for a null list, so no cell is requested in that case.
        BrochureTemplate template = templates.get(position);
        viewHolder.image.load(template.getUrl());
        // selectedType is non-null after the constructor, so a template with a null type simply
        // compares false.
        viewHolder.usingIcon.setVisibility(selectedType.equals(template.getType()) ? View.VISIBLE : View.GONE);
        // type 为 -1 的项显示为「更多模版」
        viewHolder.nameText.setText("-1".equals(template.getType()) ? parent.getContext().getString(R.string.more_template) : template.getTitle());

        return convertView;
    }


    public class ViewHolder {
        YzImgView image;
        ImageView usingIcon;
        TextView nameText;
    }
}
