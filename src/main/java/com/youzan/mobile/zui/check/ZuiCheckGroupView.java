/*
 * A vertical LinearLayout of ItemCheckView rows with dividers between them and one choice at a
 * time. uncheckOthers clears every other ItemCheckView child. The package-private listener is read
 * directly by ItemCheckedChangedListener to report the new choice.
 */
package com.youzan.mobile.zui.check;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.youzan.mobile.zui.R;
import com.youzan.mobile.zui.item.ItemCheckView;

/**
 * 一组{@link ItemCheckView}的容器
 */
public class ZuiCheckGroupView extends LinearLayout{

    public interface onCheckedItemChangedListener {

        void onCheckedItemChanged(ItemCheckView itemCheckView);
    }

    /**
     * Package-private so ItemCheckedChangedListener can read it; null means no one is told of a
     * change.
     */
    onCheckedItemChangedListener listener;

    public ZuiCheckGroupView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setCheckedItemChangedListener(final onCheckedItemChangedListener listener) {
        this.listener = listener;
    }

    public ZuiCheckGroupView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.middle_divider_line));
        setBackgroundColor(0xFFFFFFFF);
    }


    /**
     * 取消其他checkitem选中状态
     *
     * @param checkedItem 已选中的item
     */
    final void uncheckOthers(final ItemCheckView checkedItem) {
        final int itemCount = getChildCount();
        // If checkedItem is not a child this is -1, so no index matches and every ItemCheckView
        // child is unchecked.
        final int checkedIndex = indexOfChild(checkedItem);
        for (int i = 0; i < itemCount; i++) {
            final View child = getChildAt(i);
            // Children that are not ItemCheckView, such as any other view added to the group, are
            // left alone.
            if (i != checkedIndex && child instanceof ItemCheckView) {
                ((ItemCheckView) child).setChecked(false);
            }
        }
    }
}
