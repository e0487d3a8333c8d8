/*
 * Base for the top-goods lists. It owns the goods list, the single row layout and the view holder,
 * and forwards each bind to the subclass's bindGoods, which fills the holder for one position. The
 * row count is the list size, or 0 when the list is null. Subclasses keep and refill this same
 * list object, so the list passed to the constructor is the one that backs the rows.
 */
package com.dornevik.kdt.business.data.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.business.data.entity.Top5GoodModel;
import com.youzan.yzimg.YzImgView;

import java.util.List;
import java.util.Locale;

public abstract class TopGoodsAdapterBase extends RecyclerView.Adapter<TopGoodsAdapterBase.TopGoodsViewHolder> {
    /**
     * Held by reference and package-visible, so subclasses can read it and refill it.
     */
    List<Top5GoodModel> goods;
    Context context;
    /**
     * Called on every bind. It must set every field of the holder, because holders are reused
     * across positions.
     */
    abstract void bindGoods(TopGoodsViewHolder holder, int position);

    TopGoodsAdapterBase(Context context, List<Top5GoodModel> goods) {
        this.context = context;
        this.goods = goods;
    }

    @Override
    public void onBindViewHolder(TopGoodsViewHolder holder, int position) {
        bindGoods(holder, position);
    }

    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }

    @Override
    public TopGoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopGoodsViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.top_goods_recycler_item_view, parent, false));
    }

    /**
     * An inner class rather than a static one, so each holder keeps a reference to its adapter.
     */
    class TopGoodsViewHolder extends RecyclerView.ViewHolder {
        private YzImgView image;
        private TextView topLabel;
        private TextView topDetail;
        private TextView nameText;
        private TextView statLeft;
        private TextView statRight;
        /**
         * Public so subclasses can attach a click listener to the whole row.
         */
        public View rootView;

        TopGoodsViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            image = (YzImgView) itemView.findViewById(R.id.top_goods_img);
            topLabel = (TextView) itemView.findViewById(R.id.top_goods_top_label_text);
            topDetail = (TextView) itemView.findViewById(R.id.top_goods_top_detail_text);
            nameText = (TextView) itemView.findViewById(R.id.top_goods_name_text);
            statLeft = (TextView) itemView.findViewById(R.id.top_goods_stat_text_left);
            statRight = (TextView) itemView.findViewById(R.id.top_goods_stat_text_right);
        }

        void setStatLeft(String val) {
            statLeft.setText(val);
        }

        void setStatRight(String val) {
            statRight.setText(val);
        }

        /**
         * Image loading is handed to YzImgView with the URL as given.
         */
        void loadImage(String url) {
            image.load(url);
        }

        public void setName(String val) {
            nameText.setText(val);
        }

        void setTopLabel(int val) {
            // The rank number is formatted with the default locale, so 1 becomes "TOP.1".
            topLabel.setText(String.format(Locale.getDefault(), "TOP.%s", val));
            topLabel.setVisibility(View.VISIBLE);
        }

        /**
         * setTopLabel makes the label visible again, so a recycled holder that was hidden for a
         * low rank shows it when it is rebound to a top-three position.
         */
        void hideTopLabel() {
            topLabel.setVisibility(View.GONE);
        }

        void setTopDetail(String val) {
            topDetail.setText(val);
        }
    }
}
