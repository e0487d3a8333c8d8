/*
 * Shows a row with a title and a check image whose visibility marks the checked state. Both are
 * preset from XML attributes and later changed through setTitle and setChecked.
 */
package com.youzan.mobile.biz.retail.common.base.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;

public class SingleListItemCheckView extends RelativeLayout {
    private TextView titleView;
    private ImageView checkImage;

    public SingleListItemCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    private void initView(AttributeSet attrs){
        inflate(getContext(), R.layout.item_sdk_retail_view_single_list_item_check_view,this);
        checkImage = (ImageView) findViewById(R.id.check_image);
        titleView = (TextView) findViewById(R.id.title);
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.item_sdk_retail_SingleListItemCheckView);
        // Returning here on a null array also skips the white background set below.
        if (array == null) return;
        // Any exception while reading attributes is swallowed, and finally still recycles the
        // array.
        try {
            String title = array.getString(R.styleable.item_sdk_retail_SingleListItemCheckView_item_sdk_retail_slic_title);
            boolean checked = array.getBoolean(R.styleable.item_sdk_retail_SingleListItemCheckView_item_sdk_retail_slic_checked,false);
            setTitle(title);
            setChecked(checked);
        } catch (Exception e){
            // attribute errors are ignored; the view keeps its defaults
        } finally {
            array.recycle();
        }
        setBackgroundColor(ContextCompat.getColor(getContext(),R.color.item_sdk_retail_white));
    }

    /**
     * INVISIBLE rather than GONE keeps the check image's space in the layout when unchecked.
     */
    public void setChecked(boolean isChecked){
        checkImage.setVisibility(isChecked ? VISIBLE : INVISIBLE);
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

}
