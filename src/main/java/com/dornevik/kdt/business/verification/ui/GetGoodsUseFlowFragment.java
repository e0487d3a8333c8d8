/*
 * Shows the pickup use-flow page and wires up its watch-course button, which opens a fixed web
 * page in the app's web view through ActionUtils.
 */
package com.dornevik.kdt.business.verification.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.kdt.business.verification.R;
import com.dornevik.kdt.medium.base.fragment.BaseDataFragment;
import com.dornevik.kdt.medium.utils.ActionUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public class GetGoodsUseFlowFragment extends BaseDataFragment {

    private TextView watchCourseButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_verify_use_flow, container, false);
        bindViews(view);
        return view;
    }

    /**
     * A plain factory with no arguments, since the fragment needs no state to build its page.
     */
    public static GetGoodsUseFlowFragment dispatchLoad() {
        return new GetGoodsUseFlowFragment();
    }

    private void bindViews(View view) {
        watchCourseButton = (TextView) view.findViewById(R.id.watch_course_btn);
        // Set inside bindViews, which onCreateView calls right after inflating, so the button
        // already works when the view is returned.
        watchCourseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                String url = "https://h5.shop.example/appcms/detail.html?alias=368xsecezb009";
                ActionUtils.openWebView(getActivity(), url);
            }
        });
    }
}
