/*
 * Shows shop background image URLs in a grid, giving each image the fixed width passed in at
 * construction and a height 2.5 times smaller before loading its URL.
 */
package com.dornevik.kdt.business.team.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.core.utils.ViewHolderUtils;
import com.youzan.yzimg.YzImgView;

import java.util.List;

/**
 * @desc 店铺背景图列表
 */

public class ShopBgPicGridAdapter extends BaseAdapter {

    private List<String> picUrls;
    private int width;

    public ShopBgPicGridAdapter(List<String> picUrls, int width) {
        this.picUrls = picUrls;
        this.width = width;
    }

    @Override
    public int getCount() {
        return picUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return picUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_bg_pic_grid_item, parent, false);
        }

        YzImgView imgView = (YzImgView) ViewHolderUtils.getCachedView(convertView, R.id.shop_bg_pic);
        // The image's own layout params are changed and reapplied on every call, so recycled cells
        // also get the size.
        ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
        layoutParams.width = width;
        // The height keeps a 2.5:1 width-to-height ratio, and the int cast drops the fraction, so
        // a width of 301 gives 120 (from 120.4).
        layoutParams.height = (int) (layoutParams.width / 2.5);
        imgView.setLayoutParams(layoutParams);
        imgView.load(picUrls.get(position));

        return convertView;
    }
}
