/*
 * Receives the magnetic stripe reader's result. It rejects swiped cards whose track 2 service code
 * marks a chip card, and otherwise hands the card number, track data, order number and amount to
 * pinInputControl for PIN entry. Track data is kept as read for the TL channel and passed through
 * Utils.decryptTrailingBlock with the pin pad otherwise. setPinInputControl must be called before
 * the reader reports, because handleResult uses pinInputControl.
 */
package com.youzan.pay.channel_sdk.listener;

import android.os.Bundle;
import android.os.Handler;

import com.unionpay.cloudpos.OperationListener;
import com.unionpay.cloudpos.OperationResult;
import com.unionpay.cloudpos.msr.MSROperationResult;
import com.unionpay.cloudpos.msr.MSRTrackData;
import com.unionpay.cloudpos.pinpad.PINPadDevice;
import com.youzan.pay.channel_sdk.bean.ChannelType;
import com.youzan.pay.channel_sdk.bean.GetCardType;
import com.youzan.pay.channel_sdk.bean.PayRequest;
import com.youzan.pay.channel_sdk.poscontrol.POSCardDeviceControl;
import com.youzan.pay.channel_sdk.poscontrol.PinInputControl;
import com.youzan.pay.channel_sdk.store.POSRepository;
import com.youzan.pay.channel_sdk.utils.LogUtil;
import com.youzan.pay.channel_sdk.utils.Utils;

public class MSRCardListener implements OperationListener {
	private POSCardDeviceControl.CardOperateTask cardOperateTask;
	private PINPadDevice pinPadDevice;
	private String track2;
	private String track3;
	private Bundle bundle;
	private Handler handler;
	private String pan;
	private PayRequest payRequest;
	PinInputControl pinInputControl;

	public MSRCardListener(POSCardDeviceControl.CardOperateTask cardOperateTask, PINPadDevice pinPadDevice, Handler handler,
						   PayRequest payRequest) {
		this.handler = handler;
		this.cardOperateTask = cardOperateTask;
		this.pinPadDevice = pinPadDevice;
		this.handler = handler;
		this.payRequest = payRequest;
	}

	@Override
	public void handleResult(OperationResult operationResult) {

		bundle = new Bundle();
		int resultCode = operationResult.getResultCode();
		// -4 marks the stripe read as ended; any result code other than -4 or 1 is ignored.
		if (resultCode == -4) {
			cardOperateTask.setMsrEnded(true);
		} else if (resultCode == 1) {
			MSRTrackData track = ((MSROperationResult) operationResult).getMSRTrackData();
			// Track index 1 is treated as track 2 and index 2 as track 3.
			byte[] track2Bytes = track.getTrackData(1);
			byte[] track3Bytes = track.getTrackData(2);
			if (track2Bytes != null) {
				String magTrack2 = new String(track2Bytes);
				LogUtil.info("demo-pos", "test-track2");
				// Track 2 is PAN=YYMM followed by the service code, so index 4 after "=" is the
				// first service-code digit. For example, "=2512201" gives "2".
				String svcCode = magTrack2.split("=")[1].substring(4,5);
				this.pan = Utils.truncateAtDelimiter(magTrack2);
				pinInputControl.setCardNo(pan);
				LogUtil.info("ContentValues", "test-主账号");
				// 服务代码为2或6的IC卡不受理刷卡
				if (svcCode.equals("2") | svcCode.equals("6")) {
					// The card number is already set in pinInputControl before this rejection.
					cardOperateTask.publishState(-2);

				} else {
					// TL渠道不做加密操作
					if( POSRepository.getInstance().getChannelType(pinInputControl.getChannelCode()) ==  ChannelType.TL){
						track2 = magTrack2;
					}else {
						track2 = Utils.decryptTrailingBlock(magTrack2, pinPadDevice);
					}
					LogUtil.info("demo-pos", "test-track2");
					if (track3Bytes != null) {
						String magTrack3 = new String(track3Bytes);
						if( POSRepository.getInstance().getChannelType(pinInputControl.getChannelCode()) ==  ChannelType.TL){
							track3 = magTrack3;
						}else {
							track3 = Utils.decryptTrailingBlock(magTrack3, pinPadDevice);
						}
					} else {
						track3 = null;
					}
					bundle.putString("PAN", pan);
					bundle.putString("TRACK2", track2);
					bundle.putString("TRACK3", track3);
					bundle.putString("orderNum", payRequest.getOrderNo());
					bundle.putString("money", Utils.formatSequence(payRequest.getMoney().intValue()));
					pinInputControl.setCardType(GetCardType.swipe);
					pinInputControl.setBundle(bundle);
					pinInputControl.setCardOperateTask(cardOperateTask);
					pinInputControl.setPinPadDevice(pinPadDevice);
					// The success path publishes no state; it only passes the bundle, task, pad
					// and handler to pinInputControl.
					pinInputControl.setHandler(handler);
				}
			} else {
				// A read with no track 2 is reported as -1.
				cardOperateTask.publishState(-1);
			}
		}
	}

	public void setPinInputControl(PinInputControl pinInputControl) {
		this.pinInputControl = pinInputControl;
	}
}
