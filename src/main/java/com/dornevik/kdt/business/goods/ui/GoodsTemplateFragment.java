/*
 * Lets the user choose between a normal and a simple goods template and returns the choice to the
 * host activity. The "type" argument decides which option is marked as in use and whether the
 * custom-template label shows. Tapping an option sets the new type and finishes with it in the
 * "type" result extra. While a custom template (type above 0) is in use, a confirmation dialog
 * comes first, and its positive action does the same.
 */
package com.dornevik.kdt.business.goods.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.core.util.DialogUtil;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;

public class GoodsTemplateFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout normalClickView;
    private LinearLayout simpleClickView;
    private ImageView normalIcon;
    private ImageView simpleIcon;
    private TextView normalText;
    private TextView simpleText;
    private TextView customText;

    // 0 or -1: normal template, -2: simple template, > 0: custom template
    private int type;

    public static GoodsTemplateFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        GoodsTemplateFragment fragment = new GoodsTemplateFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getInt without a default yields 0 when the key is missing, which counts as the normal
        // template.
        type = getArguments().getInt("type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_template, container, false);

        normalIcon = (ImageView) view.findViewById(R.id.goods_template_normal_icon);
        simpleIcon = (ImageView) view.findViewById(R.id.goods_template_simple_icon);
        normalText = (TextView) view.findViewById(R.id.goods_template_normal_text_view);
        simpleText = (TextView) view.findViewById(R.id.goods_template_simple_text_view);
        customText = (TextView) view.findViewById(R.id.goods_template_custom_text_view);

        normalClickView = (LinearLayout) view.findViewById(R.id.goods_template_normal_click_view);
        simpleClickView = (LinearLayout) view.findViewById(R.id.goods_template_simple_click_view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        normalClickView.setOnClickListener(this);
        simpleClickView.setOnClickListener(this);

        // Runs only here, and every later type change ends the activity, so the label is never
        // refreshed.
        updateCustomVisibility();

        updateViews();

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v == normalClickView) {
            // Choosing either option replaces a custom template, so the warning dialog is shown
            // first and carries the target type.
            if (isCustomType()) {
                showCustomWarning(0);
            } else {
                type = 0;
                updateViews();
                finishWithType();
            }
        } else if (v == simpleClickView) {
            if (isCustomType()) {
                showCustomWarning(-2);
            } else {
                type = -2;
                updateViews();
                finishWithType();
            }
        }
    }

    /**
     * Returns the field's current value in the "type" extra with RESULT_OK and finishes the host
     * activity; every selection path ends here.
     */
    private void finishWithType() {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        attachActivity.setResult(Activity.RESULT_OK, intent);
        attachActivity.finish();
    }

    private void updateCustomVisibility() {
        if (type > 0) {
            customText.setVisibility(View.VISIBLE);
        } else {
            customText.setVisibility(View.GONE);
        }
    }

    private void updateViews() {
        // -1 is shown the same as 0, but choosing normal returns 0. For a custom type neither
        // branch runs, so both options stay as inflated.
        if (type == 0 || type == -1) {
            normalIcon.setVisibility(View.VISIBLE);

            normalText.setText(attachActivity.getString(R.string.goods_template_using));
            normalText.setTextColor(attachActivity.getResources().getColor(R.color.font_green));

            simpleIcon.setVisibility(View.GONE);

            simpleText.setText(attachActivity.getString(R.string.goods_template_to_use));
            simpleText.setTextColor(attachActivity.getResources().getColor(R.color.item_text));
        } else if (type == -2) {
            normalIcon.setVisibility(View.GONE);

            normalText.setText(attachActivity.getString(R.string.goods_template_to_use));
            normalText.setTextColor(attachActivity.getResources().getColor(R.color.item_text));

            simpleIcon.setVisibility(View.VISIBLE);

            simpleText.setText(attachActivity.getString(R.string.goods_template_using));
            simpleText.setTextColor(attachActivity.getResources().getColor(R.color.font_green));
        }
    }

    private boolean isCustomType() {
        return type > 0;
    }

    /**
     * The parameter shadows the field. A positive click copies the requested type into the field,
     * then updates the views and finishes. Without a positive click the custom type and the
     * activity stay as they were.
     */
    private void showCustomWarning(final int type) {
        DialogUtil.showConfirmDialog(attachActivity, attachActivity.getString(R.string.goods_template_custom_warning_dialog),
                attachActivity.getString(R.string.use),
                new DialogUtil.DialogListener() {
                    @Override
                    public void onPositiveClick() {
                        GoodsTemplateFragment.this.type = type;
                        updateViews();
                        finishWithType();
                    }
                }
                , true);
    }
}
