/*
 * Shows used coupons as a list, reusing the points-history row layout: the coupon title goes into
 * the title field, its usedAt time into the date field, and its value, formatted as money, into
 * the amount field.
 */
package com.dornevik.kdt.business.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornevik.kdt.business.user.R;
import com.dornevik.kdt.business.user.model.UserCouponHistoryListEntity;
import com.dornevik.kdt.core.utils.ViewHolderUtils;

import java.util.List;

public class UserCouponHistoryListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<UserCouponHistoryListEntity> histories;

	public UserCouponHistoryListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setHistories(List<UserCouponHistoryListEntity> histories) {
		this.histories = histories;
	}
	
	@Override
	public int getCount() {
		// histories is not null-checked, so setHistories must be called before the list first asks
		// for its count.
		return histories.size();
	}

	@Override
	public Object getItem(int position) {
		return histories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_integration,
					parent, false);
		}
		
		TextView title = (TextView) ViewHolderUtils.getCachedView(convertView,
				R.id.integration_title);
		TextView date = (TextView) ViewHolderUtils.getCachedView(convertView,
				R.id.integration_date);
		TextView value = (TextView) ViewHolderUtils.getCachedView(convertView,
				R.id.integration_num);
		
		UserCouponHistoryListEntity history = histories.get(position);
		title.setText(history.title);
		date.setText(history.usedAt);
		// The paint's fake-bold flag is set on every bind, so the value text is always drawn bold.
		value.getPaint().setFakeBoldText(true);
		// unit_rmb is used as a format string with history.value as its only argument.
		value.setText(String.format(context.getString(R.string.unit_rmb), history.value));
		// Unlike the points list, every value uses the delete colour, with no sign check.
		value.setTextColor(context.getResources().getColor(
				R.color.user_detail_integration_num_delete)); 		
		
		return convertView;
	}
}
