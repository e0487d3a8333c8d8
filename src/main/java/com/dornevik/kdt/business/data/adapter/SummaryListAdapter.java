/*
 * Shows a sales funnel as one list built from three runs of SummaryItem held by a SummaryListItem:
 * view steps first, then order steps, then cash steps. Each row shows a title and value, a sub
 * title with a signed change, a divider that is hidden on the last row, and a step indicator. The
 * indicator's color shifts from a start color to an end color across the view and order steps.
 * Nothing is shown until setSummary supplies the data, and a null summary gives zero rows.
 */
package com.dornevik.kdt.business.data.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.business.data.entity.SummaryItem;
import com.dornevik.kdt.business.data.entity.SummaryListItem;
import com.dornevik.kdt.business.data.widget.StepIndicator;
import com.dornevik.kdt.core.utils.ColorUtils;

public class SummaryListAdapter
        extends RecyclerView.Adapter<SummaryListAdapter.SummarizeViewHolder> {

    private SummaryListItem summary;

    /**
     * Both ends of the indicator gradient are read once from resources, in the constructor.
     */
    private final int startColor;

    private final int endColor;

    static class SummarizeViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView valueView;
        private TextView subTitleView;
        private TextView subValueView;
        private StepIndicator stepIndicator;

        private View lineView;

        public SummarizeViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.summarize_title);
            valueView = (TextView) itemView.findViewById(R.id.summarize_value);
            subTitleView = (TextView) itemView.findViewById(R.id.sub_summarize_title);
            subValueView = (TextView) itemView.findViewById(R.id.sub_summarize_value);
            stepIndicator = (StepIndicator) itemView.findViewById(R.id.step_indicator);
            lineView = itemView.findViewById(R.id.line);
        }

        public void setSubValue(String percent) {
            if (subValueView == null) {
                return;
            }

            // Color and drawables are reset before any early return, so a recycled row never keeps
            // the color of an earlier bind.
            subValueView.setTextColor(subValueView.getResources().getColor(R.color.quota_value_color));
            subValueView.setCompoundDrawables(null, null, null, null);
            Drawable drawable;
            if (TextUtils.isEmpty(percent)) {
                subValueView.setText("-");
                return;
            }

            // A value that parses as zero, such as "0.00", is shown unchanged in the neutral color
            // with no arrow.
            try {
                if (Float.parseFloat(percent) == 0.f) {
                    subValueView.setText(percent);
                    return;
                }
            } catch (NumberFormatException e) {
                // ignore
            }

            // Text that does not parse, such as "-3.5%", falls through to here and is judged only
            // by its first character. "-3.5%" shows "3.5%" in the reduce color with the reduce
            // arrow; any other text gets the add color and the increase arrow.
            if (percent.startsWith("-")) {
                subValueView.setTextColor(subValueView.getResources().getColor(R.color.summarize_quota_reduce_color));
                subValueView.setText(percent.substring(1));
                drawable = subValueView.getResources().getDrawable(R.drawable.count_reduce);
            } else {
                subValueView.setTextColor(subValueView.getResources().getColor(R.color.summarize_quota_add_color));
                subValueView.setText(percent);
                drawable = subValueView.getResources().getDrawable(R.drawable.count_increase);
            }
            // setCompoundDrawables draws a drawable using the bounds it already has, so they are
            // set to its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // The compound drawable is cleared at the start of each bind, so the "-" and zero
            // paths show no arrow from an earlier bind.
            subValueView.setCompoundDrawables(null, null, drawable, null);
        }

        public void setTitle(String title) {
            if (titleView == null) {
                return;
            }

            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.INVISIBLE);
            } else {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }
        }

        public void setValue(String value) {
            if (valueView == null) {
                return;
            }

            if (TextUtils.isEmpty(value)) {
                valueView.setText("-");
            } else {
                valueView.setText(value);
            }
        }

        public void setSubTitle(String subTitle) {
            if (subTitleView == null) {
                return;
            }

            // onBindViewHolder calls this after setSubValue, so an empty sub title also hides the
            // sub value, whatever setSubValue wrote.
            if (TextUtils.isEmpty(subTitle)) {
                subTitleView.setVisibility(View.INVISIBLE);
                if (subValueView != null) {
                    subValueView.setVisibility(View.INVISIBLE);
                }
            } else {
                subTitleView.setText(subTitle);
                subTitleView.setVisibility(View.VISIBLE);
                if (subValueView != null) {
                    subValueView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Maps a flat position into the three runs in order. With 2 view, 3 order and 1 cash steps,
     * position 4 gives order step 2 and position 5 gives cash step 0. The position must be below
     * getItemCount.
     */
    private SummaryItem getItem(int position) {
        SummaryItem item;
        if (position < summary.getViewSteps().size()) {
            item = summary.getViewSteps().get(position);
        } else if (position < (summary.getViewSteps().size() + summary.getOrderSteps().size())) {
            item = summary.getOrderSteps().get(position - summary.getViewSteps().size());
        } else {
            item = summary.getCashSteps().get(position - summary.getViewSteps().size() - summary.getOrderSteps().size());
        }
        return item;
    }

    public SummaryListAdapter(Context context) {
        startColor = context.getResources().getColor(R.color.steps_indicator_color_start);
        endColor = context.getResources().getColor(R.color.steps_indicator_color_end);
    }

    @Override
    public SummarizeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SummarizeViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_summary_item, parent, false));
    }


    @Override
    public void onBindViewHolder(SummarizeViewHolder holder, int position) {
        SummaryItem item = getItem(position);
        holder.setValue(item.getValue());
        holder.setTitle(item.getTitle());
        holder.setSubValue(item.getSubValue());
        holder.setSubTitle(item.getSubTitle());

        // Only the final row hides its divider.
        holder.lineView.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        // The indicator stays visible up to and including the position equal to the
        // view-plus-order count, which is the first cash row. It is hidden on the cash rows after
        // that.
        if (position > summary.getViewSteps().size() + summary.getOrderSteps().size()) {
            holder.stepIndicator.setVisibility(View.INVISIBLE);
            return;
        }
        holder.stepIndicator.setVisibility(View.VISIBLE);

        // Each row's indicator covers one slice of the gradient, from position over the
        // view-plus-order count to the next position over it. With 2 view and 2 order steps, row 1
        // blends from 0.25 to 0.5.
        int sColor = ColorUtils.blendColors(
                startColor,
                endColor,
                (float) position / (summary.getOrderSteps().size() + summary.getViewSteps().size()));
        int eColor = ColorUtils.blendColors(
                startColor,
                endColor,
                (float) (position + 1) / (summary.getOrderSteps().size() + summary.getViewSteps().size()));

        // The first view step, the first order step and the first cash step each get their own
        // icon; every other row calls reset instead.
        if (position == 0) {
            holder.stepIndicator.setFirstStepIcon(R.drawable.step_view_indicator);
        } else if (position == summary.getViewSteps().size()) {
            holder.stepIndicator.setMidStepIcon(R.drawable.step_order_indicator);
        } else if (position == summary.getOrderSteps().size() + summary.getViewSteps().size()) {
            holder.stepIndicator.setLastStepIcon(R.drawable.step_paid_indicator);
        } else {
            holder.stepIndicator.reset();
        }

        holder.stepIndicator.setColorRange(sColor, eColor);
        // Asks the view to redraw with the new color range.
        holder.stepIndicator.invalidate();
    }

    @Override
    public int getItemCount() {
        // The row count is the sum of all three runs.
        return summary == null
                ? 0
                : summary.getCashSteps().size() + summary.getOrderSteps().size() + summary.getViewSteps().size();
    }

    /**
     * Replaces the data and redraws every row.
     */
    public void setSummary(SummaryListItem summary) {
        this.summary = summary;
        notifyDataSetChanged();
    }

}
