/*
 * Builds a vertical menu of clickable TextViews shown in its own PopupWindow. setData rebuilds the
 * rows through addItems, which makes each row with createItemView, tags it with its index and puts
 * a dark divider between neighbours. A click on any row goes to onClick, which reads the index
 * back from the tag and the text from the TextView. It passes both to the listener and then closes
 * the popup.
 */
package com.youzan.mobile.zui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.utils.Resource;

/**
 * 列表的弹出界面，用于显示某些功能选项
 */

public class MenuPopup extends LinearLayout implements View.OnClickListener {

    private OnItemClickListener itemClickListener;
    private PopupWindow popupWindow;
    
    public MenuPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // The popup shows this layout as its content; being focusable and outside-touchable lets a
        // tap outside close it.
        popupWindow = new PopupWindow(context);
        popupWindow.setTouchable(true);
        popupWindow.setContentView(MenuPopup.this);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // 需要设置一个背景，否则无拦截效果
        popupWindow.setBackgroundDrawable(new ColorDrawable());
    }

    @AutoTrackInstrumented
    @Override
    public void onClick(View view) {
        AutoTrackHelper.trackViewOnClick(view);
        if(itemClickListener!=null) {
            // -1 is passed when the view carries no Integer tag; rows built by addItems always
            // carry their index.
            int index = -1;
            if (view.getTag() instanceof Integer) {
                index = ((Integer) view.getTag());
            }
            String text = null;
            if(view instanceof TextView) {
                text = ((TextView) view).getText().toString();
            }
            itemClickListener.onItemClick(view,index, text);
        }
        // The popup closes on every click, even when no listener is set.
        popupWindow.dismiss();
    }

    /**
     * Sets the text of each item
     *
     * @param datas Strings[] Data
     */
    public void setData(String... datas) {
        // No left drawables are passed here, so every row is text only.
        addItems(datas, null);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 创建一个用来显示每一项的textview
     *
     * @param ctx  Context
     * @param text 需要显示的文字内容
     */
    private TextView createItemView(Context ctx, String text, Drawable left,int position) {
        // Rows get 12dp of vertical and 8dp of horizontal padding; the same 8dp also spaces a left
        // icon from its text.
        int height = (Resource.Dimen.dpToPx(12f));
        int left_padding = Resource.Dimen.dpToPx(8f);
        TextView view = new TextView(ctx);
        view.setBackgroundDrawable(Resource.Background.createPressDarkDrawable());

        view.setText(text);
        view.setEms(7);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        view.setSingleLine();
        view.setPadding(left_padding, height, left_padding, height);
        view.setClickable(true);
        view.setTag(position);
        if (left != null) {
            // setCompoundDrawables draws the drawable within its own bounds, so a left drawable
            // needs bounds set before it will appear.
            view.setCompoundDrawables(left,null,null,null);
            view.setCompoundDrawablePadding(left_padding);
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * 分别添加item，需要自行制定数据
     *
     * @param datas String[] 每一项的文字
     */
    private void addItems(@Nullable String[] datas,Drawable[] lefts) {
        // Old rows are removed first, so each call replaces the menu; null or empty input leaves
        // it empty.
        this.removeAllViews();
        if (datas == null || datas.length <= 0) {
            return;
        }

        int len = datas.length;
        Context context = getContext();
        for (int i = 0; i < len; i++) {
            Drawable left = null;
            if (lefts != null && i < lefts.length) {
                left = lefts[i];
            }
            TextView view = createItemView(context, datas[i],left,i);
            // Example: texts A, B, C give A, divider, B, divider, C, so five children, with tags
            // 0, 1 and 2 on the text rows.
            if (i > 0) {
                this.addView(Resource.Background.createDividerView(this,Color.DKGRAY));
            }
            this.addView(view);
            view.setOnClickListener(this);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(final View view,final int position,final String text);
    }
}
