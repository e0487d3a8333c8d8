/*
 * A deprecated header view for a check-result group. Both constructors run initView, which
 * inflates the header layout, sets a fixed title text and finds the group image.
 */
package com.dornevik.kdt.business.team.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.kdt.business.team.R;
import com.youzan.yzimg.YzImgView;

@Deprecated
public class CheckResultGroupHeaderView extends LinearLayout {
    private View headerView;
    private Context context;

    private TextView titleView;
    private YzImgView groupImage;

    public CheckResultGroupHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        headerView = LayoutInflater.from(this.context).inflate(R.layout.view_check_result_header, this, false);
        titleView = (TextView) headerView.findViewById(R.id.group_title);
        titleView.setText("aaas");
        groupImage = (YzImgView) headerView.findViewById(R.id.img_group);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring is left entirely to LinearLayout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public CheckResultGroupHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
