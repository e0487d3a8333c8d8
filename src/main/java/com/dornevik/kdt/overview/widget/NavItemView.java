/*
 * Shows an icon above a title in a centered vertical LinearLayout, filled from a GridItemModel by
 * setData; each constructor inflates navi_item_view and binds both views.
 */
package com.dornevik.kdt.overview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.kdt.core.utils.ViewUtils;
import com.dornevik.kdt.overview.R;
import com.dornevik.kdt.overview.model.GridItemModel;

public class NavItemView extends LinearLayout {

    private ImageView icon;
    private TextView title;

    public NavItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(getContext()).inflate(R.layout.navi_item_view, this);
        icon = (ImageView) ViewUtils.findChildViewTyped(this, R.id.image);
        title = (TextView) ViewUtils.findChildViewTyped(this, R.id.title);
    }

    /**
     * Both model fields are resource ids: a drawable for the icon and a string for the title,
     * which setText resolves and which must exist or Resources throws.
     */
    public void setData(GridItemModel model) {
        icon.setImageResource(model.drawableId);
        title.setText(model.titleId);
    }

    public NavItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NavItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
