/*
 * Fragment that draws one indicator tab: a name and a formatted number inside a clickable frame.
 * newInstance stores the value, name and position as arguments and keeps the click listener in a
 * field. onCreateView reads the arguments back, formats the value and makes a click report the
 * tab's position. The public setters restyle or refresh the tab later, and they do nothing until
 * onCreateView has created the views.
 */
package com.dornevik.kdt.business.data.widget;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dornevik.kdt.business.data.R;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.Locale;

public class IndicatorTabFragment extends Fragment {

    private FrameLayout rootView;
    private TextView nameText;
    private TextView valueText;
    private String tabName;

    /**
     * Set only by newInstance and not kept in the arguments, so the click handler checks it for
     * null before use.
     */
    private OnFragmentTabClickListener clickListener;

    //Format raw value string as a count, a percentage (rates) or an amount
    private String formatValue(String value, String name) {
        // Text that does not parse counts as 0. A name containing 率 is scaled by 100 and shown
        // with a percent sign. A name containing 金额, or exactly 笔单价, is divided by 100. Any other
        // name is rounded to a whole number, and a negative result becomes "-". Examples: "0.1234"
        // for a rate gives "12.34%", "0" for a rate gives "0%", "12345" for an amount gives
        // "123.45", and "7.6" for a count gives "8".
        float fValue;
        try {
            fValue = Float.parseFloat(value);
        } catch (final NumberFormatException e) {
            e.printStackTrace();
            fValue = 0;
        }

        String format;
        if (name.contains("率")) {
            fValue *= 100;
            format = fValue == 0 ? "%.0f%%" : "%.2f%%";
        } else {
            format = "%.0f";
        }
        // This check runs after the rate branch, so it overrides that branch's format; a zero
        // amount shows "0" rather than "0.00".
        if (name.contains("金额") || TextUtils.equals(name, "笔单价")) {
            fValue /= 100;
            format = fValue == 0 ? "%.0f" : "%.2f";
        }
        if (fValue < 0) {
            return "-";
        }
        return String.format(Locale.getDefault(), format, fValue);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.indicator_tab, container, false);
        nameText = (TextView) view.findViewById(R.id.tab_name_text);
        rootView = (FrameLayout) view.findViewById(R.id.root_view);
        valueText = (TextView) view.findViewById(R.id.value_text);

        // These defaults apply only when there are no arguments, because newInstance always sets
        // all three keys.
        String tabValue = "0.0";
        int position = 0;
        if (getArguments() != null) {
            tabName = getArguments().getString("TAB_NAME_KEY", "加载中...");
            tabValue = getArguments().getString("TAB_VALUE_KEY", "0.0");
            position = getArguments().getInt("TAB_POSITION_KEY", 0);
        }

        valueText.setTextColor(Color.parseColor("#FF333333"));
        valueText.setText(formatValue(tabValue, tabName));

        nameText.setText(tabName);

        // A final copy lets the anonymous listener capture it; each click is tracked for analytics
        // and then reports this tab's position.
        final int tabPosition = position;
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                if (clickListener != null) {
                    clickListener.onTabClick(tabPosition);
                }
            }
        });
        return view;
    }

    /**
     * Takes a string that Color.parseColor accepts, such as "#ffffff"; an unrecognised string
     * throws, and a call made before onCreateView is ignored.
     */
    public void setRootBackgroundColor(String color) {
        if (rootView != null) {
            rootView.setBackgroundColor(Color.parseColor(color));
        }
    }

    public void setNameTextColor(String color) {
        if (valueText != null) {
            nameText.setTextColor(Color.parseColor(color));
        }
    }

    /**
     * Formats with the name read in onCreateView, so a refresh follows the same rate and amount
     * rules.
     */
    public void setValueText(String value) {
        if (valueText != null) {
            valueText.setText(formatValue(value, tabName));
        }
    }

    public static IndicatorTabFragment newInstance(String tabValue, String tabName, int tabPosition, OnFragmentTabClickListener listener) {
        Bundle args = new Bundle();
        IndicatorTabFragment fragment = new IndicatorTabFragment();
        args.putString("TAB_VALUE_KEY", tabValue);
        args.putString("TAB_NAME_KEY", tabName);
        args.putInt("TAB_POSITION_KEY", tabPosition);
        fragment.setArguments(args);
        fragment.clickListener = listener;
        return fragment;
    }

}
