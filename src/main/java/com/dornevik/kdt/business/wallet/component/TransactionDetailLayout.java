/*
 * Wraps a transaction detail layout: the constructor inflates it once, caches each child view in a
 * field and adds the inflated root as this LinearLayout's child. Callers then fill the card
 * through the setters, each of which writes to one cached view, so none of them may run before
 * construction finishes. The stored context is used again only by setOrderNoTitleText, for string
 * lookups.
 */
package com.dornevik.kdt.business.wallet.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.kdt.business.wallet.R;

/**
 * 交易详情界面
 */
public class TransactionDetailLayout extends LinearLayout {

	/**
	 * 交易金额标题
	 */
	private TextView moneyTitleView;
	/**
	 * 交易金额
	 */
	private TextView moneyView;
	/**
	 * 交易来源
	 */
	private TextView fromToView;
	/**
	 * 交易状态
	 */
	private TextView statusView;
	/**
	 * 交易开始时间
	 */
	private TextView startTimeView;
	/**
	 * 交易完成时间
	 */
	private TextView finishTimeView;
	/**
	 * 交易支付方式
	 */
	private TextView payTypeView;
	/**
	 * 交易单号
	 */
	private TextView orderNoView;
    /**
     * 订单号标题
     */
    private TextView orderNoTitleView;
	/**
	 * 子单名称
	 */
	private TextView itemNameView;
	/**
	 * 子单名称布局
	 */
	private View itemNameLayout;

	/**
	 * 上下文
	 */
	private Context context;
	private LayoutInflater inflater;

	/**
	 * The inflated view is a child of this layout, so its lookups must go through view: the
	 * children are not reachable from this until addView runs.
	 */
	public TransactionDetailLayout(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		// attachToRoot is false, so the parent's layout params are applied without attaching; the
		// view is attached explicitly by addView at the end of the constructor.
		View view = inflater.inflate(R.layout.transaction_detail_layout, this,
				false);
		moneyTitleView = (TextView) view
				.findViewById(R.id.transaction_detail_money_title);
		moneyView = (TextView) view.findViewById(R.id.transaction_detail_money);
		fromToView = (TextView) view
				.findViewById(R.id.transaction_detail_from_to);
		statusView = (TextView) view.findViewById(R.id.transaction_detail_status);
		startTimeView = (TextView) view
				.findViewById(R.id.transaction_detail_start_time);
		finishTimeView = (TextView) view
				.findViewById(R.id.transaction_detail_finish_time);
		payTypeView = (TextView) view
				.findViewById(R.id.transaction_detail_pay_type);
		orderNoView = (TextView) view
				.findViewById(R.id.transaction_detail_order_no);
        orderNoTitleView = (TextView) view
                .findViewById(R.id.transaction_detail_order_no_title);
		itemNameView = (TextView) view
				.findViewById(R.id.transaction_detail_item_name);
		itemNameLayout = view
				.findViewById(R.id.transaction_detail_item_name_layout);
		// Adds the inflated root as the single child, which makes every cached view part of this
		// layout.
		addView(view);
	}

	/**
	 * 设置交易完成时间
	 */
	public void setFinishTimeText(String time) {
		finishTimeView.setText(time);
	}

	/**
	 * 设置子单名称布局是否展示
	 */
	public void setItemNameLayoutVisibility(boolean visibility) {
		// false uses GONE rather than INVISIBLE, so the item-name row takes no space and the rows
		// below move up.
		if (visibility) {
			itemNameLayout.setVisibility(View.VISIBLE);
		} else {
			itemNameLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置子单名称文本
	 */
	public void setItemNameText(String time) {
		// Despite the parameter name, the value is written into the item-name view as-is.
		itemNameView.setText(time);
	}

	/**
	 * 设置金额文本
	 */
	public void setMoneyText(String text) {
		// Sets text only; colour is set separately through setMoneyTextColor, which expects a
		// resolved colour int, not a resource id.
		moneyView.setText(text);
	}

	/**
	 * 设置金额文本颜色
	 */
	public void setMoneyTextColor(int color) {
		moneyView.setTextColor(color);
	}

	/**
	 * 设置金额标题文本
	 */
	public void setMoneyTitleText(String text) {
		moneyTitleView.setText(text);
	}

	/**
	 * 设置订单号码文本
	 */
	public void setOrderNoText(String text) {
		orderNoView.setText(text);
	}

    /**
     * 设置订单号标题
     */
    public void setOrderNoTitleText(String orderNoTitle) {
        // After trimming, the title is compared with the transaction_detail_order_no_compare
        // resource; on a match the transaction_detail_order_no resource is shown instead,
        // otherwise the untrimmed input is shown. A null title throws NullPointerException.
        if (orderNoTitle.trim().equals(context.getString(R.string.transaction_detail_order_no_compare))) {
            orderNoTitleView.setText(R.string.transaction_detail_order_no);
        } else {
            orderNoTitleView.setText(orderNoTitle);
        }
    }

	/**
	 * 设置支付方式
	 */
	public void setPayTypeText(String text) {
		payTypeView.setText(text);
	}
	
	/**
	 * 设置开始时间
	 */
	public void setStartTimeText(String time) {
		startTimeView.setText(time);
	}
	
	/**
	 * 设置来源
	 */
	public void setTransFromToText(String text) {
		fromToView.setText(text);
	}
	
	/**
	 * 设置交易状态
	 */
	public void setTransStatusText(String text) {
		statusView.setText(text);
	}

}
