/*
 * A list row that pairs a CheckBox with a title, an optional link text and top and bottom
 * dividers, all inflated from one layout in init. A tap on the link goes only to the link
 * listener. A tap anywhere else on the row flips the checkbox, and its change listener then runs.
 * XML attributes set the initial enabled state, texts and divider visibility, and the public
 * setters change the same child views afterwards. Every click and check change is reported to
 * AutoTrackHelper before any caller listener runs.
 */
package com.youzan.mobile.zui.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.R;

/**
 * 学习 {@link CheckBox} 自定义的控件
 * <p>内部包括Title和一个后缀链接。
 * <p>后缀链接作为一个单独的点击区域，和CheckBox有区分。
 * <p>其余点击区域则作为CheckBox的点击区域
 */
public class ItemCheckBoxView extends BaseItemView {

    private CheckBox checkBox;
    private TextView titleView;
    private TextView linkView;
    private View topDivider;
    private View bottomDivider;

    /**
     * Both constructors build the child views through init, so every setter below depends on a
     * constructor having run.
     */
    public ItemCheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ItemCheckBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Receiver for taps on the link text; while it is null, a link tap is only tracked. It is read
     * at tap time, so setOnLinkClick may be called at any point after construction.
     */
    private View.OnClickListener linkClickListener;

    public void setCheckBoxEnable(boolean enable) {
        checkBox.setEnabled(enable);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public void setLinkText(String link) {
        linkView.setText(link);
    }

    /**
     * Replaces any earlier checkbox listener with a wrapper that tracks each change and then
     * forwards it. A null changeListener still keeps the tracking. The wrapper also fires for
     * changes made through setChecked or the row click, not only for direct taps on the box.
     */
    public void setOnCheckChangedListener(final CompoundButton.OnCheckedChangeListener changeListener) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @AutoTrackInstrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AutoTrackHelper.trackViewOnClick(compoundButton);
                if (changeListener != null) {
                    changeListener.onCheckedChanged(compoundButton, isChecked);
                }
            }
        });
    }

    public void setOnLinkClick(View.OnClickListener clickListener) {
        linkClickListener = clickListener;
    }

    public void setShowDivider(boolean show) {
        topDivider.setVisibility(show ? View.VISIBLE : View.GONE);
        bottomDivider.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.zui_item_checkbox_view, this, true);

        checkBox = findViewById(R.id.check);
        titleView = findViewById(R.id.title);
        linkView = findViewById(R.id.link);
        topDivider = findViewById(R.id.top_divider);
        bottomDivider = findViewById(R.id.bottom_divider);

        // With null attrs, the enabled flag, texts and dividers keep what the layout gives them.
        // With attrs, an unset enable flag or divider flag defaults to true.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ZuiItemCheckBoxView, 0, 0);
            boolean isEnable = typedArray.getBoolean(R.styleable.ZuiItemCheckBoxView_ztcbCheckBoxEnable, true);
            checkBox.setEnabled(isEnable);
            String title = typedArray.getString(R.styleable.ZuiItemCheckBoxView_ztcbTitle);
            titleView.setText(title);
            String link = typedArray.getString(R.styleable.ZuiItemCheckBoxView_ztcbLink);
            linkView.setText(link);
            boolean isShowDivider = typedArray.getBoolean(R.styleable.ZuiItemCheckBoxView_ztcbShowDivider, true);
            topDivider.setVisibility(isShowDivider ? View.VISIBLE : View.GONE);
            bottomDivider.setVisibility(isShowDivider ? View.VISIBLE : View.GONE);
            typedArray.recycle();
        }
        setBackgroundColor(Color.parseColor("#ffffff"));
        linkView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                if ( linkClickListener != null) {
                    // The whole row, not the link view, is passed as the clicked view.
                    linkClickListener.onClick(ItemCheckBoxView.this);
                }
            }
        });
        // A tap elsewhere on the row toggles the checkbox, which in turn fires the listener set by
        // setOnCheckChangedListener. While the checkbox is disabled, the tap is only tracked.
        setOnClickListener(new OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                if (checkBox.isEnabled()) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            }
        });
        // 将这里的padding重置为0
        setPadding(0, 0, 0, 0);
    }
}
