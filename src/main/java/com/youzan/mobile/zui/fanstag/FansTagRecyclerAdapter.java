/*
 * Shows each Tag in tags as a TagView built in code and sized for a FlexboxLayoutManager.
 * onCreateViewHolder makes a TagView with wrap-content flex layout params, and onBindViewHolder
 * hands the tag at that position to the holder, which binds it and registers itself as the view's
 * action listener; the holder's three callbacks do nothing.
 */
package com.youzan.mobile.zui.fanstag;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class FansTagRecyclerAdapter
        extends RecyclerView.Adapter<FansTagRecyclerAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder implements
            TagView.OnTagActionListener {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(TagView.Tag tag) {
            // The cast holds because onCreateViewHolder always makes a TagView as the item view.
            TagView tv = (TagView) itemView;
            tv.setFansTag(tag);
            tv.setOnTagActionListener(this);
        }

        @Override
        public void onTextChanged2(String text) {

        }

        @Override
        public void onSubmit() {

        }

        @Override
        public void onDeleteEmpty() {

        }
    }

    /**
     * Item count and binding both read this list, which starts empty.
     */
    private List<TagView.Tag> tags = new ArrayList<>();
    private LayoutInflater inflater;

    @Override
    public void onBindViewHolder(FansTagRecyclerAdapter.ViewHolder holder,
            int position) {
        holder.bind(tags.get(position));
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public FansTagRecyclerAdapter.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        TagView tagView = new TagView(context);
        // 设置item 的布局参数
        FlexboxLayoutManager.LayoutParams lp =
                new FlexboxLayoutManager.LayoutParams(FlexboxLayoutManager.LayoutParams.WRAP_CONTENT,
                        FlexboxLayoutManager.LayoutParams.WRAP_CONTENT);
        // 四个外边距
        lp.setMargins(10, 10, 10, 10);
        // setMargins takes pixels, so the 10 gap on each side does not scale with screen density.
        tagView.setLayoutParams(lp);
        return new ViewHolder(tagView);
    }
}
