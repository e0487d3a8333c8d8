/*
 * Runs a POS terminal's check-in over ISO 8583 and keeps the returned work keys and merchant
 * details in POSRepository. It also looks up merchant and terminal numbers by device serial over
 * HTTP. Payment results are stored per merchant as Base64 text records and read back by order
 * number. checkIn reports its outcome only through Handler messages, while the other methods
 * return a value or null.
 */
package com.youzan.pay.channel_sdk.service;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.unionpay.cloudpos.impl.card.HEX;
import com.youzan.pay.channel_sdk._8583.ISO8583Response;
import com.youzan.pay.channel_sdk._8583.ISO8583Util;
import com.youzan.pay.channel_sdk._8583.TLISO8583Request;
import com.youzan.pay.channel_sdk._8583.YMISO8583Request;
import com.youzan.pay.channel_sdk.bean.CheckInRequest;
import com.youzan.pay.channel_sdk.bean.ChannelType;
import com.youzan.pay.channel_sdk.bean.MerchantQueryResult;
import com.youzan.pay.channel_sdk.bean.PayRequest;
import com.youzan.pay.channel_sdk.bean.PayResult;
import com.youzan.pay.channel_sdk.bean.QueryResult;
import com.youzan.pay.channel_sdk.store.POSRepository;
import com.youzan.pay.channel_sdk.utils.Base64;
import com.youzan.pay.channel_sdk.utils.FileUtil;
import com.youzan.pay.channel_sdk.utils.HttpSend;
import com.youzan.pay.channel_sdk.utils.JSONUtils;
import com.youzan.pay.channel_sdk.utils.LangUtil;
import com.youzan.pay.channel_sdk.utils.LogUtil;
import com.youzan.pay.channel_sdk.utils.SocketUtil;
import com.youzan.pay.channel_sdk.utils.StringUtil;
import com.youzan.pay.channel_sdk.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * 后端服务接口
 */
@Keep
public class PayService {

    /**
     * volatile makes getInstance's double-checked locking publish a fully built instance to other
     * threads.
     */
    private static volatile PayService service = null;

    private POSRepository posRepository;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static PayService getInstance() {
        if (service == null) {
            synchronized (PayService.class) {
                if (service == null) {
                    service = new PayService();
                }
            }
        }
        return service;
    }

    private PayService() {
        posRepository = POSRepository.getInstance();
    }

    /**
     * 签到：POS签到，保存工作秘钥和商户信息
     * 结果消息：0 成功，1 失败，2 签到被拒，3 网络异常，4 需重新签到
     */
    public void checkIn(Context context, CheckInRequest checkInRequest, Handler handler) {
        String mchId = checkInRequest.getMchId();
        String termId = checkInRequest.getTermId();
        byte[] pinKey;
        byte[] macKey;
        byte[] trkKey;
        try {
            if (mchId == null || termId == null) {
                String errMsg = "商户号[" + mchId + "]终端号[" + termId + "]不能为空";
                LogUtil.info(errMsg);
                throw LangUtil.newException(errMsg);
            }
            byte[] packets = null;
            if(ChannelType.TL.equals(checkInRequest.getChannelType())){
                packets = TLISO8583Request.buildNetworkRequest(termId,mchId);
            }else{
                packets = YMISO8583Request.buildNetworkRequest(termId,mchId);
            }

            // The host and port come from the repository for each check-in, so a changed address
            // takes effect on the next call without a restart.
            String host = POSRepository.getInstance().getHost(context);
            int port = POSRepository.getInstance().getPort(context);
            // A socket or I/O failure here is caught by the outer catch and reported as message 3,
            // the network error.
            byte[] backMsg = new SocketUtil(host,port).transceive(packets);
            String retData = Utils.bytesToHex(backMsg);
            LogUtil.debug("pay-pos", "retData:" + retData);
            HashMap<Integer, String> hashMap = null;
            //处理返回报文
            if(ChannelType.TL.equals(checkInRequest.getChannelType())){
                  hashMap = ISO8583Util.unpackFieldsFromTrailer(retData);
            }else{
                hashMap = ISO8583Util.unpackFieldsFromHeaderAlt(retData);
            }

            LogUtil.debug("pay-pos", "hashMap:" + hashMap.toString());
            ISO8583Response response = new ISO8583Response();
            response.setFields(hashMap);
            // The success flag is read only after setFields, so the fields must be set before it
            // is checked.
            if (!response.success) {
                // Codes D1 and E2 send message 4, meaning check in again, and every other refusal
                // sends message 2. A null response code throws and ends up as message 3.
                if (response.getResponseCode().equals("D1") || response.getResponseCode().equals("E2")) {
                    handler.sendMessage(handler.obtainMessage(4,
                            response.getResponseCode()));
                    return;
                } else {
                    handler.sendMessage(handler.obtainMessage(2,
                            response.getResponseCode()));
                    return;
                }
            } else {
                // The check-in status is set to "01" only once the work keys have been saved.
                String pinBlock = response.getFields().get(62);
                LogUtil.debug("pay-pos", pinBlock);
                String keyBox = null;
                if(ChannelType.TL.equals(checkInRequest.getChannelType())){
                      keyBox = pinBlock.substring(6, pinBlock.length());
                }else{
                    keyBox = pinBlock.substring(4, pinBlock.length());
                }

                // 拆分出各工作秘钥密文
                String pinKeyEnc = keyBox.substring(0, 40);
                String macKeyEnc = keyBox.substring(40, 80);
                String trkKeyEnc = keyBox.substring(80, 120);

                // The pin key is the first 32 hex chars, or 16 bytes. The MAC key repeats its
                // first 16 hex chars to also give 16 bytes.
                pinKey = HEX.hexStringToBytes(pinKeyEnc.substring(0, 32));
                macKey = Utils.hexStringToBytes(macKeyEnc.substring(0, 16) + macKeyEnc.substring(0, 16));
                trkKey = Utils.packAsciiHex(trkKeyEnc.substring(0, 32).getBytes());

                LogUtil.info("pay-pos", "pin key 密文[" + pinKeyEnc + "]");
                LogUtil.info("pay-pos", "mac key 密文[" + macKeyEnc + "]");
                LogUtil.info("pay-pos", "trk key 密文[" + trkKeyEnc + "]");
            }
            // Failures from here on send message 1, save failed, not message 3, because the
            // network exchange has already succeeded.
            try {
                try {
                    // The keys are saved before the status is set, so a failed save leaves the
                    // status unchanged and returns message 1.
                    decodeWorkKeyAndSave(context, pinKey, macKey, trkKey);
                    posRepository.setCheckInStatus(context, "01");
                    LogUtil.info("工作秘钥保存成功");
                } catch (Exception e) {
                    LogUtil.info("工作秘钥保存失败");
                    handler.sendMessage(handler.obtainMessage(1));
                    return;
                }
                String workMerchantNoPacks = response.getFields().get(42);
                // Field 42 is hex text; its bytes are turned into the merchant number using the
                // platform default charset.
                String workMerchantNo = new String(Utils.hexStringToBytes(workMerchantNoPacks));
                String merchantNameHex = response.getFields().get(43);
                String encodeMsg = null;
                // With no field 43, the merchant name already stored is saved again with the new
                // merchant number.
                if (merchantNameHex == null) {
                    posRepository.saveMerchantInfo(context, termId, workMerchantNo,
                            POSRepository.getInstance().getMerchantName(context));
                    handler.sendMessage(handler.obtainMessage(0));
                    return;
                } else {
                    // The first 4 hex chars give the name length in bytes. For example, a length
                    // of 12 takes hex chars 4 to 28 as the name.
                    String lengthPack = merchantNameHex.substring(0, 4);
                    int length = Integer.parseInt(new String(Utils.packAsciiHex(lengthPack.getBytes())));

                    String merchantName = merchantNameHex.substring(4, length * 2 + 4);
                    // The packed name bytes are decoded as GBK, so a name with Chinese characters
                    // comes out as readable text.
                    encodeMsg = new String(Utils.packAsciiHex(merchantName.getBytes()), "gbk");
                    LogUtil.info("test-签到下发的商户名和商户号:[" + workMerchantNo + ":" + encodeMsg + "]");
                }
                // An empty decoded name also falls back to the stored merchant name, so a blank
                // field never overwrites it.
                String merchantName = encodeMsg == null||encodeMsg.isEmpty()?POSRepository.getInstance().getMerchantName(context):encodeMsg;
                posRepository.saveMerchantInfo(context, termId, workMerchantNo, merchantName);
                handler.sendMessage(handler.obtainMessage(0));
            } catch (Exception e) {
                handler.sendMessage(handler.obtainMessage(1));
            }
        } catch (Exception e) {
            // Every exception outside the inner try, including the missing-id check, is reported
            // as message 3 with a fixed text.
            LogUtil.error("pay-pos", "请求签到失败:" + e.getMessage(), e);
            handler.sendMessage(handler.obtainMessage(3,
                    "网络异常,请求签到失败"));
            e.printStackTrace();
        }
    }

    private void decodeWorkKeyAndSave(Context context, byte[] pinKey, byte[] macKey, byte[] trkKey) {
        posRepository.saveWorkKeys(context, pinKey, macKey, trkKey);
    }

    /**
     * 通过设备序列号查询商户和终端号
     */
    public MerchantQueryResult queryTermAndMchIdBySN(String sn) {
        // The device serial is posted to the gateway, and the raw response text is parsed twice if
        // needed.
        final String result = HttpSend.getInstance().postSn("http://open.payment-gateway.example/gw/payment/pay.merchant/1.0.0/retrieve", sn);
        Gson gson = new Gson();
        LogUtil.debug("返回报文:" + result);
        MerchantQueryResult merchantQueryResult = null;
        try {
            // A parse failure leaves the result null, which starts the manual fallback below.
            merchantQueryResult = gson.fromJson(result, MerchantQueryResult.class);
            LogUtil.info("通过渠道查询商户信息,查询结果:" + merchantQueryResult + "|" + merchantQueryResult.hashCode());
        } catch (JsonSyntaxException e) {
            LogUtil.error("json 格式转换失败", e);
        } catch (Exception e) {
            LogUtil.error("未知错误", e);
        }
        // The fallback runs only when some text came back. It reads "data" and its fields by name,
        // so it copes with responses that Gson can't map.
        if (merchantQueryResult == null && !StringUtil.isEmpty(result)) {
            LogUtil.info("第一次转换失败,再转一次");
            try {
                String data = JSONUtils.getStringFromJson(result, "data", "");
                if (StringUtil.isEmpty(data)) {
                    // Without a "data" object there is nothing to build, so null is returned.
                    return null;
                }
                String mchId = JSONUtils.getStringFromJson(data, "mch_id", "");
                String mchName = JSONUtils.getStringFromJson(data, "mch_name", "");
                String termId = JSONUtils.getStringFromJson(data, "terminal", "");
                // Merchant id and terminal must both be non-empty; the name may be empty. If
                // either is missing the result stays null.
                if (!StringUtil.isEmpty(mchId) && !StringUtil.isEmpty(termId)) {
                    //手工包装一个实体对象
                    merchantQueryResult = new MerchantQueryResult();
                    MerchantQueryResult.DataBean dataBean = new MerchantQueryResult.DataBean();
                    dataBean.setMch_id(mchId);
                    dataBean.setTerminal(termId);
                    dataBean.setMch_name(mchName);
                    merchantQueryResult.setData(dataBean);
                }
            } catch (Exception e) {
                LogUtil.error("兜底json处理，未知错误", e);
            }
        }
        return merchantQueryResult;
    }


    public PayResult pay(Context context, PayRequest payRequest) {
        return new PayResult();
    }

    /**
     * Scans the records saved under merchantName in file order and returns the first whose serial
     * number equals orderNo, marked with query code "00". It returns null if none match or the
     * read fails.
     */
    public QueryResult queryTL(final String orderNo, String merchantName) {
        QueryResult payRecord = null;
        try {
            LogUtil.info("query TL orderNo:" + orderNo + "\tmchid:" + merchantName);
            for (String str : FileUtil.readRecords(merchantName)) {
                // Blank lines are skipped, and a record that can't be decoded gives null and is
                // passed over without stopping the scan.
                if (str != null && !str.isEmpty()) {
                    payRecord = bytesToObject(str);
                } else {
                    continue;
                }
                if (payRecord != null && orderNo.equals(payRecord.getSerialNum())) {
                    LogUtil.info("查询到签购单结果");
                    payRecord.setQueryCode("00");
                    return payRecord;
                }
            }
        } catch (IOException e) {
            LogUtil.error("查询异常", e);
        }
        LogUtil.info("未查询到orderNo[" + orderNo + "]对应的支付结果");
        return null;
    }


    /**
     * This reverses savePayResult: the Base64 text is decoded, then the bytes are read as a
     * serialized QueryResult. Any failure gives null.
     */
    private QueryResult bytesToObject(String str) {
        // 转换器(字节数组转对象)
        byte[] t = Base64.decode(str);
        // Both streams start as null so the finally block closes only those that were actually
        // opened.
        ByteArrayInputStream bytesIn = null;
        ObjectInputStream objIn = null;
        QueryResult payRecord = null;
        try {
            bytesIn = new ByteArrayInputStream(t);
            objIn = new ObjectInputStream(bytesIn);
            // The cast requires the stored object to be a QueryResult; any other type throws, is
            // logged, and gives null.
            payRecord = (QueryResult) objIn.readObject();
            return payRecord;
        } catch (Exception e) {
            LogUtil.error("字节数组转对象失败", e);
        } finally {
            if (bytesIn != null) {
                try {
                    bytesIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (objIn != null) {
                try {
                    objIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Only the fields copied below are stored. QueryResult must stay Serializable, and compatible
     * with what is already stored, for queryTL to read old entries.
     */
    public boolean savePayResult(PayResult payResult, String merchantNo) {
        // The order number is stored as the serial number, which is the key queryTL compares
        // against orderNo.
        QueryResult paySuccResult = new QueryResult();
        paySuccResult.setVoucher(payResult.getVoucher());
        paySuccResult.setCardNum(payResult.getCardNum());
        paySuccResult.setPrintInfo(payResult.getPrintInfo());
        paySuccResult.setSerialNum(payResult.getOrderNum());
        paySuccResult.setTime(payResult.getDateAndTime());
        paySuccResult.setType(payResult.getCardType());
        //对象转换为字节数组
        ByteArrayOutputStream byteOut = null;
        ObjectOutputStream objOut = null;
        byte[] t = null;
        try {
            // 转换器（对象转字节集合）
            byteOut = new ByteArrayOutputStream();
            objOut = new ObjectOutputStream(byteOut);
            objOut.writeObject(paySuccResult);
            t = byteOut.toByteArray();
            // Base64 turns the serialized bytes into text, so each record can be appended as one
            // entry and decoded again by bytesToObject.
            String base64 = Base64.encode(t);
            FileUtil.appendRecord(base64, merchantNo);
            LogUtil.info("记录签购单成功");
            // The finally block still closes both streams after this return.
            return true;
        } catch (Exception e) {
            // Any failure to serialize, encode or append returns false, and nothing may have been
            // written.
            LogUtil.info("订单信息记录失败");
        } finally {
            //关闭流
            if (byteOut != null) {
                try {
                    byteOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (objOut != null) {
                try {
                    objOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
