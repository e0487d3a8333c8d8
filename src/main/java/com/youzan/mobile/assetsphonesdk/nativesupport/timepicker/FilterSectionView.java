/*
 * Shows string tags in a four-column grid and highlights the one at selectedIndex. The tags come
 * first from an XML text array and can be replaced with setTagsList. Clicks go to the caller's
 * listener, which must call setSelectedIndex itself, because this view never changes the selection
 * on its own.
 */
package com.youzan.mobile.assetsphonesdk.nativesupport.timepicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.widget.TextView;

import com.youzan.mobile.assetsphonesdk.R;
import com.youzan.titan.QuickAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.holder.AutoViewHolder;
import com.youzan.titan.internal.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

public class FilterSectionView extends ConstraintLayout {

    private TitanRecyclerView tagRecyclerView;
    private List<String> tags = new ArrayList<>();
    private QuickAdapter adapter;
    /**
     * Defaults to 0, so the first tag shows as selected until a caller sets another index. An
     * index outside the list selects nothing.
     */
    private int selectedIndex;

    public FilterSectionView(Context context) {
        this(context, null);
    }

    public void setOnItemClickListener(ItemClickSupport.OnItemClickListener tagClickListener) {
        tagRecyclerView.setOnItemClickListener(tagClickListener);
    }

    /**
     * Rebinds every item so that both the old and the new selection redraw.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the tags with the elements of data. The selected index is kept as it is, not reset.
     */
    public void setTagsList(List<String> data) {
        tags.clear();
        tags.addAll(data);
        adapter.notifyDataSetChanged();
    }


    public FilterSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.assets_filter_section_layout, this);
        tagRecyclerView = this.findViewById(R.id.tagLayout);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AssetsFilterSectionView);
        CharSequence[] textArray = a.getTextArray(R.styleable.AssetsFilterSectionView_tags);
        a.recycle();
        if (textArray != null) {
            for (CharSequence charSequence : textArray) {
                tags.add(charSequence.toString());
            }
        }
        adapter = new QuickAdapter<String>(R.layout.assets_filter_tag_view, tags) {
            @Override
            public void convert(final AutoViewHolder holder, int position, String text) {
                super.convert(holder, position, text);
                TextView itemView = (TextView) holder.itemView;
                itemView.setSelected(selectedIndex == position);
                itemView.setText(text);
            }
        };
        // This span count must match the one given to the decoration, or its column math puts the
        // gaps on the wrong items.
        tagRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        tagRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, dpToPx(getContext(), 10), false));
        tagRecyclerView.setHasMore(false);
        tagRecyclerView.setAdapter(adapter);
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which truncates to 28.
     */
    public static int dpToPx(Context context, double dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5);
    }


}
