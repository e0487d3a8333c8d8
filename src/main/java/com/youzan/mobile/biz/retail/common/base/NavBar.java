/*
 * Vertical navigation bar that inflates a fixed layout of back area, title and menu into itself.
 * It applies optional XML attributes and forwards back and menu clicks to one listener. Every
 * constructor ends in the three-argument one, which builds the views before reading attributes, so
 * the attribute step can rely on the child views existing. The getters hand out the child views so
 * callers can change them directly.
 */
package com.youzan.mobile.biz.retail.common.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public class NavBar extends LinearLayout {
    /**
     * Root of the inflated bar layout; it is protected so subclasses can reach it.
     */
    protected View barLayout;
    private View backView;
    private TextView backTitleView;
    private TextView titleView;
    private TextView menuView;
    private ImageView backIconView;
    private RelativeLayout menuLayout;

    public ImageView getBackIcon() {
        return backIconView;
    }

    public TextView getBackTV() {
        return backTitleView;
    }

    public View getBackView() {
        return backView;
    }

    public RelativeLayout getMenuLayout() {
        return menuLayout;
    }

    public TextView getMenuTV() {
        return menuView;
    }

    public TextView getTitleTV() {
        return titleView;
    }

    public NavBar(Context context) {
        this(context, null);
    }

    public void setBarListener(BarListener barListener) {
        this.barListener = barListener;
    }

    /**
     * Read when a click happens, so a listener set after construction still receives clicks. When
     * it is null, clicks are tracked and then dropped.
     */
    private BarListener barListener;

    public NavBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        // Inflates with this view as parent and attaches the result, so rootView is this NavBar
        // and the lookups search its new children.
        View rootView = View.inflate(context, R.layout.item_sdk_retail_view_bar_layout, this);
        setOrientation(VERTICAL);
        barLayout = rootView.findViewById(R.id.bar_layout);
        backView = rootView.findViewById(R.id.bar_back);
        backTitleView = rootView.findViewById(R.id.bar_back_title);
        titleView = rootView.findViewById(R.id.bar_title);
        menuView = rootView.findViewById(R.id.bar_menu);
        backIconView = rootView.findViewById(R.id.bar_back_icon);
        menuLayout = rootView.findViewById(R.id.bar_menu_container);
        // Clicks are taken on the whole menu container, not only on the menu text.
        menuLayout.setOnClickListener(new OnClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                // Tracking runs before the null check, so taps are recorded even when no listener
                // is set.
                if (barListener != null) {
                    barListener.onMenuClick();
                }
            }
        });
        backView.setOnClickListener(new OnClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                if (barListener != null) {
                    barListener.onBackClick();
                }
            }
        });
    }

    public interface BarListener {
        void onMenuClick();
        void onBackClick();
    }

    public NavBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        // Each attribute is applied only when it is present in XML, so unset ones keep what the
        // inflated layout defines.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.item_sdk_retail_NavBar);
        if (typedArray.hasValue(R.styleable.item_sdk_retail_NavBar_item_sdk_retail_nb_left_visible)) {
            // Visibility flags map true to VISIBLE and false to GONE, so a hidden part also gives
            // up its space.
            backView.setVisibility(typedArray.getBoolean(R.styleable.item_sdk_retail_NavBar_item_sdk_retail_nb_left_visible, true) ? VISIBLE : GONE);
        }
        if (typedArray.hasValue(R.styleable.item_sdk_retail_NavBar_item_sdk_retail_nb_back_icon_visible)) {
            backIconView.setVisibility(typedArray.getBoolean(R.styleable.item_sdk_retail_NavBar_item_sdk_retail_nb_back_icon_visible, true) ? VISIBLE : GONE);
        }
        if (typedArray.hasValue(R.styleable.item_sdk_retail_NavBar_item_sdk_retail_nb_back_icon)) {
            // The mipmap default applies only if the attribute holds no resource id.
            backIconView.setImageResource(typedArray.getResourceId(R.styleable.item_sdk_retail_NavBar_item_sdk_retail_nb_back_icon, R.mipmap.item_sdk_retail_base_ic_hd_back));
        }
        if (typedArray.hasValue(R.styleable.item_sdk_retail_NavBar_item_sdk_retail_nb_back_title_visible)) {
            backTitleView.setVisibility(typedArray.getBoolean(R.styleable.item_sdk_retail_NavBar_item_sdk_retail_nb_back_title_visible, true) ? VISIBLE : GONE);
        }
        if (typedArray.hasValue(R.styleable.item_sdk_retail_NavBar_item_sdk_retail_nb_back_title)) {
            // getText keeps any styling from the string resource.
            backTitleView.setText(typedArray.getText(R.styleable.item_sdk_retail_NavBar_item_sdk_retail_nb_back_title));
        }
        if (typedArray.hasValue(R.styleable.item_sdk_retail_NavBar_item_sdk_retail_nb_bar_title)) {
            titleView.setText(typedArray.getText(R.styleable.item_sdk_retail_NavBar_item_sdk_retail_nb_bar_title));
        }
        if (typedArray.hasValue(R.styleable.item_sdk_retail_NavBar_item_sdk_retail_nb_right_visible)) {
            // Hides or shows the whole menu container, and no menu clicks arrive while it is GONE.
            menuLayout.setVisibility(typedArray.getBoolean(R.styleable.item_sdk_retail_NavBar_item_sdk_retail_nb_right_visible, true) ? VISIBLE : GONE);
        }
        if (typedArray.hasValue(R.styleable.item_sdk_retail_NavBar_item_sdk_retail_nb_bar_menu_title)) {
            menuView.setText(typedArray.getText(R.styleable.item_sdk_retail_NavBar_item_sdk_retail_nb_bar_menu_title));
        }
        // Returns the array to the shared pool; it must not be read after this.
        typedArray.recycle();
    }
}
