/*
 * Shows a team's certification status as a title plus a hint whose forum wording is colored and
 * opens the forum list in a web view when tapped. A builder packs the status string into the
 * fragment arguments, onCreate reads it back, onCreateView inflates the layout unless the base
 * class supplies a view, and onViewCreated finds the two text views and fills them. Only two
 * status values produce text; any other shows a load-error toast.
 */
package com.dornevik.kdt.business.team.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.remote.url.BbsUrl;
import com.dornevik.kdt.medium.utils.ActionUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public class SimpleCertifyTeamStatusFragment extends BaseFragment {

    /**
     * Set only from the arguments in onCreate and stays null when the key is absent, which sends
     * bindStatusText to its error branch.
     */
    String certifyStatus;

    private View rootView;

    public static FragmentBuilder newBuilder() {
        return new FragmentBuilder();
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        if (args.containsKey("certifyStatus")) {
            certifyStatus = args.getString("certifyStatus");
        }
    }

    /**
     * Colors the characters from index from up to, but not including, index to with the link
     * color; e.g. from 6 and to 10 colors the four characters at 6 through 9. setSpan rejects a
     * negative start, so the text passed in must contain the searched word.
     */
    private SpannableString highlightText(int from, int to, String text) {
        SpannableString ss = new SpannableString(text);
        Resources resource = getHostActivity2().getResources();
        ForegroundColorSpan fcsRed = new ForegroundColorSpan(resource.getColor(R.color.font_link));
        ss.setSpan(fcsRed, from, to, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return ss;
    }

    void bindStatusText() {
        Resources resource = getResources();
        String bbs = resource.getString(R.string.text_bbs);
        // The start is the first occurrence of the forum text in the message and the end is that
        // start plus its length, so only the first occurrence is colored.
        if (StringUtils.equalsCharSequence(certifyStatus, "CERTIFICATION_COMPANY")) {
            titleView.setText(R.string.title_certify_success);
            String message = resource.getString(R.string.hint_certify_success);
            hintView.setText(highlightText(message.indexOf(bbs), message.indexOf(bbs) + bbs.length(), message));
        } else if (StringUtils.equalsCharSequence(certifyStatus, "CERTIFICATION_WORKING")) {
            titleView.setText(R.string.title_certify_waiting);
            String message = resource.getString(R.string.hint_certify_waiting);
            hintView.setText(highlightText(message.indexOf(bbs), message.indexOf(bbs) + bbs.length(), message));
        } else {
            // Any other status, including null, leaves the title and hint unchanged and shows an
            // error toast; the click listener below is still attached.
            ToastUtils.showResToast(getHostActivity2(), R.string.toast_load_data_error);
        }
        hintView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                ActionUtils.openWebView(getContext(), BbsUrl.getForumListUrl());
            }
        });
    }

    TextView hintView;

    TextView titleView;

    /**
     * Must run after onCreateView has set rootView, since both lookups go through it.
     */
    public void bindViews() {
        hintView = (TextView) rootView.findViewById(R.id.hint);
        titleView = (TextView) rootView.findViewById(R.id.title);
        bindStatusText();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The base class may already return a view; only when it returns null is this layout
        // inflated, without attaching it to the container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_simple_certify_status, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

    public static class FragmentBuilder {
        protected Bundle arguments = new Bundle();

        public SimpleCertifyTeamStatusFragment build() {
            SimpleCertifyTeamStatusFragment fragment = new SimpleCertifyTeamStatusFragment();
            fragment.setArguments(arguments);
            return fragment;
        }

        public FragmentBuilder setCertifyStatus(String certifyStatus) {
            arguments.putString("certifyStatus", certifyStatus);
            return this;
        }
    }
}
