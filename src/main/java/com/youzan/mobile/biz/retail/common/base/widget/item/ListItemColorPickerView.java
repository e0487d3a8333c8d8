/*
 * List row showing a title and a colour swatch, inflated from its own layout and configured from
 * XML attributes. initView inflates the row detached, finds the title and swatch views, applies
 * the title and colour attributes, then adds the row as a child. setColor stores the current
 * colour as the swatch's view tag and getColor reads it back from there, so the colour is only
 * known through that tag.
 */
package com.youzan.mobile.biz.retail.common.base.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;

@SuppressWarnings("unused")
public class ListItemColorPickerView extends RelativeLayout {
    private ImageView colorView;
    private TextView titleView;
    private String title;

    public ListItemColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ListItemColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflated with attachToRoot false so the attributes are applied before addView attaches
        // the row at the end of this method.
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_sdk_retail_view_layout_color_picker_list_item, this, false);
        titleView = (TextView) view.findViewById(R.id.view_list_item_img_title);
        colorView = (ImageView) view.findViewById(R.id.view_list_item_color);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.item_sdk_retail_ListItemColorPickerView);
        title = a.getString(R.styleable.item_sdk_retail_ListItemColorPickerView_item_sdk_retail_colorItemTitle);
        // Whether a colour was given is checked with hasValue, so any colour, opaque white
        // included, is applied to the swatch.
        int colorInt = a.getColor(R.styleable.item_sdk_retail_ListItemColorPickerView_item_sdk_retail_colorItemBgColor, -1);

        // An empty or absent title leaves whatever text the layout gives the title view.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (a.hasValue(R.styleable.item_sdk_retail_ListItemColorPickerView_item_sdk_retail_colorItemBgColor)) {
            setColor(colorInt);
        }
        a.recycle();

        addView(view);
    }

    /**
     * Unboxes the tag stored by setColor; before any colour is set the tag is null and the
     * unboxing throws.
     */
    public int getColor(){
        return (int) colorView.getTag();
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setColor(int color) {
        colorView.setImageDrawable(new ColorDrawable(color));
        // The tag holds the int so getColor can return it without reading the drawable back.
        colorView.setTag(color);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        titleView.setEnabled(enabled);
        colorView.setEnabled(enabled);
    }

    public void setTitle(String title) {
        // Forces the title visible, which the XML path in initView does not do.
        titleView.setVisibility(VISIBLE);
        titleView.setText(title);
    }
}
