/*
 * A FrameLayout toolbar button that, in every constructor, inflates a layout chosen by the
 * subclass and keeps that layout's toolbar_icon view as its icon. Click, padding and image calls
 * are then forwarded to that icon or to the frame. Because getLayoutResId is called from the
 * superclass constructor, subclasses must return a constant and must not rely on their own fields,
 * which are not yet set.
 */
package com.dornevik.kdt.medium.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dornevik.kdt.medium.R;
import com.youzan.yzimg.YzImgView;

public abstract class AbsToolbarImageButton extends FrameLayout {

    private YzImgView toolbarIcon;
    private Context context;

    public AbsToolbarImageButton(Context context) {
        super(context);
        this.context = context;
        inflateView(context);
    }

    public AbsToolbarImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateView(context);
    }

    public AbsToolbarImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflateView(context);
    }

    protected abstract int getLayoutResId();

    // 初始化
    private void inflateView(Context context) {
        // Inflating with a null parent drops the layout root's layout_ attributes, so addView
        // gives it default FrameLayout params.
        View v = LayoutInflater.from(context).inflate(getLayoutResId(), null);
        this.toolbarIcon = (YzImgView) v.findViewById(R.id.toolbar_icon);
        addView(v);
    }

    // 设置点击事件监听
    public void setToolbarIconClickListener(OnClickListener listener) {
        if (listener != null) {
            // The listener goes on the whole frame, not the icon, so a tap anywhere in the button
            // fires it; a null listener is ignored and any earlier one stays.
            this.setOnClickListener(listener);
        }
    }

    public void setToolbarIconPadding(int paddingPx) {
        // The same pixel value is applied to all four sides.
        toolbarIcon.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
    }

    public void setToolbarIconRes(int resID) {
        if (toolbarIcon != null) {
            toolbarIcon.setImageResource(resID);
        }
    }
}
