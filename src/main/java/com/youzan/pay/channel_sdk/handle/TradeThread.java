/*
 * Runs one card payment on a worker thread. It opens the POS pin pad, builds an ISO 8583 request
 * with either the TL builder or the other channel's builder, sends it over a socket, and unpacks
 * the reply into the ISO8583Response passed in by the caller. On response code 00 it copies batch,
 * reference, trace, fee and issuer data into pinInputControl and a result map, then posts an
 * EventBus notice for TL or an HTTP JSON post otherwise. Codes K3 and A0 hand the open pad to a
 * CheckInThread, and any other code is posted as an EventBus notice. setPinInputControl must be
 * called before start, because run and sendResultMessage both read pinInputControl.
 */
package com.youzan.pay.channel_sdk.handle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.POSTerminal;
import com.unionpay.cloudpos.pinpad.PINPadDevice;
import com.youzan.pay.channel_sdk._8583.ErrorCode;
import com.youzan.pay.channel_sdk._8583.ISO8583Response;
import com.youzan.pay.channel_sdk._8583.ISO8583Util;
import com.youzan.pay.channel_sdk._8583.MacException;
import com.youzan.pay.channel_sdk._8583.TLISO8583Request;
import com.youzan.pay.channel_sdk._8583.YMISO8583Request;
import com.youzan.pay.channel_sdk.bean.ChannelType;
import com.youzan.pay.channel_sdk.bean.NoticeEvent;
import com.youzan.pay.channel_sdk.bean.TradeParams;
import com.youzan.pay.channel_sdk.listener.CheckInListener;
import com.youzan.pay.channel_sdk.poscontrol.POSCardDeviceControl;
import com.youzan.pay.channel_sdk.poscontrol.PinInputControl;
import com.youzan.pay.channel_sdk.store.POSRepository;
import com.youzan.pay.channel_sdk.utils.HttpSend;
import com.youzan.pay.channel_sdk.utils.LogUtil;
import com.youzan.pay.channel_sdk.utils.SPUtil;
import com.youzan.pay.channel_sdk.utils.SocketUtil;
import com.youzan.pay.channel_sdk.utils.Utils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TradeThread extends Thread {
	private ISO8583Response iso8583Response;
	TradeParams tradeParams;
	/**
	 * Collects the success-path fields: payTime, retCode, retMsg, and, when the response carries
	 * them, platformPoundage, bankType and cardIssuer. It is sent as the HTTP body on non-TL
	 * channels.
	 */
	private HashMap<String, Object> resultMap = new HashMap<String, Object>();
	private String retCode;
	private String serverUrl;
	POSCardDeviceControl.CardOperateTask cardOperateTask;
	private Handler handler;
	private Context context;
	PinInputControl pinInputControl;

	/**
	 * 交易线程
	 * @param tradeParams 交易参数
	 * @param handler 消息处理
	 * @param cardOperateTask 刷卡任务
	 * @param context 上下文
	 * @param iso8583Response 响应结果
	 */
	public TradeThread(TradeParams tradeParams, Handler handler, POSCardDeviceControl.CardOperateTask cardOperateTask, Context context,
					   ISO8583Response iso8583Response) {
		this.tradeParams = tradeParams;
		this.handler = handler;
		this.cardOperateTask = cardOperateTask;
		this.context = context;
		this.iso8583Response = iso8583Response;
		// Read once, when the thread is built, from shared preferences under the key "youzanIp",
		// with a built-in default. It is used only by the non-TL success notification.
		serverUrl = (String) SPUtil.getSharedValue(context, "youzanIp", "https://pay.example/notify");
	}

	/**
	 * Builds the error result for the catch blocks; the status is one of -1, -11, -15 or -17, and
	 * ErrorCode.getMessage supplies its text.
	 */
	private void sendResultMessage(Handler handler, int status) {
		Message msg = new Message();
		// The final result travels with what 3, while run sends its progress text with what 2; the
		// Handler tells the two apart by this number.
		msg.what = 3;
		Map<String, Object> map = new HashMap<>();
		map.put("retCode", String.valueOf(status));
		map.put("retMsg", ErrorCode.getMessage(String.valueOf(status)));
		// PinInputControl.startTrade keeps the order number in description and the amount in
		// termId; the terminal and merchant numbers come from pinInputControl.
		map.put("transactionId", tradeParams.getDescription());
		map.put("termNo", pinInputControl.getTerminalNo());
		map.put("merchantId", pinInputControl.getMerchantNo());
		map.put("tradeMoney", tradeParams.getTermId());
		msg.obj = map;
		handler.sendMessage(msg);
	}

	@Override
	public void run() {
		// The thread is built without a Runnable, so Thread.run has nothing to run here.
		super.run();
		PINPadDevice devicePinpad = null;
		boolean checkInStarted = false;
		try {
			// If getDevice throws, devicePinpad stays null and the close in finally is skipped.
			devicePinpad = (PINPadDevice) POSTerminal.getInstance(context).getDevice(
					"cloudpos.device.pinpad");
			handler.sendMessage(handler.obtainMessage(2, "交易进行中，请稍候..."));
			devicePinpad.open();
			byte[] data = null;
			// The two channels use different request builders and different fixed field strings,
			// but take the same TradeParams values.
			if( ChannelType.TL.equals(tradeParams.getChannelType())){
				data = TLISO8583Request.buildTransactionRequest(devicePinpad, tradeParams.getMerId(),tradeParams.getTermId(),
						"0200", "6005060000", tradeParams.getOrderNo(), tradeParams.getTradeDate(), tradeParams.getAuthCode(),
						tradeParams.getMchName(), tradeParams.getMoney(), tradeParams.getCardNum(),
						tradeParams.getRefundOrderNo(), tradeParams.getPrePayNo(), tradeParams.getChannelOrderNo() , tradeParams.isRefund(), tradeParams.isPrint(), tradeParams.getTradeTime(), tradeParams.getDescription(), tradeParams.getCardType());
			}else {
				data = YMISO8583Request.buildTransactionRequest(devicePinpad, tradeParams.getMerId(),tradeParams.getTermId(),
						"0200", "6000000000600000000000", tradeParams.getOrderNo(), tradeParams.getTradeDate(), tradeParams.getAuthCode(),
						tradeParams.getMchName(), tradeParams.getMoney(), tradeParams.getCardNum(),
						tradeParams.getRefundOrderNo(), tradeParams.getPrePayNo(), tradeParams.getChannelOrderNo(), tradeParams.isRefund(), tradeParams.isPrint(), tradeParams.getTradeTime(), tradeParams.getDescription(), tradeParams.getCardType());
			}
			HashMap hashMap;
			String ip = POSRepository.getInstance().getIp(context);
			int port = POSRepository.getInstance().getPort(context);
			SocketUtil socketUtil = new SocketUtil(ip, port);
			// This call blocks on the socket. A refused connection surfaces as ConnectException
			// (status -11) and a read timeout as SocketTimeoutException (status -15).
			byte[] result = socketUtil.transceive(data);
			String resultStr = Utils.bytesToHex(result);
			// The reply layout depends on the channel, so the same channel test used to build the
			// request picks the unpacker.
			if( ChannelType.TL.equals(tradeParams.getChannelType())){
				hashMap = ISO8583Util.unpackFieldsFromTrailerAlt(resultStr);
			}else {
				hashMap = ISO8583Util.unpackFieldsFromHeader(resultStr);
			}
			LogUtil.info("demo-pos", "hashMap:"+ hashMap.keySet().toString());
			iso8583Response.setFields(hashMap);
			retCode = iso8583Response.getResponseCode();
			LogUtil.debug("demo-pos", "hashmap:" + iso8583Response.getFields().keySet().toString());
			// Only 00 counts as success; every later read of fields 11, 12, 13, 32, 37 and 60
			// assumes a successful reply carries them.
			if("00".equals(retCode)){
				/**交易成功后，计算批次号是否要更新及更新批次号*/
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				// 上次保存的日期
				String nowDate = POSRepository.getInstance().getBatchDate(context);
				// 当前日期
				String setDate =  String.format("%04d%02d%02d", year, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
				// Takes the six characters at positions 2 to 7 of field 60. pinInputControl gets
				// this value on every success, but the stored batch number and date change only on
				// the first success of a new calendar day.
				String batchNo = iso8583Response.getFields().get(60).substring(2, 8);
				pinInputControl.setBatchNo(batchNo);
				if(!setDate.equals(nowDate)){
					POSRepository.getInstance().saveBatchNo(context, batchNo);
					POSRepository.getInstance().saveBatchDate(context, setDate);
				}
				pinInputControl.setReferenceNo(iso8583Response.getFields().get(37));
				pinInputControl.setTraceNo(iso8583Response.getFields().get(11));
				pinInputControl.setAcquirerCode(iso8583Response.getFields().get(32));
				String transTime = iso8583Response.getFields().get(12);
				String transDate = iso8583Response.getFields().get(13);
				// 63域数据
				String fields63 = iso8583Response.getFields().get(63);
				if(!Utils.isEmpty(fields63)){
					// 63域总长度
					int fields63TotalLength = Integer.parseInt(fields63.substring(0,4), 16);
					// 当存在63.2的数据，即渠道标识和手续费存在的情况
					if(fields63TotalLength >= 12){
						String feeMsg = fields63.substring(4, 4+24);
						// 交易手续费
						String transFee = new String(Utils.packAsciiHex(feeMsg.getBytes()));
						String str = Utils.formatAmount(Double.parseDouble(transFee));
						pinInputControl.setFee(str);
						resultMap.put("platformPoundage", feeMsg);
						// 商户渠道标识
						if(fields63TotalLength > 12){
							String merCode = new String(Utils.packAsciiHex(fields63.substring(28, 30).getBytes()));
							resultMap.put("bankType",merCode);
							pinInputControl.setBankType(merCode);
						}
					}else{
						// 商户渠道标识
						String merCode = new String(Utils.packAsciiHex(fields63.substring(4, 6).getBytes()));
						resultMap.put("bankType",merCode);
						pinInputControl.setBankType(merCode);
					}
				}
				// 发卡行
				if(!Utils.isEmpty(iso8583Response.getFields().get(44))){
					String subCardType = iso8583Response.getFields().get(44);
					resultMap.put("cardIssuer",iso8583Response.getFields().get(44));
					pinInputControl.setCardIssuer(subCardType);
				}
				// 格式化
				StringBuffer formatDate = new StringBuffer();
				formatDate.append(year);
				formatDate.append("-");
				formatDate.append(transDate.substring(0,2));
				formatDate.append("-");
				formatDate.append(transDate.substring(2,4));
				formatDate.append(" ");
				String temp = String.format("%s:%s:%s",
						transTime.substring(0, 2), transTime.substring(2, 4), transTime.substring(4, 6));
				formatDate.append(temp);
				resultMap.put("payTime", formatDate.toString());
				// 交易结果处理
				resultMap.put("retCode", retCode);
				resultMap.put("retMsg", ErrorCode.getMessage(retCode));
				// The pad is closed before notifying on this path.
				devicePinpad.close();
				if( ChannelType.TL.equals(tradeParams.getChannelType())) {
					EventBus.getDefault().post(new NoticeEvent(null, true, (String) resultMap.get("retCode")));
				}else {
					HttpSend.getInstance(context).postJson(serverUrl, resultMap);
				}
			} else if("K3".equals(retCode)||"A0".equals(retCode)){
				LogUtil.info("demo-pos", "返回状态码:" + retCode);
				new CheckInThread(devicePinpad, context, new CheckInListener() {
					@Override
					public void onResult(Map<String, Object> map) {
						// 交易结果处理
						EventBus.getDefault().post(new NoticeEvent(null, true, (String) map.get("retCode")));
					}
				}).start();
				// This is set only after start() succeeds, so the finally block leaves the pad to
				// CheckInThread.
				checkInStarted = true;
			} else{
				// Any other response code is closed out here and reported as-is through EventBus.
				devicePinpad.close();
				EventBus.getDefault().post(new NoticeEvent(null, true, retCode));
			}
		} catch (ConnectException e) {
			cardOperateTask.setFinished(true);
			e.printStackTrace();
			sendResultMessage(handler, -11);
		} catch (MacException e1) {
			cardOperateTask.setFinished(true);
			e1.printStackTrace();
			LogUtil.info("终端mac验证错误", "22");
			sendResultMessage(handler, -17);
		} catch (SocketTimeoutException e1) {
			cardOperateTask.setFinished(true);
			LogUtil.error("交易超时", "22", e1);
			sendResultMessage(handler, -15);
		} catch (Exception e) {
			sendResultMessage(handler, -1);
			cardOperateTask.setFinished(true);
			LogUtil.error("demo-pos", "位置2  22:", e);
			resultMap.put("retCode", "-1");
		} finally {
			// The card task is told to finish here even when a catch block has already told it.
			cardOperateTask.setFinished(true);
			// Once a check-in has started, CheckInThread uses the pad and closes it itself.
			try {
				if (devicePinpad != null && !checkInStarted) {
					devicePinpad.close();
				}
			} catch (DeviceException e) {
				LogUtil.info("demo-pos", "test-\u6D88\u8D39\u4E2D\u8BBE\u5907\u5F02\u5E38:" + e.getCode() + ":" + e.toString());
			}
		}
	}

	/**
	 * Must be called before start(), because run and sendResultMessage read this field without a
	 * null check.
	 */
	public void setPinInputControl(PinInputControl pinInputControl) {
		this.pinInputControl = pinInputControl;
	}
}
