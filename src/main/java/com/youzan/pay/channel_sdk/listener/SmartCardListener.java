/*
 * Turns the chip reader's result into card data for PIN entry. The -4 code marks the IC read as
 * ended. A null card is reported as -1, while a non-CPU card, a null reader map or any exception
 * is reported as -5. For a contact CPU card it connects, calls readBankCard with the slot, auth
 * code and key index from the setters, and fills a Bundle and pinInputControl. It then publishes
 * state 1 to the card task. The setters and setPinInputControl must run before the reader reports;
 * otherwise slotIndex is 0, the other two are null, and pinInputControl fails the read with -5.
 */
package com.youzan.pay.channel_sdk.listener;

import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;
import com.unionpay.cloudpos.OperationListener;
import com.unionpay.cloudpos.OperationResult;
import com.unionpay.cloudpos.card.ATR;
import com.unionpay.cloudpos.card.CPUCard;
import com.unionpay.cloudpos.card.Card;
import com.unionpay.cloudpos.impl.card.HEX;
import com.unionpay.cloudpos.pinpad.PINPadDevice;
import com.unionpay.cloudpos.smartcardreader.SmartCardReaderDevice;
import com.unionpay.cloudpos.smartcardreader.SmartCardReaderOperationResult;
import com.youzan.pay.channel_sdk.bean.ChannelType;
import com.youzan.pay.channel_sdk.bean.GetCardType;
import com.youzan.pay.channel_sdk.bean.PayRequest;
import com.youzan.pay.channel_sdk.poscontrol.POSCardDeviceControl;
import com.youzan.pay.channel_sdk.poscontrol.PinInputControl;
import com.youzan.pay.channel_sdk.store.POSRepository;
import com.youzan.pay.channel_sdk.utils.LogUtil;
import com.youzan.pay.channel_sdk.utils.Utils;

import java.util.Map;

/**
 * Handles the result of a chip card reader: it reads the card over the reader, derives the track
 * and EMV fields, and places them in pinInputControl. Exceptions are logged and reported to the
 * card task as -5.
 */
public class SmartCardListener implements OperationListener {
	/**
	 * Receives the read outcome through setIcEnded and publishState: -4 ends the read, and the
	 * other published states are -1, -5 and 1.
	 */
	POSCardDeviceControl.CardOperateTask cardOperateTask;
	private SmartCardReaderDevice reader;
	private PINPadDevice pinPadDevice;
	private String authCode;
	/**
	 * Converted to a string for readBankCard, and 0 if setSlotIndex was never called.
	 */
	private int slotIndex;
	private String keyIndex;
	private String icCardData;
	private String track2;
	private String track3;
	private String cardNo;
	private String cardSerialNo;
	private String expiredDate;
	private String tsi;
	private String aid;
	private Bundle bundle;
	PinInputControl pinInputControl;

	private Handler handler;

	private PayRequest payRequest;

	public SmartCardListener(POSCardDeviceControl.CardOperateTask cardOperateTask, PINPadDevice pinPadDevice,
							 SmartCardReaderDevice reader, Handler handler, PayRequest payRequest) {
		this.cardOperateTask = cardOperateTask;
		this.pinPadDevice = pinPadDevice;
		this.reader = reader;
		this.reader = reader;
		this.handler = handler;
		this.payRequest = payRequest;
	}

	@Override
	public void handleResult(OperationResult operationResult) {
		bundle = new Bundle();
		int resultCode = operationResult.getResultCode();
		try {
			// Any result code other than -4 or 1 leaves the task untouched.
			if (resultCode == -4) {
				cardOperateTask.setIcEnded(true);

			} else if (resultCode == 1) {
				Card card = ((SmartCardReaderOperationResult) operationResult).getCard();
				if (card == null) {
					cardOperateTask.publishState(-1);
				} else if (card.getProtocol() == Card.PROTOCOL_CPU) {
					// 接触式CPU卡
					ATR atr = ((CPUCard) ((SmartCardReaderOperationResult) operationResult).getCard()).connect();
					if (atr != null) {
						LogUtil.info("demo-pos", "atr.getBytes():" + HEX.bytesToHexString(atr.getBytes()));
					}

					// Each value is looked up with containsKey, so absent keys become null rather
					// than failing the lookup.
					Map<String, String> map = reader.readBankCard(Integer.toString(slotIndex), authCode, keyIndex);
					if (map != null) {
						// Success is published only after the map has been parsed.
						this.icCardData = (map.containsKey("icCardData") ? map.get("icCardData") : null);
						this.cardNo = (map.containsKey("cardNo") ? map.get("cardNo") : null);
						pinInputControl.setCardNo(this.cardNo);
						String magTrack2 = map.containsKey("magneticCardData2") ? map
								.get("magneticCardData2") : null;
						String magTrack3 = map.containsKey("magneticCardData3") ? map
								.get("magneticCardData3") : null;
						LogUtil.debug("demo-pos", "test-2磁");
						// In chip-supplied track 2 the separator is "D" rather than "="; if
						// magneticCardData2 is absent, split throws and the failure is reported
						// as -5.
						String[] arr = magTrack2.split("D"); // 用于取有效期和服务代码
						if( POSRepository.getInstance().getChannelType(pinInputControl.getChannelCode()) ==  ChannelType.TL){
							track2 = magTrack2;
						}else {
							track2 = Utils.decryptTrailingBlock(magTrack2, pinPadDevice);
						}
						LogUtil.debug("demo-pos", "test-2磁数据");
						// An empty or missing track 3 is passed on unchanged, so TRACK3 may be
						// null or empty.
						if (!Utils.isEmpty(magTrack3)) {
							// 银联TD数据加密
							if( POSRepository.getInstance().getChannelType(pinInputControl.getChannelCode()) ==  ChannelType.TL){
								track3 = magTrack3;
							}else {
								track3 = Utils.decryptTrailingBlock(magTrack3, pinPadDevice);
							}
							LogUtil.debug("demo-pos", "test-3磁数据");
						} else {
							track3 = magTrack3;
						}
						this.cardSerialNo = (map.containsKey("cardSerialNumber") ? map
								.get("cardSerialNumber") : null);
						String serviceCode = arr[1].substring(6,7);
						// For arr[1] "2512201…", the first four characters "2512" become
						// EXPIRED_DATE, and substring(6,7) gives "1".
						this.expiredDate = arr[1].substring(0,4);
						this.tsi = (map.containsKey("tsi") ? map.get("tsi") : null);
						this.aid = (map.containsKey("aid") ? map.get("aid") : null);
						//卡类型
						String cardTpe = (map.containsKey("type") ? map.get("type") : null);
						bundle.putString("PAN", cardNo);
						bundle.putString("TRACK2", track2);
						bundle.putString("TRACK3", track3);
						bundle.putString("ICDATA", this.icCardData);
						bundle.putString("CARDSERNO", this.cardSerialNo);
						bundle.putString("EXPIRED_DATE", this.expiredDate);
						bundle.putString("TSI", this.tsi);
						bundle.putString("AID", this.aid);
						bundle.putString("orderNum", payRequest.getOrderNo());
						bundle.putString("money", Utils.formatSequence(payRequest.getMoney().intValue()));
						// Only the reader type "PICC" marks the card as contactless; any other
						// value, including null, counts as contact IC.
						pinInputControl.setCardType(("PICC".equals(cardTpe))? GetCardType.contactlessIC:GetCardType.contactIC);
						pinInputControl.setBundle(bundle);
						pinInputControl.setCardOperateTask(cardOperateTask);
						pinInputControl.setPinPadDevice(pinPadDevice);
						pinInputControl.setHandler(handler);
						this.cardOperateTask.publishState(1);
						LogUtil.info("SmartCardListener Map", new Gson().toJson(map.keySet()));
					} else {
						cardOperateTask.publishState(-5);
					}
				} else {
					cardOperateTask.publishState(-5);
				}
			}
		} catch (Exception e) {
			LogUtil.error("刷卡设备异常", e);
			e.printStackTrace();
			// The card task is told -5 whatever the failure, including an unset pinInputControl or
			// short track 2 data.
			cardOperateTask.publishState(-5);

		}

	}

	/**
	 * Passed to readBankCard on the next CPU card read; it stays null unless set.
	 */
	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public void setSlotIndex(int slotIndex) {
		this.slotIndex = slotIndex;
	}

	/**
	 * Passed to readBankCard with the slot and auth code; it stays null unless set.
	 */
	public void setKeyIndex(String keyIndex) {
		this.keyIndex = keyIndex;
	}

	public void setPinInputControl(PinInputControl pinInputControl) {
		this.pinInputControl = pinInputControl;
	}
}
