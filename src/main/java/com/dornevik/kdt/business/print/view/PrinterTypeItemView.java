/*
 * A FrameLayout row that inflates item_printer_type into itself and shows a title, a subtitle and
 * an optional icon. Every constructor funnels into init. init looks up the three child views, adds
 * a ripple foreground on API 23 and up, and applies the background color, texts and icon from the
 * PrinterTypeItem styleable when XML attributes are given. The two setters replace the texts later
 * and rely on init having already found the views.
 */
package com.dornevik.kdt.business.print.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.kdt.business.print.R;
import com.dornevik.kdt.core.utils.ViewUtil;

public class PrinterTypeItemView extends FrameLayout {
    private TextView titleView;

    private TextView subTitleView;

    private ImageView iconView;

    public PrinterTypeItemView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        // attachToRoot true makes this view the parent of the inflated layout, so the child
        // lookups below search inside it.
        LayoutInflater.from(context).inflate(R.layout.item_printer_type, this, true);
        titleView = (TextView) ViewUtil.findChildView(this, R.id.printer_title);
        subTitleView = (TextView) ViewUtil.findChildView(this, R.id.printer_sub_title);
        iconView = (ImageView) ViewUtil.findChildView(this, R.id.ic_setting);

        applyForeground(context);

        // The one-argument constructor passes null, so a view built in code keeps the layout's own
        // texts, icon and background.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PrinterTypeItem);
            // White is used when no background attribute is set.
            setBackgroundColor(typedArray.getColor(R.styleable.PrinterTypeItem_android_background, Color.WHITE));
            titleView.setText(typedArray.getString(R.styleable.PrinterTypeItem_ptiTitle));
            subTitleView.setText(typedArray.getString(R.styleable.PrinterTypeItem_ptiSubTitle));
            // A resource id of 0 means the attribute is absent, and the icon is then hidden with
            // GONE so it takes no space.
            int icon = typedArray.getResourceId(R.styleable.PrinterTypeItem_ptiIcon, 0);
            if (icon > 0) {
                iconView.setVisibility(VISIBLE);
                iconView.setImageResource(icon);
            } else {
                iconView.setVisibility(GONE);
            }
            // The TypedArray is recycled only after every attribute has been read from it.
            typedArray.recycle();
        }
    }

    public void setPrinterSubTitle(String title) {
        subTitleView.setText(title);
    }

    public void setPrinterTitle(String title) {
        titleView.setText(title);
    }

    public PrinterTypeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PrinterTypeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public PrinterTypeItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void applyForeground(Context context) {
        // The ripple is applied only on API 23 and later; earlier versions get no foreground from
        // this method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TypedArray rippleAttr = context.obtainStyledAttributes(new int[]{
                    android.R.attr.selectableItemBackground
            });
            // The theme's selectableItemBackground drawable is taken out before the array is
            // recycled, then used as the pressed-state foreground.
            Drawable ripple = rippleAttr.getDrawable(0);
            rippleAttr.recycle();
            setForeground(ripple);
        }
    }
}
