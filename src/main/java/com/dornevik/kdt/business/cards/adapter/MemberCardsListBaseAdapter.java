/*
 * Base list adapter for member card rows. It inflates member_cards_list_item, caches its views in
 * a ViewHolder, resets the background views to neutral defaults, and then calls the subclass's
 * bindViewHolder for that position. createRoundedBackground builds the top-rounded colored shapes
 * used both here and by subclasses. setItems replaces the list without notifying, so callers must
 * refresh the list afterwards.
 */
package com.dornevik.kdt.business.cards.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.kdt.business.cards.R;
import com.youzan.yzimg.YzImgView;

import java.util.List;

public abstract class MemberCardsListBaseAdapter<T> extends BaseAdapter {
    protected Activity activity;
    private LayoutInflater inflater;
    /**
     * May be null before setItems is called; getCount then reports 0.
     */
    protected List<T> items;

    public MemberCardsListBaseAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the element at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.member_cards_list_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.cards_name);
            viewHolder.membersText = (TextView) convertView.findViewById(R.id.cards_members);
            viewHolder.typeText = (TextView) convertView.findViewById(R.id.cards_type);
            viewHolder.stateText = (TextView) convertView.findViewById(R.id.cards_state);
            viewHolder.innerLayout = (LinearLayout) convertView.findViewById(R.id.member_cards_item_inner_layout);
            viewHolder.backImage = (YzImgView) convertView.findViewById(R.id.back_image);
            viewHolder.frontColor = (ImageView) convertView.findViewById(R.id.front_color);
            viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.member_cards_item_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Defaults are applied to every row, recycled or new, before the subclass binds;
        // bindViewHolder overrides whichever ones it needs.
        viewHolder.backImage.setImageRes(R.drawable.transparent_bg);
        viewHolder.backImage.setBackgroundDrawable(createRoundedBackground("#f3f4f5"));
        viewHolder.innerLayout.setBackgroundResource(R.drawable.transparent_bg);
        viewHolder.itemLayout.setBackgroundResource(R.drawable.member_card_item_bg);
        bindViewHolder(viewHolder, position);

        return convertView;
    }

    /**
     * colorString must be in a format Color.parseColor accepts, or it throws
     * IllegalArgumentException; null or empty leaves the paint color unset.
     */
    protected ShapeDrawable createRoundedBackground(String colorString) {
        // Four x/y radius pairs in RoundRectShape order (top-left, top-right, bottom-right,
        // bottom-left): the top corners get radius 20 and the bottom corners stay square.
        float[] roundedBackground = new float[]{20, 20, 20, 20, 0, 0, 0, 0};
        // With no inset there is no inner cutout, so the whole shape is filled.
        RoundRectShape roundRectShape = new RoundRectShape(roundedBackground, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        if (colorString != null && !"".equals(colorString)) {
            shapeDrawable.getPaint().setColor(Color.parseColor(colorString));
        }
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        return shapeDrawable;
    }

    /**
     * Called at the end of getView with the row's holder; implementations set the text, visibility
     * and click handling for that position.
     */
    protected abstract void bindViewHolder(ViewHolder viewHolder, int position);

    /**
     * Non-static, so each holder belongs to an adapter instance; its fields are package-private,
     * so subclasses in this package can use them.
     */
    public class ViewHolder {
        TextView nameText;
        TextView membersText;
        TextView typeText;
        TextView stateText;
        LinearLayout innerLayout;
        YzImgView backImage;
        ImageView frontColor;
        RelativeLayout itemLayout;
    }

}
