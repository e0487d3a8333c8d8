/*
 * A settings-style row showing a title, a subtitle and an optional icon, built from a layout
 * resource. Each constructor calls initView, which inflates the layout, finds the three child
 * views and, on API 23 and above, adds the theme's press feedback as foreground. When XML
 * attributes are given, initView then applies the background, texts and icon from them. The two
 * setters change the texts later and depend on initView having already run.
 */
package com.dornevik.print.wscprint.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.print.wscprint.R;

public class PrinterTypeItemView extends FrameLayout {

    private TextView titleView;
    private TextView subTitleView;
    private ImageView iconView;

    public PrinterTypeItemView(Context context) {
        super(context);
        initView(context, null);
    }

        private void initView(Context context, AttributeSet attrs) {
            // attachToRoot is true, so the layout's children are added straight into this
            // FrameLayout and the findViewById calls below can find them.
            LayoutInflater.from(context).inflate(R.layout.wsc_print_view_printer_type_item, this, true);
            titleView = (TextView) findViewById(R.id.printer_title);
            subTitleView = (TextView) findViewById(R.id.printer_sub_title);
            iconView = (ImageView) findViewById(R.id.ic_setting);
            applySelectableForeground(context);
            // The one-argument constructor passes null, so rows made in code keep the layout's
            // default texts, icon visibility and background.
            if (attrs != null) {
                TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WscPrintPrinterTypeItem);
                // android:background is read as a color with white as the default, so a row with
                // attributes always ends with a plain color background.
                int bgColor = typedArray.getColor(R.styleable.WscPrintPrinterTypeItem_android_background, Color.WHITE);
                setBackgroundColor(bgColor);
                titleView.setText(typedArray.getString(R.styleable.WscPrintPrinterTypeItem_WscPrintptiTitle));
                subTitleView.setText(typedArray.getString(R.styleable.WscPrintPrinterTypeItem_WscPrintptiSubTitle));
                // A resource id of 0 means no icon was given; in that case the icon view is hidden
                // with GONE so it takes no space.
                int imageSrc = typedArray.getResourceId(R.styleable.WscPrintPrinterTypeItem_WscPrintptiIcon, 0);
                if (imageSrc > 0) {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(imageSrc);
                } else {
                    iconView.setVisibility(View.GONE);
                }
                // Called only after every attribute has been read, since recycle hands the array
                // back for reuse.
                typedArray.recycle();
            }
        }

        public void setPrinterSubTitle(String subTitle) {
            subTitleView.setText(subTitle);
        }

        public void setPrinterTitle(String title) {
            titleView.setText(title);
        }

        public PrinterTypeItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initView(context, attrs);
        }

        public PrinterTypeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initView(context, attrs);
        }

        public PrinterTypeItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
            initView(context, attrs);
        }

        /**
         * On versions below 23 no foreground is set, so the row shows no press feedback from this
         * method.
         */
        @TargetApi(23)
        private void applySelectableForeground(Context context) {
            if (Build.VERSION.SDK_INT >= 23) {
                // Only one attribute is requested, so index 0 below is the theme's
                // selectableItemBackground drawable.
                final TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
                Drawable foreground = a.getDrawable(0);
                a.recycle();
                setForeground(foreground);
            }
        }


}
