/*
 * Backs a horizontal RecyclerView of local template images given as resource ids, and marks the
 * entry at selectedIndex with a choose icon. Each holder records its item view's original padding,
 * so the extra padding used at position 0 can be undone when the view is rebound elsewhere. Image
 * taps reach the outer listener with the position read back from the image's tag.
 */
package com.dornevik.kdt.business.marketing.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dornevik.kdt.business.marketing.R;
import com.youzan.yzimg.YzImgView;

import java.util.List;

/**
 * 轮播头部横向图片滑动模块
 */

public class GalleryHeaderTemplateAdapter extends RecyclerView.Adapter<GalleryHeaderTemplateAdapter.HeaderTemplateHV> {

    /**
     * Used only to read the padding dimension for position 0.
     */
    private Context context;
    /**
     * 传递进来的本地模块图片id集合，作为数据源
     */
    private List<Integer> items;
    /**
     * 当前选择位置
     */
    private int selectedIndex;
    /**
     * 点击效果监听器
     */
    private OnItemClickListener itemClickListener;

    public GalleryHeaderTemplateAdapter(Context context, List<Integer> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Changes only the stored index, which starts at 0. Rows show the new choice when they are
     * bound again.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(HeaderTemplateHV holder, int position) {
        // 默认模版模块需要左右多留出点padding
        if (position == 0) {
            // Position 0 gets this padding on the left, top and right, and none at the bottom.
            int padding = context.getResources().getDimensionPixelSize(R.dimen.item_padding_left_right3);
            holder.itemView.setPadding(padding, padding, padding, 0);
        } else {
            // Restores the padding captured when the holder was created, since this view may have
            // held position 0 earlier.
            holder.itemView.setPadding(holder.defaultPadding[0], holder.defaultPadding[1],
                    holder.defaultPadding[2], holder.defaultPadding[3]);
        }
        holder.image.setImageRes(items.get(position));
        // The tag carries the bound position, which onClick reads back.
        holder.image.setTag(position);
        holder.chooseIcon.setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
    }

    @Override
    public HeaderTemplateHV onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View viewItem = inflater.inflate(R.layout.layout_gallery_header_template_item, parent, false);
        return new HeaderTemplateHV(viewItem);
    }

    public class HeaderTemplateHV extends RecyclerView.ViewHolder implements View.OnClickListener {
        YzImgView image;
        ImageView chooseIcon;
        int[] defaultPadding;

        public HeaderTemplateHV(View itemView) {
            super(itemView);
            // Captured once from the freshly inflated layout, before onBindViewHolder can change
            // it.
            defaultPadding = new int[]{itemView.getPaddingLeft(), itemView.getPaddingTop(),
                    itemView.getPaddingRight(), itemView.getPaddingBottom()};
            image = itemView.findViewById(R.id.img_item);
            chooseIcon = itemView.findViewById(R.id.img_choose);
            // Only the image responds to taps, not the whole item view.
            image.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // The position comes from the tag set in the latest bind, parsed from its string
                // form.
                itemClickListener.onItemClick(v, Integer.parseInt(v.getTag().toString()));
            }
        }
    }

    /**
     * Read at tap time, so it can be set or replaced after binding; while it is null, taps do
     * nothing.
     */
    public void setItemClickListener(OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
