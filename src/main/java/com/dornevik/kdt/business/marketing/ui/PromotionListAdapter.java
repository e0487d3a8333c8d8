/*
 * Binds promotion records to list rows: a title with a type icon, a condition line, a rewards
 * line, and the start and end times. getView reuses rows through a ViewHolder kept in each row's
 * tag. It builds both text lines from the first rule in the record's rule list, using format
 * strings from resources. The type set through setType chooses between the per-preference icons
 * and one shared icon used for type 2.
 */
package com.dornevik.kdt.business.marketing.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.business.marketing.model.UmpRewardDetailItem;
import com.dornevik.kdt.business.marketing.model.UmpRewardsRuleItem;

import java.util.List;

/**
 * 促销列表适配器
 */

public class PromotionListAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List<UmpRewardDetailItem> items;

    /**
     * Set through setType; a value of 2 replaces the per-preference icons with one shared icon.
     */
    private int viewType;

    public PromotionListAdapter(Context context, List<UmpRewardDetailItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
    }

    public void setType(int type) {
        this.viewType = type;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A new row is inflated and its views looked up once; recycled rows get them back from the
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.app_marketing_promotion_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.titleView = convertView.findViewById(R.id.app_marketing_promotion_list_item_title);
            viewHolder.conditionView = convertView.findViewById(R.id.app_marketing_promotion_condition);
            viewHolder.typeView = convertView.findViewById(R.id.app_marketing_promotion_list_item_type);
            viewHolder.startTimeView = convertView.findViewById(R.id.app_marketing_promotion_list_item_start_time);
            viewHolder.endTimeView = convertView.findViewById(R.id.app_marketing_promotion_list_item_end_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.titleView.setText(items.get(position).getTitle());

        String conditionTitle = "";
        String rewardsTitle = "";
        // Only the first rule of the record feeds both the condition and the rewards lines.
        if (this.items.size() > 0) {
            UmpRewardDetailItem rewardItem = this.items.get(position);
            UmpRewardsRuleItem ruleItem = this.items.get(position).getRewardsRuleList().get(0);
            // Meet type 2 shows the threshold as a whole count: a reach amount of "3.0" is parsed
            // as a double and truncated to 3. Any other meet type shows the amount string as
            // received. Circle records use the _circle variant of each format string.
            if (rewardItem.getMeetType() == 2) {
                int countNum = Double.valueOf(ruleItem.getReachAmount()).intValue();
                conditionTitle = this.items.get(position).isCircle() ? String.format(context.getString(R.string.app_marketing_rewards_rule_how_many_title_circle), String.valueOf(countNum))
                        : String.format(context.getString(R.string.app_marketing_rewards_rule_how_many_title), String.valueOf(countNum));
            } else {
                conditionTitle = this.items.get(position).isCircle() ? String.format(context.getString(R.string.app_marketing_rewards_rule_title_circle), ruleItem.getReachAmount())
                        : String.format(context.getString(R.string.app_marketing_rewards_rule_title), ruleItem.getReachAmount());
            }

            // Each reward part that applies is appended with two spaces after it, in this order:
            // free postage, cash return or discount, points, coupon, present.
            if (ruleItem.getIsPostageFree() == 1) {
                rewardsTitle += context.getString(R.string.app_marketing_rewards_rule_postage_fee);
                rewardsTitle += "  ";
            }
            // A cash return above 0 is shown instead of any discount. A discount is shown only
            // within 0.1 to 9.9, so 0 or 10 adds nothing. Example: a return of "0" with a discount
            // of 8.5 appends the discount string filled with "8.5".
            if (Double.parseDouble(ruleItem.getReturnAmount()) > 0) {
                rewardsTitle += String.format(context.getString(R.string.app_marketing_rewards_rule_return_money), ruleItem.getReturnAmount());
            } else {
                if (ruleItem.getDiscount() >= 0.1 && ruleItem.getDiscount() <= 9.9) {
                    String discountMoney = String.valueOf(ruleItem.getDiscount());
                    rewardsTitle += String.format(context.getString(R.string.app_marketing_rewards_rule_discount), discountMoney);
                }
            }
            // These two spaces are added whether or not a return or discount part was written.
            rewardsTitle += "  ";
            if (ruleItem.getGivePoint() > 0) {
                rewardsTitle += String.format(context.getString(R.string.app_marketing_rewards_rule_give_points), ruleItem.getGivePoint());
                rewardsTitle += "  ";
            }
            // Coupon and present titles are added only when their ids are non-zero.
            if (ruleItem.getCouponGroupId() != 0) {
                rewardsTitle += ruleItem.getCouponTitle();
                rewardsTitle += "  ";
            }
            if (ruleItem.getPresentId() != 0) {
                rewardsTitle += ruleItem.getPresentTitle();
            }
        }
        viewHolder.conditionView.setText(conditionTitle);
        viewHolder.typeView.setText(rewardsTitle);

        viewHolder.startTimeView.setText(this.items.get(position).getStartAtFormat());
        viewHolder.endTimeView.setText(this.items.get(position).getEndAtFormat());

        Drawable drawable = null;

        // Type 2 always gets the shared icon. Otherwise SINGLE and MULTI get their own icons, and
        // any other preference type gets none.
        if (this.viewType != 2) {
            if (this.items.get(position).getPreferenceType().equals("SINGLE")) {
                drawable = viewHolder.titleView.getResources().getDrawable(R.drawable.app_marketing_promotion_single);
            } else if (this.items.get(position).getPreferenceType().equals("MULTI")) {
                drawable = viewHolder.titleView.getResources().getDrawable(R.drawable.app_marketing_promotion_multi);
            }
        } else {
            drawable = viewHolder.titleView.getResources().getDrawable(R.drawable.app_marketing_promotion_out_of_date_single_multi);
        }

        // setCompoundDrawables needs explicit bounds, so the icon is sized to its minimum width
        // and height. A null drawable clears any icon left on a recycled row.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        viewHolder.titleView.setCompoundDrawables(drawable, null, null, null);

        return convertView;
    }

    /**
     * Keeps the five text views of a row so they are found once per inflated row.
     */
    private static class ViewHolder {
        TextView titleView;
        TextView conditionView;
        TextView typeView;
        TextView startTimeView;
        TextView endTimeView;
    }
}
