package com.dornevik.kdt.business.settings.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.kdt.business.settings.R;
import com.dornevik.kdt.core.net.URLHelper;
import com.dornevik.kdt.medium.app.AppUtil;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.utils.ActionUtils;
import com.youzan.mobile.config.ConfigCenter;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.YouzanPopupWindow;

public class AboutFragment extends BaseFragment {
    private TextView copyrightText;
    private YouzanPopupWindow popupWindow;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        TextView versionView = (TextView) view.findViewById(R.id.version);
        copyrightText = (TextView) view.findViewById(R.id.copyright_text);
        // The version is appended straight after the app name with no separator, so any spacing
        // must come from the strings themselves.
        versionView.setText(getString(R.string.app_name) + AppUtil.getVersionName());

        view.findViewById(R.id.youzan_wechat_account).setOnClickListener(new View.OnClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                showWeChatPopup();
            }
        });
        view.findViewById(R.id.youzan_official_web).setOnClickListener(new View.OnClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                openOfficialWeb();
            }
        });
        // Reads key youzan_copyright in the wsc-app namespace, and the bundled string is used when
        // the config gives no value.
        copyrightText.setText(ConfigCenter.Companion.getInstance().getString("wsc-app", "youzan_copyright", getString(R.string.youzan_copyright)));
        return view;
    }

    /**
     * A new popup is built on every tap and kept in popupWindow so that the close button's
     * listener can dismiss it.
     */
    private void showWeChatPopup() {
        popupWindow = new YouzanPopupWindow(getActivity(), R.layout.popup_we_chat_follow_us);
        popupWindow.findView(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                popupWindow.dismissPopup();
            }
        });

        String tips = getString(R.string.official_follow_tip);
        SpannableString spannableString = new SpannableString(tips);
        // Characters 4 through 13 of the tip are colored green. The tip string must be at least 14
        // characters long, or setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4ec400")), 4, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView offcialTips = (TextView) popupWindow.findView(R.id.official_follow_tip);
        offcialTips.setText(spannableString);

        // A BitmapDrawable with no bitmap draws nothing, so the popup background is transparent
        // and only the inflated layout shows.
        popupWindow.setPopupBackground(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.setPopupAnimation(R.style.PopupWindowZoomAnimation);
        // Anchored on the activity's decor view with gravity center and zero offsets, the popup
        // appears in the middle of the window.
        popupWindow.showPopup(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // The account name is copied to the clipboard right after the popup is shown, on every
        // tap.
        ActionUtils.copyToClipboard(getContext(), getString(R.string.youzan_wechat_account));
    }

    private void openOfficialWeb() {
        ActionUtils.openWebView(getContext(), URLHelper.getWwwUrl());
    }

}
