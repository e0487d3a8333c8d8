/*
 * A bottom bar that inflates a list container and fills it with caller-made item views. A single
 * shared click listener reports each click with the item's BottomItemData tag. Optional separators
 * are placed between items. The bar hides itself when the list is empty and shows itself
 * otherwise.
 */
package com.youzan.hybridweb.nativeui.bottom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.youzan.hybridweb.R;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.ArrayList;

/**
 * 底部按钮组件,用于{@link com.youzan.hybridweb.container.HybridWebBaseActivity}中
 */
public class BottomView extends LinearLayout {

    private Context context = null;
    private LinearLayout bottomList = null;
    private OnHybridBottomItemClickListener itemClickListener = null;

    public BottomView(Context context) {
        // Every constructor chains to the three-argument one, which inflates the layout.
        this(context, null);
    }

    public LinearLayout getHybridBottomList() {
        return bottomList;
    }

    public void setOnHybridBottomItemClickListener(OnHybridBottomItemClickListener listener) {
        itemClickListener = listener;
    }

    public BottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hybrid_bottom_view, this);
        bottomList = (LinearLayout) findViewById(R.id.bottom_list);
    }

    public BottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Kept for inflating separators in setItems.
        this.context = context;

        initView(context);
    }

    /**
     * 设置底部按钮,点击时回调OnHybridBottomItemClickListener,没有按钮时隐藏
     *
     * @param bottomItemList bottom item列表
     * @param separateLineType 大于0时在按钮之间加分割线
     */
    public void setItems(ArrayList<View> bottomItemList, int separateLineType) {
        // Each call replaces all previous items and separators.
        bottomList.removeAllViews();

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                if (null != itemClickListener) {
                    // Each item view's tag must be a BottomItemData, or the cast fails on click.
                    itemClickListener.onItemClick(v, ((BottomItemData) v.getTag()));
                }
            }
        };

        // Example: 3 items with separateLineType 1 add separators after items 0 and 1, giving 5
        // children in the list.
        int count = bottomItemList.size();
        for (int i = 0; i < count; ++i) {
            View item = bottomItemList.get(i);
            bottomList.addView(item);
            item.setOnClickListener(onClickListener);
            if (separateLineType > 0 && i < count - 1) {
                // The separator is inflated straight into bottomList, right after the item just
                // added.
                LayoutInflater.from(context).inflate(R.layout.hybrid_bottom_button_separate, bottomList);
            }
        }
        // An empty list hides the whole bar; any item makes it visible again.
        if (count == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    public interface OnHybridBottomItemClickListener {
        void onItemClick(View view, BottomItemData dataInfo);
    }
}
