/*
 * Lists coupon verification log entries in a ListView, grouped by day. Each row's date and day
 * total come from the parallel lists dates and verifiedNums, which are indexed by the same
 * position as coupons. A date header is shown only on the first row of each run of equal dates.
 * setDates and setVerifiedNums must supply lists at least as long as coupons before the list is
 * drawn. Each row also shows the coupon title, its cash or discount value, the verification time
 * and the operator.
 */
package com.dornevik.kdt.business.verification.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.kdt.business.verification.R;
import com.dornevik.kdt.business.verification.entity.UmpPromotionVerifylogEntity;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.core.utils.ViewHolderUtils;

import java.util.List;

public class VerifyHIstoryCouponAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    private List<String> dates;
    private List<String> verifiedNums;
    private List<UmpPromotionVerifylogEntity> coupons;

    private int index = 0;

    public VerifyHIstoryCouponAdapter(Context context, List<UmpPromotionVerifylogEntity> coupons) {

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.coupons = coupons;
    }

    public void setDates(List<String> dates) {
        this.dates = dates;
    }

    public void setVerifiedNums(List<String> verifiedNums) {
        this.verifiedNums = verifiedNums;
    }

    @Override
    public int getCount() {
        // The row count comes from coupons alone; dates and verifiedNums must match it.
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.verify_history_coupon_item, parent, false);
        }

        // ViewHolderUtils caches the child lookups on the row view, so a reused convertView does
        // not search its children again.
        RelativeLayout dateHeader = ViewHolderUtils.getCachedView(convertView, R.id.date_header);
        TextView date = ViewHolderUtils.getCachedView(convertView, R.id.coupon_date);
        TextView num = ViewHolderUtils.getCachedView(convertView, R.id.coupon_num);
        TextView couponTitle = ViewHolderUtils.getCachedView(convertView, R.id.coupon_title);
        TextView couponValue = ViewHolderUtils.getCachedView(convertView, R.id.coupon_value);
        TextView couponVerifiedTime = ViewHolderUtils.getCachedView(convertView, R.id.coupon_verified_time);
        TextView couponOperator = ViewHolderUtils.getCachedView(convertView, R.id.coupon_operator);

        // 日期处理。数据按时间排好，避免日期重复需要做处理
        String currentDate = dates.get(position);
        // The header appears on the first row and wherever the date differs from the previous row.
        // For example, dates A, A, B give headers on rows 0 and 2 and none on row 1. This relies
        // on the entries being sorted by date.
        if (position == 0 || !StringUtils.equalsCharSequence(dates.get(position), dates.get(position - 1))) {
            dateHeader.setVisibility(View.VISIBLE);
            date.setText(currentDate);

            // 核销券数量
            String orderCount = String.format(context.getString(R.string.coupon_history_verified_num), verifiedNums.get(position));
            SpannableString span = new SpannableString(orderCount);
            // The span colours exactly one character, three characters past the first occurrence
            // of 核销 in the formatted text. Where that falls depends on the string resource's
            // format.
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), orderCount.indexOf("核销") + 3, orderCount.indexOf("核销") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            num.setText(span);
        } else {
            // The header must be hidden explicitly because a reused row may still show one.
            dateHeader.setVisibility(View.GONE);
        }

        final UmpPromotionVerifylogEntity item = coupons.get(position);

        // 券标题
        couponTitle.setText(item.title);

        // 优惠信息
        if (TextUtils.isEmpty(item.preferentialType) || "CASH".equals(item.preferentialType)) {
            couponValue.setText(String.format(convertView.getContext().getString(R.string.unit_format_price), item.value));
        } else if (!TextUtils.isEmpty(item.preferentialType) && "DISCOUNT".equals(item.preferentialType)) {
            couponValue.setText(String.format(convertView.getContext().getString(R.string.unit_format_discount), item.discount));
        }

        // 核销时间
        couponVerifiedTime.setText(item.createdAt);

        // 操作人
        couponOperator.setText(String.format(context.getString(R.string.verify_virtual_goods_verifier), item.adminNickName));
        return convertView;
    }
}
