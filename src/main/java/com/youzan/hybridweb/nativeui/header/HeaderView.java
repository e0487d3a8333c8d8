/*
 * Inflates a fixed header layout and exposes setters for its navigation icon, title, subtitle and
 * the placement of the title area. A click on the navigation button is first reported to the
 * analytics tracker. It then goes to the listener from setOnBackClickListener, or, only when none
 * is set, to onBackPressed of the hosting Activity. Each setter looks up its child by id on every
 * call, so all of them work any time after construction.
 */
package com.youzan.hybridweb.nativeui.header;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.hybridweb.R;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public class HeaderView extends RelativeLayout {

    /**
     * Kept to reach the Activity for the default back action; with a non-Activity context the
     * button does nothing unless a listener is set.
     */
    private Context mContext = null;
    private OnClickListener mOnBackClickListener;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    private void init(final Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.hybrid_header_view, this);
        findViewById(R.id.web_navi_icon).setOnClickListener(new OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                // The listener is read at click time, so it can be set or replaced after
                // construction.
                if (mOnBackClickListener != null) {
                    mOnBackClickListener.onClick(v);
                } else if (mContext instanceof Activity) {
                    ((Activity) mContext).onBackPressed();
                }
            }
        });
    }

    public void setNaviIcon(int iconRes) {
        ImageButton naviButton = (ImageButton) findViewById(R.id.web_navi_icon);
        naviButton.setImageResource(iconRes);
    }

    public void setOnBackClickListener(OnClickListener onBackClickListener) {
        this.mOnBackClickListener = onBackClickListener;
    }

    public void setSubTitleContent(String subTitle) {
        TextView subTitleView = (TextView) findViewById(R.id.web_container_sub_title);
        subTitleView.setText(subTitle);
        // Setting any subtitle, even an empty one, makes the view visible, and nothing in this
        // class hides it again.
        subTitleView.setVisibility(VISIBLE);
    }

    public void setTitleContent(String title) {
        TextView titleView = (TextView) findViewById(R.id.web_container_title);
        titleView.setText(title);
    }

    public void alignTitleAreaVertically() {
        LinearLayout titleArea = (LinearLayout) findViewById(R.id.web_container_title_area);
        // New params replace any rules set earlier, so this method and centerTitleArea undo each
        // other; here the area is centred only vertically.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        titleArea.setLayoutParams(params);
    }

    public void centerTitleArea() {
        LinearLayout titleArea = (LinearLayout) findViewById(R.id.web_container_title_area);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT centres the title area both horizontally and vertically.
        params.addRule(CENTER_IN_PARENT);
        titleArea.setLayoutParams(params);
    }
}
