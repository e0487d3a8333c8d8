/*
 * Renders each delivery package of an order as a RecyclerView row and turns the row's buttons into
 * remote delivery actions. Each item takes one of two binding paths: when the entity carries a
 * local-delivery operation block, its flags decide the buttons and texts; otherwise they come from
 * the numeric state code. During binding each ViewHolder records its row position and an action
 * type, and its click handler uses them to cancel, re-call, dial the deliverer or offer tips.
 * Cancelling first fetches a check result and a reason list before the cancellation is posted.
 * Each successful cancel, re-call or tip request passes the order number to the optional refresh
 * listener.
 */
package com.dornevik.kdt.business.trade.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.business.trade.entity.DeliveryCancelCheckEntity;
import com.dornevik.kdt.business.trade.entity.DeliveryCancelReason;
import com.dornevik.kdt.business.trade.entity.DeliveryTipInfoEntity;
import com.dornevik.kdt.business.trade.remote.ThirdPartyActionService;
import com.dornevik.kdt.business.trade.remote.response.DeliveryCancelCheckResponse;
import com.dornevik.kdt.business.trade.remote.response.DeliveryTipInfoResponse;
import com.dornevik.kdt.business.trade.utils.TradeUtils;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.biz.trades.DeliveryEntity;
import com.dornevik.kdt.medium.remote.response.CommonBooleanResponse;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;
import com.youzan.titan.TitanAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Func1;

/**
 * 配送单列表适配器
 */
public class DeliveryListAdapter extends TitanAdapter<DeliveryEntity> {
	/**
	 * Used for string and colour lookups, to start dial activities, and as the context of every
	 * dialog, toast and remote subscriber.
	 */
	Context context;
	/**
	 * Issues every remote request: redelivery, cancel check, cancellation, tip info and tip
	 * posting.
	 */
	ThirdPartyActionService actionService;
	private LayoutInflater inflater;
	/**
	 * Optional; when it is null, successful actions only show a toast and nothing is refreshed.
	 */
	DeliveryRefreshListener refreshListener;

	/**
	 * The given list is assigned directly as the backing data, so later changes to it are seen by
	 * the adapter once it is notified.
	 */
	public DeliveryListAdapter(Context context, List<DeliveryEntity> datas,
	                           ThirdPartyActionService service) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.actionService = service;
		this.data = datas;
	}

	/**
	 * Builds the headline for the non-local path. With more than one item in the list, a numbered
	 * package prefix is made from index + 1 and the state text is appended to it. For example,
	 * with three packages, index 1 and status 2, the result is the multi-package text for 2
	 * followed by the answered text. Status 1 assigns rather than appends, so its text has no
	 * prefix. Codes other than 1 to 5 and 7 leave only the prefix, or an empty string.
	 */
	private String buildStatusText(int status, int index) {
		String tmp = "";

		if (getDataCount() > 1) {
			tmp = context.getString(R.string.trades_multi_packages, index + 1);
		}

		switch (status) {
			case 1:
				tmp = context.getString(R.string.trades_calling_deliverer);
				break;
			case 2:
				tmp += context.getString(R.string.trades_deliverer_has_answered);
				break;
			case 3:
				tmp += context.getString(R.string.trades_deliverer_has_get_goods);
				break;
			case 4:
				tmp += context.getString(R.string.trades_goods_has_arrived);
				break;
			case 5:
				tmp += context.getString(R.string.trades_has_canceled);
				break;
			case 7:
				tmp += context.getString(R.string.trades_no_deliverer);
				break;
			default:
				break;
		}
		return tmp;
	}

	/**
	 * Builds the secondary line for the non-local path. Status 1 lists the delivery fee, plus "+"
	 * and the tip when tipFee is positive; for fee 500 and tipFee 200, both values go through
	 * formatCentsToYuan and are joined. States 2 to 4 show the deliverer's phone. Every other
	 * state returns an empty string, which the caller treats as a signal to hide the line.
	 */
	private String getDetailText(DeliveryEntity deliveryDetailInfo, int status) {
		String tmp = "";
		switch (status) {
			case 1:
				StringBuilder builder = new StringBuilder();
				// A missing detail or a zero fee leaves the builder empty, so a tip is only shown
				// together with a positive fee.
				if (deliveryDetailInfo.delivery_detail != null && deliveryDetailInfo.delivery_detail.fee
						> 0) {
					builder.append(context.getString(R.string.title_delivery_fee,
							TradeUtils.formatCentsToYuan(deliveryDetailInfo.delivery_detail.fee)));
					if (deliveryDetailInfo.delivery_detail.tipFee > 0) {
						builder.append("+");
						builder.append(context.getString(R.string.title_delivery_tips,
								TradeUtils.formatCentsToYuan(deliveryDetailInfo.delivery_detail.tipFee)));
					}
				}
				tmp = builder.toString();
				break;
			case 2:
			case 3:
			case 4:
				tmp = context.getString(R.string.trades_deliverer_phone,
						deliveryDetailInfo.delivery_detail.phone);
			case 5:
			case 7:
			default:
				break;
		}
		return tmp;
	}

	@Override
	protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(inflater.inflate(R.layout.item_delivery, parent, false));
	}

	/**
	 * Replaces the backing list as a whole and redraws every row.
	 */
	public void setData2(List<DeliveryEntity> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	/**
	 * Rows are recycled, so both paths set the visibility of all three buttons rather than relying
	 * on earlier state. Only delivery_type 2 shows the details container; any other type hides the
	 * container and leaves the buttons as they were.
	 */
	@Override
	protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
		ViewHolder viewHolder = (ViewHolder) holder;
		// The holder keeps the position so its click handler can fetch the same entity from data
		// when tapped.
		viewHolder.position = position;
		DeliveryEntity deliveryEntity = data.get(position);
		if (deliveryEntity.delivery_type == 2) {
			viewHolder.container.setVisibility(View.VISIBLE);
			// Provisional text; both branches below overwrite it.
			viewHolder.statusText.setText(deliveryEntity.delivery_detail.stateDesc + "");
			/**
			 * 本地配送逻辑
			 */
			if (null != deliveryEntity.localDeliveryOperation) {
				// On the local path each server flag decides one button directly, and a click
				// listener is attached only when that button is shown.
				if (deliveryEntity.localDeliveryOperation.addTip) {
					viewHolder.addFeeButton.setVisibility(View.VISIBLE);
					viewHolder.addFeeButton.setOnClickListener(viewHolder);
				} else {
					viewHolder.addFeeButton.setVisibility(View.GONE);
				}

				if (deliveryEntity.localDeliveryOperation.call) {
					viewHolder.callButton.setVisibility(View.VISIBLE);
					viewHolder.callButton.setOnClickListener(viewHolder);
				} else {
					viewHolder.callButton.setVisibility(View.GONE);
				}

				// When both flags are set, cancel takes precedence over re-delivery: the action
				// becomes type 0 with the cancel label.
				if (!deliveryEntity.localDeliveryOperation.cancel && !deliveryEntity
						.localDeliveryOperation.reDelivery) {
					viewHolder.actionButton.setVisibility(View.GONE);
				} else {
					viewHolder.actionButton.setVisibility(View.VISIBLE);
					if (deliveryEntity.localDeliveryOperation.cancel) {
						viewHolder.setActionType(0);
						viewHolder.actionButton.setText(context.getString(R.string.cancel));
					} else if (deliveryEntity.localDeliveryOperation.reDelivery) {
						viewHolder.setActionType(1);
						viewHolder.actionButton.setText(context.getString(R.string
								.trades_delivery_recall));
					}
				}

				viewHolder.position = position;
				viewHolder.callIcon.setVisibility(View.VISIBLE);
				viewHolder.actionButton.setOnClickListener(viewHolder);

				viewHolder.statusText.setText(emptyIfNull(deliveryEntity
						.localDeliveryOperation.msg));
				// Only the exact value "red" selects the cancel colour; any other value, including
				// null, uses the delivery colour.
				viewHolder.statusText.setTextColor(ContextCompat.getColor(context,
						"red".equals(deliveryEntity.localDeliveryOperation.msgColor)
								? R.color.calling_cancel_color : R.color.calling_delivery_color));

				if (TextUtils.isEmpty(deliveryEntity.localDeliveryOperation.extMsg)) {
					viewHolder.statusMoreInfo.setVisibility(View.GONE);
				} else {
					viewHolder.statusMoreInfo.setVisibility(View.VISIBLE);
					viewHolder.statusMoreInfo.setText(deliveryEntity.localDeliveryOperation.extMsg);
				}

				// With an empty msgColor the icon image is not set here, so the row keeps the
				// image it already had.
				if (!TextUtils.isEmpty(deliveryEntity.localDeliveryOperation.msgColor)) {
					if ("red".equals(deliveryEntity.localDeliveryOperation.msgColor)) {
						viewHolder.callIcon.setImageResource(R.drawable.call_deliverer_red);
					} else {
						viewHolder.callIcon.setImageResource(R.drawable.call_deliverer);
					}
				}

			} else {
				// Non-local path: start with only the action button visible, then let the state
				// code decide the rest.
				viewHolder.callButton.setVisibility(View.GONE);
				viewHolder.actionButton.setVisibility(View.VISIBLE);
				viewHolder.addFeeButton.setVisibility(View.GONE);
				//绑定按钮和党手机逻辑
				viewHolder.position = position;
				viewHolder.callIcon.setVisibility(View.VISIBLE);

				// The state code picks the action type: 1 and 2 cancel (type 0), 5 and 7 re-call
				// (type 1), 3 and 4 dial the deliverer (type 2). Any other code leaves the button
				// text and action type unchanged.
				int status = deliveryEntity.delivery_detail.stateCode;
				//订单状态与操作转换的逻辑封装
				if (status == 1) {
					viewHolder.actionButton.setText(context.getString(R.string.cancel));
					viewHolder.setActionType(0);
					viewHolder.statusText.setTextColor(ContextCompat.getColor(context,
							R.color.calling_delivery_color));
					// Tips are offered only while a deliverer is being called, on channel 1, and
					// before any tip has been added. For example, tipFee 0 shows the button and
					// tipFee 200 hides it.
					viewHolder.addFeeButton.setVisibility(deliveryEntity.deliveryChannel
							== 1 && deliveryEntity.delivery_detail.tipFee == 0 ? View.VISIBLE :
							View.GONE);
					viewHolder.addFeeButton.setOnClickListener(viewHolder);
					viewHolder.callIcon.setImageResource(R.drawable.call_deliverer);

				} else if (status == 5) {
					viewHolder.actionButton.setText(context.getString(R.string.trades_delivery_recall));
					viewHolder.setActionType(1);
					viewHolder.statusText.setTextColor(ContextCompat.getColor(context,
							R.color.calling_cancel_color));
					viewHolder.callIcon.setImageResource(R.drawable.call_deliverer_red);

				} else if (status == 7) {
					viewHolder.actionButton.setText(context.getString(R.string.trades_delivery_recall));
					viewHolder.setActionType(1);
					viewHolder.statusText.setTextColor(ContextCompat.getColor(context,
							R.color.calling_cancel_color));
					viewHolder.callIcon.setImageResource(R.drawable.call_deliverer_red);

				} else if (status == 2) {
					// State 2 is the only non-local state that also shows the separate call
					// button.
					viewHolder.callButton.setVisibility(View.VISIBLE);
					viewHolder.callButton.setOnClickListener(viewHolder);
					viewHolder.actionButton.setText(context.getString(R.string.cancel));
					viewHolder.setActionType(0);
					viewHolder.statusText.setTextColor(ContextCompat.getColor(context,
							R.color.calling_delivery_color));
					viewHolder.callIcon.setImageResource(R.drawable.call_deliverer);

				} else if (status == 3) {
					viewHolder.actionButton.setText(context.getString(R.string.trades_contact_deliverer));
					viewHolder.setActionType(2);
					viewHolder.statusText.setTextColor(ContextCompat.getColor(context,
							R.color.calling_delivery_color));
					viewHolder.callIcon.setImageResource(R.drawable.call_deliverer);

				} else if (status == 4) {
					viewHolder.actionButton.setText(context.getString(R.string.trades_contact_deliverer));
					viewHolder.setActionType(2);
					viewHolder.statusText.setTextColor(ContextCompat.getColor(context,
							R.color.calling_delivery_color));
					viewHolder.callIcon.setImageResource(R.drawable.call_deliverer);
				}
				// The status line is then rebuilt from the state code and package index, replacing
				// the earlier stateDesc text. getDetailText runs twice: once to test for empty and
				// once to fill the view.
				viewHolder.actionButton.setOnClickListener(viewHolder);

				//不同状态下状态文本的填入
				viewHolder.statusText.setText(buildStatusText(deliveryEntity.delivery_detail
						.stateCode, position));

				//不同状态下补充文本的填入
				if (TextUtils.isEmpty(getDetailText(deliveryEntity, deliveryEntity.delivery_detail.stateCode))) {
					viewHolder.statusMoreInfo.setVisibility(View.GONE);
				} else {
					viewHolder.statusMoreInfo.setVisibility(View.VISIBLE);
					viewHolder.statusMoreInfo.setText(getDetailText(deliveryEntity,
							deliveryEntity.delivery_detail.stateCode));
				}
			}

		} else {
			//隐藏所有详情
			viewHolder.container.setVisibility(View.GONE);
		}
	}

	/**
	 * The row count is the size of the backing list, so data must not be null.
	 */
	@Override
	public int getDataCount() {
		return data.size();
	}

	/**
	 * One holder per row. It acts as its own click listener for the action, add-fee and call
	 * buttons, and dispatches on the id of the clicked view.
	 */
	class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView statusText;
		TextView statusMoreInfo;
		ImageView callIcon;
		/**
		 * Set on every bind and read on click to index into data.
		 */
		int position = 0;
		Button actionButton;
		LinearLayout container;
		//支持添加小费和直接打手机
		Button addFeeButton;
		Button callButton;
		/**
		 * 0 cancels, 1 re-calls a deliverer and 2 dials the deliverer; any other value makes the
		 * action button do nothing.
		 */
		int actionType;

		public ViewHolder(View itemView) {
			super(itemView);
			callIcon = (ImageView) itemView.findViewById(R.id.call_deliverer);
			statusText = (TextView) itemView.findViewById(R.id.delivery_status);
			statusMoreInfo = (TextView) itemView.findViewById(R.id.delivery_status_more_info);
			actionButton = (Button) itemView.findViewById(R.id.delviery_action_button);
			container = (LinearLayout) itemView.findViewById(R.id.delivery_container);
			addFeeButton = (Button) itemView.findViewById(R.id.btn_add_fee);
			callButton = (Button) itemView.findViewById(R.id.call_delivery);
		}

		public void setActionType(int actionType) {
			this.actionType = actionType;
		}

		@Override
		public void onClick(View view) {
			// The action button dispatches on the type chosen during binding.
			if (view.getId() == R.id.delviery_action_button) {
				switch (actionType) {
					case 0:
						//取消
						confirmCancel(data.get(position));
						break;
					case 1:
						//重新呼叫
						recallDeliverer(data.get(position));
						break;
					case 2:
						//联系配送员
						Intent intent = new Intent(Intent.ACTION_DIAL);
						// ACTION_DIAL only opens the dialer with the deliverer's number filled in;
						// the user still has to place the call.
						intent.setData(Uri.parse("tel:" + data.get(position).delivery_detail.phone));
						context.startActivity(intent);
						break;
					default:
						break;
				}
			} else if (view.getId() == R.id.btn_add_fee) {
				// Tipping goes through showTipDialog, which first fetches the allowed amounts.
				showTipDialog(context, data.get(position));
			} else if (view.getId() == R.id.call_delivery) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + data.get(position).delivery_detail.phone));
				context.startActivity(intent);
			}

		}
	}

	/**
	 * Asks the service to redeliver the package identified by order number, package id and shop
	 * id. The response is reduced to its success flag. On success a toast is shown and the refresh
	 * listener receives the order number; on failure only a failure toast is shown.
	 */
	private void recallDeliverer(final DeliveryEntity entity) {
		Map<String, String> options = new HashMap<>();
		options.put("tid", entity.order_no);
		options.put("source", "wsc_app");
		options.put("pack_id", entity.pack_id);
		options.put("kdt_id", "" + ShopManager.getKdtId());

		actionService.redelivery(options).compose(new RemoteTransformer(context))
				.map(new Func1<CommonBooleanResponse, Boolean>() {
					@Override
					public Boolean call(CommonBooleanResponse commonBooleanResponse) {
						return commonBooleanResponse.response.isSuccess;
					}
				}).subscribe(new ToastSubscriber<Boolean>(context) {
			@Override
			public void onNext(Boolean succeed) {
				if (succeed) {
					ToastUtils.showResToast(context, R.string.trades_recall_deliverer_success);
					if (refreshListener != null) {
						refreshListener.onDeliveryCancelled(entity.order_no);
					}
				} else {
					ToastUtils.showResToast(context, R.string.trades_recall_deliverer_fail);
				}
			}
		});

	}

	/**
	 * Posts the cancellation with the reason the user picked in confirmCancel, together with the
	 * row's current state code.
	 */
	private void cancelDelivery(final DeliveryEntity entity, DeliveryCancelReason reason) {

		Map<String, String> options = new HashMap<>();
		options.put("tid", entity.order_no);
		options.put("source", "wsc_app");
		options.put("pack_id", entity.pack_id);
		options.put("kdt_id", "" + ShopManager.getKdtId());
		options.put("order_status", String.valueOf(entity.delivery_detail.stateCode));
		options.put("reason_id", String.valueOf(reason.id));
		options.put("reason", reason.reason);
		actionService.cancelDelivery(options).compose(new RemoteTransformer(context))
				.map(new Func1<CommonBooleanResponse, Boolean>() {
					@Override
					public Boolean call(CommonBooleanResponse commonBooleanResponse) {
						return commonBooleanResponse.response.isSuccess;
					}
				}).subscribe(new ToastSubscriber<Boolean>(context) {
			@Override
			public void onNext(Boolean succeed) {
				if (succeed) {
					ToastUtils.showResToast(context, R.string.trades_cancel_deliverer_success);
					if (refreshListener != null) {
						refreshListener.onDeliveryCancelled(entity.order_no);
					}
				} else {
					ToastUtils.showResToast(context, R.string.trades_cancel_deliverer_fail);
				}
			}
		});

	}

	/**
	 * Cancelling takes three steps: a check request, a confirm dialog, then a list of reasons.
	 * Only choosing a reason reaches cancelDelivery; the dialogs' own cancel and dismiss handlers
	 * do nothing.
	 */
	private void confirmCancel(final DeliveryEntity entity) {
		Map<String, String> options = new HashMap<>();
		options.put("order_no", entity.order_no);
		options.put("delivery_channel", String.valueOf(entity.deliveryChannel));
		options.put("pack_id", entity.pack_id);
		options.put("kdt_id", "" + ShopManager.getKdtId());

		actionService.checkCancelDelivery(options).compose(new RemoteTransformer(context))
				.map(new Func1<DeliveryCancelCheckResponse, DeliveryCancelCheckEntity>() {
					@Override
					public DeliveryCancelCheckEntity call(DeliveryCancelCheckResponse deliveryCancelCheckResponse) {
						return deliveryCancelCheckResponse.deliveryCancelCheckEntity;
					}
				}).subscribe(new ToastSubscriber<DeliveryCancelCheckEntity>(context) {
			@Override
			public void onNext(final DeliveryCancelCheckEntity checkEntity) {
				String msg;
				// When the check asks for a tip, its content replaces the default confirmation
				// text.
				if (checkEntity.showTip) {
					msg = checkEntity.tipContent;
				} else {
					msg = context.getString(R.string.trades_comfirm_cancel_deliverer);
				}
				DialogUtils.showResStringTwoButtonsDialog(context, R.string.tip, msg, R.string
						.ok, R.string.cancel, new DialogUtils.OnClickListener() {
					@Override
					public void onAction() {
						//跳到选择弹窗
						List<String> rawReasons = new ArrayList<>();
						// Reason texts are listed in the order of checkEntity.reasons, so the
						// index the list returns maps straight back to the reason object passed to
						// cancelDelivery.
						for (int i = 0; i < checkEntity.reasons.size(); i++) {
							rawReasons.add(checkEntity.reasons.get(i).reason);
						}
						DialogUtils.showResListDialogWithButtons(context, R.string
										.trades_cancel_deliverer_choose_reasons, rawReasons,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										cancelDelivery(entity, checkEntity.reasons.get(which));
									}
								}, "", "取消", new DialogUtils.OnClickListener() {
									@Override
									public void onAction() {

									}
								}, new DialogUtils.OnClickListener() {
									@Override
									public void onAction() {

									}
								}, false);
					}
				}, new DialogUtils.OnClickListener() {
					@Override
					public void onAction() {

					}
				}, true);
			}
		});

	}

	/**
	 * Returns "" for both null and empty input, so setText never receives null.
	 */
	private String emptyIfNull(String value) {
		if (TextUtils.isEmpty(value)) {
			return "";
		} else {
			return value;
		}
	}

	/**
	 * Fetches tip options for the entity's channel, adding appId only when it is not empty. If the
	 * response says tips are unsupported, nothing is shown. Otherwise each amount is formatted
	 * with formatCentsToYuan and suffixed with 元 for the list.
	 */
	private void showTipDialog(final Context context, final DeliveryEntity entity) {
		Map<String, String> options = new HashMap<>();
		options.put("deliveryChannel", "" + entity.deliveryChannel);
		if (StringUtils.isNotEmpty(entity.appId)) {
			options.put("appId", entity.appId);
		}
		actionService.getDeliveryTipInfo(options).compose(new RemoteTransformer(context))
				.map(new Func1<DeliveryTipInfoResponse, DeliveryTipInfoEntity>() {
					@Override
					public DeliveryTipInfoEntity call(DeliveryTipInfoResponse deliveryTipInfoResponse) {
						return deliveryTipInfoResponse.response;
					}
				}).subscribe(new ToastSubscriber<DeliveryTipInfoEntity>(context) {
			@Override
			public void onNext(final DeliveryTipInfoEntity deliveryTipInfoEntity) {
				if (deliveryTipInfoEntity.isSupport) {
					final List<Long> tips = deliveryTipInfoEntity.tips;
					List<String> yuanTips = new ArrayList<>();
					for (int i = 0; i < tips.size(); i++) {
						yuanTips.add(TradeUtils.formatCentsToYuan(tips.get(i)) + "元");
					}

					DialogUtils.showTitledListDialogWithButtons(context, "选择小费金额", yuanTips, new
							DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The tapped index selects the raw amount from tips, not the
									// formatted label; for example, picking the second entry sends
									// tips.get(1).
									Map<String, String> options = new HashMap<>();
									options.put("source", "weapp");
									options.put("tid", entity.order_no);
									options.put("kdt_id", String.valueOf(ShopManager.getKdtId()));
									options.put("pack_id", String.valueOf(entity.pack_id));
									options.put("tips", String.valueOf(tips.get(which)));
									actionService.addTips(options).compose(new RemoteTransformer(context))
											.map(new Func1<CommonBooleanResponse, Boolean>() {
												@Override
												public Boolean call(CommonBooleanResponse commonBooleanResponse) {
													return commonBooleanResponse.response.isSuccess;
												}
											}).subscribe(new ToastSubscriber<Boolean>(context) {
										@Override
										public void onNext(Boolean ok) {
											if (ok) {
												ToastUtils.showResToast(context, R
														.string.toast_add_tips_success);
												if (refreshListener != null) {
													// A successful tip also goes through
													// onDeliveryCancelled, so the owner refreshes after
													// a cancel, a re-call and a tip alike.
													refreshListener.onDeliveryCancelled(entity.order_no);
												}
											} else {
												ToastUtils.showResToast(context, R
														.string.wsc_order_add_tip_fail);
											}

										}
									});

								}
							}, "", "取消", new DialogUtils.OnClickListener() {
						@Override
						public void onAction() {

						}
					}, new DialogUtils.OnClickListener() {
						@Override
						public void onAction() {

						}
					}, true);
				}
			}
		});
	}

	/**
	 * Passing null stops the refresh callbacks.
	 */
	public void setRefreshListener(DeliveryRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Receives the order number after a successful cancel, re-call or tip, so the owner can
	 * reload.
	 */
	public interface DeliveryRefreshListener {
		void onDeliveryCancelled(String orderNo);
	}

	/**
	 * Item ids are the positions, so they are unique within one list but do not stay with an item
	 * when rows move.
	 */
	@Override
	public long getItemIdForPosition(int i) {
		return i;
	}
}
