/*
 * Shows a user's coupons as a list of two-panel tickets, each with title, value, usage condition,
 * start and end times and a usage state. getView derives the state text from the isUsed and
 * isExpired flags, then styles the row. Used or expired coupons get white text, the
 * coupon_invalid_color left panel and a visible separator line. Unused coupons get hint-coloured
 * text and a left panel tinted from the coupon's own backgroundColor. setCoupons only replaces the
 * list reference.
 */
package com.dornevik.kdt.business.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.kdt.business.user.R;
import com.dornevik.kdt.business.user.model.UserCouponListEntity;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.core.utils.ViewHolderUtils;

import java.util.List;

public class UserCouponListAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private List<UserCouponListEntity> coupons;

	public UserCouponListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setCoupons(List<UserCouponListEntity> coupons) {
		this.coupons = coupons;
	}

	@Override
	public int getCount() {
		// coupons has no null guard, so setCoupons must run before the list first asks for its
		// count.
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
			convertView = inflater.inflate(R.layout.list_item_user_coupon,
					parent, false);
		}

		TextView name = (TextView) ViewHolderUtils.getCachedView(convertView,
				R.id.coupon_name);
		TextView value = (TextView) ViewHolderUtils.getCachedView(convertView,
				R.id.coupon_value);
		TextView validity = (TextView) ViewHolderUtils.getCachedView(
				convertView, R.id.coupon_validity);
		
		TextView startTime = (TextView) ViewHolderUtils.getCachedView(convertView,
				R.id.start_time);
		
		TextView endTime = (TextView) ViewHolderUtils.getCachedView(convertView,
				R.id.end_time);
		
		TextView useState = (TextView) ViewHolderUtils.getCachedView(convertView,
				R.id.usage_state);
		
		TextView useValidity = (TextView) ViewHolderUtils.getCachedView(convertView,
				R.id.use_validity);
		
		// left and right are the two background panels of the ticket; both are restyled on every
		// bind below.
		View left = ViewHolderUtils.getCachedView(convertView, R.id.left);
		
		View right = ViewHolderUtils.getCachedView(convertView, R.id.right);
		
		ImageView separateLine = (ImageView) ViewHolderUtils.getCachedView(convertView, R.id.separate_line);

		UserCouponListEntity coupon = coupons.get(position);
		name.setText(coupon.title);
		// The value is formatted through the unit_rmb resource string, with coupon.value as the
		// argument.
		value.setText(String.format(context.getString(R.string.unit_rmb), coupon.value));
		validity.setText(coupon.condition);
		
		startTime.setText(coupon.startAt);
		endTime.setText(coupon.endAt);
		
		// A coupon flagged both used and expired shows the expired text, because the expired
		// branch is tested before the used one.
		if (coupon.isUsed == 0&&coupon.isExpired==0){
			useState.setText(context.getString(R.string.coupon_not_used));
		}else if (coupon.isExpired==1){
			useState.setText(context.getString(R.string.coupon_is_expired));
		}else if (coupon.isUsed==1){
			useState.setText(context.getString(R.string.coupon_is_used));
		}
		
	    /*
	     * 如果优惠券是已过期 或者已使用 的优惠券采用如下背景色，否则设置为未使用的优惠券的风格。
	     */
		
		if (coupon.isUsed == 1 || coupon.isExpired==1){
			// Each branch sets every colour, background and the separator's visibility, so a
			// recycled row never keeps styling from a coupon in the other state.
			useValidity.setTextColor(Color.WHITE);
			startTime.setTextColor(Color.WHITE);
			endTime.setTextColor(Color.WHITE);
	        useState.setTextColor(Color.WHITE);
	        left.setBackgroundColor(context.getResources().getColor(R.color.coupon_invalid_color));
			right.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.used_coupon_right_bg));
			separateLine.setVisibility(View.VISIBLE);
		}else{
			useValidity.setTextColor(context.getResources().getColor(R.color.item_text_hint));
			startTime.setTextColor(context.getResources().getColor(R.color.item_text_hint));
			endTime.setTextColor(context.getResources().getColor(R.color.item_text_hint));
	        useState.setTextColor(context.getResources().getColor(R.color.item_text_hint));
	        separateLine.setVisibility(View.GONE);
	        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
	        // IllegalArgumentException for text it cannot parse; an empty backgroundColor falls
	        // back to view_action_red.
	        if (!StringUtils.isEmpty(coupon.backgroundColor)){
	        	left.setBackgroundColor(Color.parseColor(coupon.backgroundColor));
	        }else{
	            left.setBackgroundColor(context.getResources().getColor(R.color.view_action_red));
	        }
	        right.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.unused_coupon_right_bg));
		}

		return convertView;
	}

}
