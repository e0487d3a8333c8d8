/*
 * A centred vertical tile that inflates navi_item_view and shows an icon and a title taken from a
 * NavItemModel in setData.
 */
package com.dornevik.kdt.business.overview.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.business.overview.model.NavItemModel;
import com.dornevik.kdt.medium.utils.ViewUtil;

public class NavItemView extends LinearLayout {

    private ImageView icon;
    private TextView title;

    public NavItemView(Context context) {
        super(context);
        initViews();
    }

    public NavItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NavItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Needs initViews to have run, which every constructor does; iconResId must be a drawable
     * resource id.
     */
    public void setData(NavItemModel navItem) {
        icon.setImageResource(navItem.iconResId);
        title.setText(navItem.title);
    }

    /**
     * Centre gravity keeps the inflated icon and title centred in the tile.
     */
    private void initViews() {

        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER);

        LayoutInflater.from(getContext()).inflate(R.layout.navi_item_view, this);

        icon = (ImageView) ViewUtil.findView(this, R.id.image);
        title = (TextView) ViewUtil.findView(this, R.id.title);

    }
}
