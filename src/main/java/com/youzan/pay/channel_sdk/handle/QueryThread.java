/*
 * Queries the result of an earlier transaction on a worker thread and reports it through
 * QueryListener. For the TL channel, the lookup is handed to PayService using the order number and
 * the stored merchant number. For every other channel, an ISO 8583 report request is built with
 * the PIN pad and sent over a socket. The reply fields are then decoded into a QueryResult and a
 * PrintInfo for a receipt. The PIN pad is opened first and closed in finally, and the listener is
 * also called from finally, so it receives a result on every path, including errors.
 */
package com.youzan.pay.channel_sdk.handle;

import android.content.Context;

import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.POSTerminal;
import com.unionpay.cloudpos.pinpad.PINPadDevice;
import com.youzan.pay.channel_sdk._8583.ErrorCode;
import com.youzan.pay.channel_sdk._8583.ISO8583Response;
import com.youzan.pay.channel_sdk._8583.ISO8583Util;
import com.youzan.pay.channel_sdk._8583.YMISO8583Request;
import com.youzan.pay.channel_sdk.bean.ChannelType;
import com.youzan.pay.channel_sdk.bean.PrintInfo;
import com.youzan.pay.channel_sdk.bean.QueryRequest;
import com.youzan.pay.channel_sdk.bean.QueryResult;
import com.youzan.pay.channel_sdk.listener.QueryListener;
import com.youzan.pay.channel_sdk.service.PayService;
import com.youzan.pay.channel_sdk.store.POSRepository;
import com.youzan.pay.channel_sdk.utils.LogUtil;
import com.youzan.pay.channel_sdk.utils.SocketUtil;
import com.youzan.pay.channel_sdk.utils.Utils;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * @Desc 交易查询线程
 */
public class QueryThread extends Thread {
	
    private Context context;
	/**
	 * 结果回调
	 */
    private QueryListener listener;
	/**
	 * 请求数据
	 */
    private QueryRequest request;

    /**
     * Set from field 61 for the void transaction codes, then copied into the receipt as the
     * previous voucher number.
     */
    private String origTraceNo;
	/**
	 * 交易名称
	 */
	private String transName;
	/**
	 *设备
	 */
    private PINPadDevice pinPad;
    private String sn;
	private PrintInfo printInfo;

    public QueryThread(Context context, QueryListener listener, QueryRequest request) {
        this.context = context;
        this.listener = listener;
        this.request = request;
		// The device is looked up when the thread is constructed but opened only in run.
		this.pinPad = (PINPadDevice) POSTerminal.getInstance(context).getDevice("cloudpos.device.pinpad");
        // The teller number is read once at construction and printed on the receipt.
        this.sn = POSRepository.getInstance().getTellerNum(context);
		printInfo = new PrintInfo();
    }
    
    @Override
    public void run() {
        super.run();
        ISO8583Response response = new ISO8583Response();
        QueryResult queryResult = new QueryResult();
        POSRepository yzDAO = POSRepository.getInstance();
        ChannelType channelType = yzDAO.getChannelType(context);
    	try {
            this.pinPad.open();
            // The PIN pad is opened above for both channels, but only this branch passes it to a
            // request builder.
            if(!ChannelType.TL.equals(channelType)){
    			// The request is keyed by the order number of the transaction being queried.
    			// Terminal and merchant numbers come from the request, not from the repository.
    			byte[] buffRet = YMISO8583Request.buildReportRequest(this.pinPad, this.request.getTermId(), this.request.getMchId(), this.request.getOrderNum());
                LogUtil.debug("pay_request", Utils.bytesToHex(buffRet));
                String ip = POSRepository.getInstance().getIp(context);
                int port = POSRepository.getInstance().getPort(context);
                byte[] buffHex = new SocketUtil(ip,port).transceive(buffRet);
                String responseHex = Utils.bytesToHex(buffHex);
                LogUtil.debug("response", "length:" + buffHex.length);

                HashMap<Integer, String> hashMap;
                if(ChannelType.TL.equals(channelType)){
                	hashMap = ISO8583Util.unpackFieldsFromTrailerAlt(responseHex);
                }else{
                	hashMap = ISO8583Util.unpackFieldsFromHeader(responseHex);
                }
                LogUtil.debug("youzan-pos","hashMap:" + hashMap.keySet().toString());
                response.setFields(hashMap);
                String respCode = response.getResponseCode();
                queryResult.setQueryCode(respCode);
                LogUtil.debug("test-交易码",respCode);
                // Only response code "00" yields transaction details. Any other code is turned
                // into a message by ErrorCode, and the order number is still kept.
                if ("00".equals(respCode)) {
					LogUtil.debug("Test,61域",new String(
                            Utils.packAsciiHex(response.getFields().get(61).substring(4).getBytes()),
                            "gbk"));
                    // Field 61 is hex text once its first four characters are skipped.
                    // packAsciiHex turns it into bytes, which are decoded as GBK. The first four
                    // decoded characters are the transaction code, and characters 4 to 9 are the
                    // voucher number used below.
                    String result = new String(
                            Utils.packAsciiHex(response.getFields().get(61).substring(4).getBytes()),
                            "gbk");
                    if (!Utils.isEmpty(result)) {
                        this.transName = result.substring(0, 4);
                        
						String[] strings = new String[] {
								"D001", "D002", "G801", "G802", "G803",
								"G804", "G810", "G811", "G819" };
						
						// num starts outside the range 0 to 8, so an unlisted code falls to the
						// default branch. A matching code sets num to its index; for example,
						// "G803" gives 4.
						int num = -6;
						
						for (int i = 0; i < strings.length; i++)
							if (this.transName.equals(strings[i]))
								num = i;
                        
                        String cardNum;
                        String money;
                        switch(num) {
                        	case 0:
                        		this.transName = "消费(SALE)";
                        		// For SALE, the first 2 chars of field 2 are a length prefix and
                        		// are stripped; VOID strips them too.
                        		cardNum = response.getFields().get(2).substring(2);
								printInfo.setCardNum(Utils.maskCardNumber(cardNum));
								printInfo.setAuthcode("");
								// Field 4 holds the amount in cents. For example, "000000001234"
								// parses to 1234.0, and dividing by 100 gives "12.34". Whole
								// amounts keep ".0", so 100 cents prints as "1.0".
								money = (Double.parseDouble(response.getFields().get(4))/100) + "";
								printInfo.setMoney(money + "");
                        		queryResult.setCardNum(Utils.maskCardNumber(cardNum));
								break;
                        	case 1:
                        		this.transName = "消费撤销(VOID)";
                        		cardNum = response.getFields().get(2).substring(2);
                        		queryResult.setCardNum(Utils.maskCardNumber(cardNum));
                                // 原交易凭证号
                                this.origTraceNo = result.substring(4, 10);
								printInfo.setCardNum(Utils.maskCardNumber(cardNum));
								printInfo.setAuthcode("");
								printInfo.setPreVoucher(origTraceNo);
								money = Double.parseDouble(response.getFields().get(4))/100 + "";
								// Void amounts are printed with a leading minus sign. The card
								// number is masked before it goes into both the result and the
								// receipt.
								printInfo.setMoney("-" + money);
                        		break;
                        	case 2:
                        		this.transName = "微信支付(PAYWECHAT)";
                        		// For payment codes, the decoded field 61 must be at least 92
                        		// characters long: characters 28 to 59 are the pay order number
                        		// and 60 to 91 are the merchant order number.
                        		printInfo.setPayOrderNum(result.substring(28,60));
								printInfo.setMerOrderNum(result.substring(60, 92));
								money = (Double.parseDouble(response.getFields().get(4))/100) + "";
								printInfo.setMoney(money + "");
                                break;
                        	case 3:
                        		this.transName = "微信撤销(VOIDWECHAT)";
                                // 原交易凭证号
                                this.origTraceNo = result.substring(4, 10);
								printInfo.setPreVoucher(origTraceNo);
								money = Double.parseDouble(response.getFields().get(4))/100 + "";
								printInfo.setVoidAmount(money + "");
								printInfo.setTotalAmount(money + "");
								// Void codes read the original order numbers from character 10
								// onward instead. The same amount fills both the void amount and
								// the total amount.
								printInfo.setVoidPayOrderNum(result.substring(10, 42));
								printInfo.setVoidMerOrderNum(result.substring(42,74));
                        		break;
                        	case 4:
                        		this.transName = "支付宝支付(PAYALIPAY)";
                        		printInfo.setPayOrderNum(result.substring(28,60));
								printInfo.setMerOrderNum(result.substring(60, 92));
								money = (Double.parseDouble(response.getFields().get(4))/100) + "";
								printInfo.setMoney(money + "");
                        		break;
                        	case 5:
                        		this.transName = "支付宝撤销(VOIDALIPAY)";
                        		this.origTraceNo = result.substring(4, 10);
								printInfo.setPreVoucher(origTraceNo);
								money = Double.parseDouble(response.getFields().get(4))/100 + "";
								printInfo.setVoidAmount(money + "");
								printInfo.setTotalAmount(money + "");
								printInfo.setPreMerOrderNum(result.substring(10, 42));
                        		break;
                        	// Codes at indexes 6 to 8 only set a name; no card, amount or order
                        	// details are set for them here.
                        	case 6:
                        		this.transName = "优惠券消费";
                        		break;
                        	case 7:
                        		this.transName = "新会员卡消费";
                        		break;
                        	case 8:
                        		this.transName = "新会员卡消费撤销";
                        		break;
                        	default:
                        		this.transName = "获得结果出错";
                        		break;
                        	}
                    	}
                    // Field 44 is optional. When present, it is decoded the same way as field 61,
                    // after skipping two characters, and becomes the result text.
                    if(response.getFields().get(44) !=null) {
                        queryResult.setResult(new String(
                                Utils.packAsciiHex(response.getFields().get(44).substring(2).getBytes()),
                                "gbk"));
                    } 
                    SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss");
                    // Field 13 is MMDD and field 12 is hhmmss, with no year. The current year is
                    // used, less one when the month is later than the current month.
                    Calendar now = Calendar.getInstance();
                    int year = now.get(Calendar.YEAR);
                    String time = response.getFields().get(12);
                    String date = response.getFields().get(13);
                    // For example, in March a date of "1231" has month 12, which is greater than
                    // 3, so the previous year is used; "0305" keeps the current year.
                    if (Integer.parseInt(date.substring(0, 2)) > now.get(Calendar.MONTH) + 1) {
                        year--;
                    }
                    queryResult.setTime(year + "/" + date.substring(0, 2) + "/" + date.substring(2, 4) + " " + time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4,6));
                    queryResult.setSerialNum(this.request.getOrderNum());
                    queryResult.setType(this.transName);
                    printInfo.setMerId(request.getMchId());
                    printInfo.setMerName(request.getMchName());
                    printInfo.setTermId(request.getTermId());
					printInfo.setTransType(transName);
					LogUtil.info("field61: "+result);
					//凭证号
					printInfo.setVoucher(result.substring(4, 10));
					//批次号
					String batchno = POSRepository.getInstance().getBatchNo(context);
					printInfo.setBatchNo(batchno);
					//交易时间
					printInfo.setTranTime(year + "/" + date.substring(0, 2) + "/" + date.substring(2, 4) + " " + String.format("%s:%s:%s", time.substring(0, 2),time.substring(2, 4),time.substring(4,6)));
					printInfo.setTellerNum(sn );
					printInfo.setLastQuery(true);
                    queryResult.setPrintInfo(printInfo);
                } else {
                    queryResult.setSerialNum(request.getOrderNum());
                    queryResult.setResult(ErrorCode.getErrorMessage(respCode));
                }
            }else{
				// TL results come entirely from PayService. The merchant number here is read from
				// the repository, not from the request.
				queryResult = PayService.getInstance().queryTL(request.getOrderNum(), POSRepository.getInstance().getMerchantNo(context));
            }
        } catch (DeviceException e) {
            LogUtil.error("设备异常",e);
            // Device errors, including a failed open, report "-21" with its mapped message.
            queryResult.setQueryCode("-21");
			queryResult.setResult(ErrorCode.getErrorMessage("-21"));
			// These returns still run finally, which closes the pad and delivers queryResult.
			return;
        } catch (SocketTimeoutException e) {
            LogUtil.error("交易超时","22",e);
            // A socket timeout reports "-15". Any other exception reports "-21" and uses the
            // exception's own message as the result text.
            queryResult.setQueryCode("-15");
			queryResult.setResult(ErrorCode.getErrorMessage("-15"));
            return;
        } catch (Exception e) {
            queryResult.setQueryCode("-21");
            queryResult.setResult(e.getMessage());
            LogUtil.error("Test-exception,末笔查询",e.getMessage(),e);
            return;
        } finally {
            try {
                pinPad.close();
            } catch (Exception e) {
                LogUtil.error("设备异常",e);
            }
            // This runs on every path, including after a catch, so the listener gets exactly one
            // result per run, called from this worker thread.
            listener.onResult(queryResult);  //递交结果
        }
    }
}
