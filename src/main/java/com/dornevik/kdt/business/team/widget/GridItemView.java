/*
 * A LinearLayout tile with an icon and a title, both taken from XML attributes, that forwards
 * clicks to one OnItemClickListener. The constructor inflates the tile layout unattached, fills it
 * from the attributes and adds it to itself.
 */
package com.dornevik.kdt.business.team.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.kdt.business.team.R;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public class GridItemView extends LinearLayout {
    private Context context;
    private ImageView iconView;
    private TextView titleView;
    private GridItemView.OnItemClickListener onItemClickListener;

    public GridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.component_grid_item_view, this, false);
        iconView = (ImageView) view.findViewById(R.id.grid_item_image);
        titleView = (TextView) view.findViewById(R.id.grid_item_text);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.GridItemView);
        titleView.setText(mTypedArray.getString(R.styleable.GridItemView_gridItemTitle));
        // A missing gridItemIcon attribute yields 0, in which case the icon keeps whatever the
        // layout sets.
        int iconResId = mTypedArray.getResourceId(R.styleable.GridItemView_gridItemIcon, 0);
        if (iconResId != 0) {
            iconView.setImageResource(iconResId);
        }
        mTypedArray.recycle();

        addView(view);
    }

    public void setOnItemClickListener(GridItemView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        // Each call replaces the tile's click listener. Clicks are logged for analytics and
        // forwarded only when the stored listener is non-null.
        setOnClickListener(new OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                if (GridItemView.this.onItemClickListener != null) {
                    GridItemView.this.onItemClickListener.onItemClick();
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick();
    }
}
