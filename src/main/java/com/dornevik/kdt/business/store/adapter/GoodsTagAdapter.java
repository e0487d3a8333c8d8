/*
 * Renders goods tags as a single-choice list and reports each pick to a listener. selectedPosition
 * starts at the first row and decides which row shows the check icon and the highlight color. A
 * click moves it, refreshes the old and new rows, and then calls onSelect. The adapter keeps the
 * RecyclerView it is attached to, which it uses to resolve the clicked row, and the parent's
 * Context, which it uses for colors during binding.
 */
package com.dornevik.kdt.business.store.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.kdt.business.store.R;
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.titan.TitanAdapter;

/**
 * 商品标签分组的Adapter，用于标签展示及业务选中
 */

public class GoodsTagAdapter extends TitanAdapter<GoodsTagEntity> {

    /**
     * Callback that receives the tag entity of the row just clicked.
     */
    public interface OnSelectListener {

        void onSelect(GoodsTagEntity entity);

    }

    /**
     * Index into data of the selected row; 0 selects the first tag until a click changes it.
     */
    private int selectedPosition = 0;

    private OnSelectListener selectListener;

    private RecyclerView recyclerView;

    private Context context;

    /**
     * Selected entity, filled lazily from selectedPosition on the first bind and replaced on each
     * click.
     */
    private GoodsTagEntity selectedTag;

    public static class GoodsTagViewHolder extends RecyclerView.ViewHolder {
        ImageView selectedIcon;
        TextView nameText;
        TextView messageText;
        TextView countText;

        GoodsTagViewHolder(View itemView) {
            super(itemView);
            this.selectedIcon = itemView.findViewById(R.id.goods_tag_selected_icon);
            this.nameText = itemView.findViewById(R.id.goods_tag_name);
            this.messageText = itemView.findViewById(R.id.goods_tag_message);
            this.countText = itemView.findViewById(R.id.goods_tag_count);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView){
        super.onAttachedToRecyclerView(recyclerView);
        // Held so the click handler can look up the clicked row's holder; cleared on detach so the
        // adapter does not keep the list referenced.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The context is captured here because bindItemViewHolder resolves colors with it, so
        // binding depends on a holder having been created first.
        this.context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_item_goods_tag, parent, false);
        return new GoodsTagViewHolder(v);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final GoodsTagViewHolder viewHolder = (GoodsTagViewHolder) holder;

        final GoodsTagEntity tag = data.get(position);

        // A null entry leaves the recycled row showing its previous contents.
        if (tag == null) {
            return;
        }

        viewHolder.selectedIcon.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
        // type must be a numeric string, because parseInt throws on anything else. Any positive
        // type puts an asterisk before the name, so type 2 with name Sale shows *Sale. Type 4 also
        // shows the hidden-in-list notice, and 0 or below shows the plain name.
        int tagType = Integer.parseInt(tag.type);
        if (selectedTag == null) {
            selectedTag = data.get(selectedPosition);
        }
        int textColor = selectedPosition == position ? this.context.getResources().getColor(R.color.view_action_red) :
                this.context.getResources().getColor(R.color.light_black_color);
        viewHolder.nameText.setTextColor(textColor);
        viewHolder.nameText.setText(tagType > 0 ? "*" + tag.name : tag.name);
        if (tagType == 4) {
            viewHolder.messageText.setVisibility(View.VISIBLE);
            viewHolder.messageText.setText("此类商品将在商品列表中隐藏");
        } else {
            viewHolder.messageText.setVisibility(View.GONE);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View view) {
                AutoTrackHelper.trackViewOnClick(view);
                int prevSelectedPosition = selectedPosition;
                GoodsTagViewHolder holder = (GoodsTagViewHolder) recyclerView.getChildViewHolder(view);
                if (holder != null) {
                    // Redraws the previously selected row so it loses its icon and color before
                    // the new row is marked.
                    notifyItemChanged(prevSelectedPosition);
                }

                selectedPosition = position;
                selectedTag = tag;
                // notifyItemChanged rebinds this row, which now draws as selected; the listener is
                // called only after the state is updated.
                notifyItemChanged(selectedPosition);

                if (selectListener != null) {
                    selectListener.onSelect(tag);
                }
            }
        });
    }

    @Override
    public long getItemIdForPosition(int position) {
        return data.get(position).id;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.selectListener = onSelectListener;
    }
}
