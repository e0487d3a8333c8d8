package com.youzan.pay.channel_sdk.service;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Keep;

import com.codec.hex.key.util.HexCodec;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.youzan.pay.channel_sdk.bean.CheckInRequest;
import com.youzan.pay.channel_sdk.bean.ChannelType;
import com.youzan.pay.channel_sdk.bean.MerchantQueryResult;
import com.youzan.pay.channel_sdk.bean.PayRecord;
import com.youzan.pay.channel_sdk.bean.PayRequest;
import com.youzan.pay.channel_sdk.bean.PayResult;
import com.youzan.pay.channel_sdk.packet.PacketBuilder;
import com.youzan.pay.channel_sdk.packet.PosResponse;
import com.youzan.pay.channel_sdk.packet.ResponseDecoder;
import com.youzan.pay.channel_sdk.packet.TlPacketBuilder;
import com.youzan.pay.channel_sdk.store.POSRepository;
import com.youzan.pay.channel_sdk.util.ApiClient;
import com.youzan.pay.channel_sdk.util.Base64Codec;
import com.youzan.pay.channel_sdk.util.CodecUtils;
import com.youzan.pay.channel_sdk.util.ErrorReporter;
import com.youzan.pay.channel_sdk.util.JsonUtils;
import com.youzan.pay.channel_sdk.util.Logger;
import com.youzan.pay.channel_sdk.util.OrderStore;
import com.youzan.pay.channel_sdk.util.PosPacker;
import com.youzan.pay.channel_sdk.util.StringUtils;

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

    private static PayService service = null;

    private POSRepository posRepository;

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
                Logger.log(errMsg);
                throw ErrorReporter.newError(errMsg);
            }
            // Each channel builds its own check-in packet, and the reply below is decoded with the
            // matching decoder, so both branches must stay keyed on the same channel type.
            byte[] packets = null;
            if(ChannelType.TL.equals(checkInRequest.getChannelType())){
                packets = TlPacketBuilder.buildCheckIn(termId,mchId);
            }else{
                packets = PacketBuilder.buildCheckIn(termId,mchId);
            }

            String host = POSRepository.getInstance().getHost(context);
            int port = POSRepository.getInstance().getPort(context);
            // Any I/O or decode exception from here on falls to the outer catch and is reported as
            // message 3, the network error.
            byte[] backMsg = new PosPacker(host,port).send(packets);
            String retData = CodecUtils.bytesToHex(backMsg);
            Logger.debug("pay-pos", "retData:" + retData);
            HashMap<Integer, String> hashMap = null;
            //处理返回报文
            if(ChannelType.TL.equals(checkInRequest.getChannelType())){
                  hashMap = ResponseDecoder.decodeTl(retData);
            }else{
                hashMap = ResponseDecoder.decode(retData);
            }

            // A null map or a null response code also lands in the outer catch as message 3.
            Logger.debug("pay-pos", "hashMap:" + hashMap.toString());
            PosResponse response = new PosResponse();
            response.parse(hashMap);
            if (!response.success) {
                // Only D1 and E2 map to message 4, which asks for a new check-in. Every other
                // rejection code is sent as message 2, with the code attached.
                if (response.getCode().equals("D1") || response.getCode().equals("E2")) {
                    handler.sendMessage(handler.obtainMessage(4,
                            response.getCode()));
                    return;
                } else {
                    handler.sendMessage(handler.obtainMessage(2,
                            response.getCode()));
                    return;
                }
            } else {
                // The check-in status is set to "01" before the keys are parsed. A failure further
                // on still leaves this status stored.
                posRepository.setCheckInStatus(context, "01");
                String pinBlock = (String) response.getFields().get(62);
                Logger.debug("pay-pos", pinBlock);
                String keyBox = null;
                if(ChannelType.TL.equals(checkInRequest.getChannelType())){
                      // Field 62 carries a prefix before the key box. It is 6 hex chars on the TL
                      // channel and 4 on the others, and the three key slots start right after it.
                      keyBox = pinBlock.substring(6, pinBlock.length());
                }else{
                    keyBox = pinBlock.substring(4, pinBlock.length());
                }

                // 拆分出各工作秘钥密文
                String pinKeyEnc = keyBox.substring(0, 40);
                String macKeyEnc = keyBox.substring(40, 80);
                String trkKeyEnc = keyBox.substring(80, 120);

                // Only the first 32 hex chars (16 bytes) of the PIN slot are used as the key.
                pinKey = HexCodec.toBytes(pinKeyEnc.substring(0, 32));
                // Only the first 16 hex chars (8 bytes) of the MAC slot are read. They are
                // repeated to fill 16 bytes, so "0011…77" becomes "0011…770011…77".
                macKey = CodecUtils.hexToBytes(macKeyEnc.substring(0, 16) + macKeyEnc.substring(0, 16));
                // The track key takes 32 hex chars (16 bytes). Here the hex text is converted from
                // its ASCII bytes, not from the string.
                trkKey = CodecUtils.hexAsciiToBytes(trkKeyEnc.substring(0, 32).getBytes());

                Logger.log("pay-pos", "pin key 密文[" + pinKeyEnc + "]");
                Logger.log("pay-pos", "mac key 密文[" + macKeyEnc + "]");
                Logger.log("pay-pos", "trk key 密文[" + trkKeyEnc + "]");
            }
            // Failures from here on are reported as message 1, apart from the key-save failure,
            // which is handled separately.
            try {
                try {
                    decodeWorkKeyAndSave(context, pinKey, macKey, trkKey);
                    Logger.log("工作秘钥保存成功");
                } catch (Exception e) {
                    Logger.log("工作秘钥保存失败");
                    handler.sendMessage(handler.obtainMessage(1));
                }
                String workMerchantNoPacks = (String) response.getFields().get(42);
                // Field 42 is unpacked and then read as text to get the merchant number the host
                // assigned.
                String workMerchantNo = new String(CodecUtils.unpack(workMerchantNoPacks));
                String merchantNameHex = (String) response.getFields().get(43);
                String encodeMsg = null;
                // If field 43 is missing, the merchant name already stored on the device is saved
                // again alongside the new merchant number.
                if (merchantNameHex == null) {
                    posRepository.saveMerchantInfo(context, termId, workMerchantNo,
                            POSRepository.getInstance().getMerchantName(context));
                    handler.sendMessage(handler.obtainMessage(0));
                    return;
                } else {
                    // The first 4 hex chars are two ASCII digits giving the name length in bytes.
                    // For example, "3132" gives "12", so the name spans the hex chars from 4 to
                    // 28.
                    String lengthPack = merchantNameHex.substring(0, 4);
                    int length = Integer.parseInt(new String(CodecUtils.hexAsciiToBytes(lengthPack.getBytes())));

                    String merchantName = merchantNameHex.substring(4, length * 2 + 4);
                    // The merchant name bytes are decoded as GBK.
                    encodeMsg = new String(CodecUtils.hexAsciiToBytes(merchantName.getBytes()), "gbk");
                    Logger.log("test-签到下发的商户名和商户号:[" + workMerchantNo + ":" + encodeMsg + "]");
                }
                // An empty decoded name falls back to the stored name, so a blank name never
                // overwrites an existing one.
                String merchantName = encodeMsg == null||encodeMsg.isEmpty()?POSRepository.getInstance().getMerchantName(context):encodeMsg;
                posRepository.saveMerchantInfo(context, termId, workMerchantNo, merchantName);
                handler.sendMessage(handler.obtainMessage(0));
            } catch (Exception e) {
                handler.sendMessage(handler.obtainMessage(1));
            }
        } catch (Exception e) {
            Logger.log("pay-pos", "请求签到失败:" + e.getMessage(), e);
            handler.sendMessage(handler.obtainMessage(3,
                    "网络异常,请求签到失败"));
            e.printStackTrace();
        }
    }

    /**
     * The keys are stored as received. Nothing is decrypted at this point.
     */
    private void decodeWorkKeyAndSave(Context context, byte[] pinKey, byte[] macKey, byte[] trkKey) {
        posRepository.saveWorkKeys(context, pinKey, macKey, trkKey);
    }

    /**
     * 通过设备序列号查询商户和终端号
     */
    public MerchantQueryResult queryTermAndMchIdBySN(String sn) {
        final String result = ApiClient.getInstance().request("http://open.payment-gateway.example/gw/payment/pay.merchant/1.0.0/retrieve", sn);
        Gson gson = new Gson();
        Logger.debug("返回报文:" + result);
        MerchantQueryResult merchantQueryResult = null;
        try {
            // Gson is tried first. If it throws, or gives null, the code falls back to reading the
            // fields by hand.
            merchantQueryResult = gson.fromJson(result, MerchantQueryResult.class);
            // If Gson returns null, the hashCode call throws, and the generic catch leaves the
            // result null so the fallback below runs.
            Logger.info("通过渠道查询商户信息,查询结果:" + merchantQueryResult + "|" + merchantQueryResult.hashCode());
        } catch (JsonSyntaxException e) {
            Logger.log("json 格式转换失败", e);
        } catch (Exception e) {
            Logger.log("未知错误", e);
        }
        // The fallback runs only when there is a non-empty response body to read.
        if (merchantQueryResult == null && !StringUtils.isEmpty(result)) {
            Logger.log("第一次转换失败,再转一次");
            try {
                String data = JsonUtils.getString(result, "data", "");
                if (StringUtils.isEmpty(data)) {
                    return null;
                }
                String mchId = JsonUtils.getString(data, "mch_id", "");
                String mchName = JsonUtils.getString(data, "mch_name", "");
                String termId = JsonUtils.getString(data, "terminal", "");
                // An object is built only when both the merchant id and the terminal id are
                // present. Otherwise null is returned.
                if (!StringUtils.isEmpty(mchId) && !StringUtils.isEmpty(termId)) {
                    //手工包装一个实体对象
                    merchantQueryResult = new MerchantQueryResult();
                    MerchantQueryResult.DataBean dataBean = new MerchantQueryResult.DataBean();
                    dataBean.setMch_id(mchId);
                    dataBean.setTerminal(termId);
                    dataBean.setMch_name(mchName);
                    merchantQueryResult.setData(dataBean);
                }
            } catch (Exception e) {
                Logger.log("兜底json处理，未知错误", e);
            }
        }
        return merchantQueryResult;
    }


    public PayResult pay(Context context, PayRequest payRequest) {
        return new PayResult();
    }

    public PayRecord queryTL(final String orderNo, String merchantName) {
        PayRecord payRecord = null;
        try {
            Logger.log("query TL orderNo:" + orderNo + "\tmchid:" + merchantName);
            // Stored orders are scanned in the order the store returns them. The first record
            // whose order number matches is returned, with result code "00".
            for (String str : OrderStore.getOrders(merchantName)) {
                // Empty entries are skipped. An entry that cannot be decoded gives null and never
                // matches.
                if (str != null && !str.isEmpty()) {
                    payRecord = bytesToObject(str);
                } else {
                    continue;
                }
                if (payRecord != null && orderNo.equals(payRecord.getOrderNum())) {
                    Logger.log("查询到签购单结果");
                    payRecord.setResultCode("00");
                    return payRecord;
                }
            }
        } catch (IOException e) {
            Logger.log("查询异常", e);
        }
        Logger.log("未查询到orderNo[" + orderNo + "]对应的支付结果");
        return payRecord;
    }


    /**
     * This reverses savePayResult: the Base64 text is decoded, then the bytes are read as a
     * serialized PayRecord. Any failure gives null.
     */
    private PayRecord bytesToObject(String str) {
        // 转换器(字节数组转对象)
        byte[] t = Base64Codec.decode(str);
        ByteArrayInputStream bytesIn = null;
        ObjectInputStream objIn = null;
        PayRecord payRecord = null;
        try {
            bytesIn = new ByteArrayInputStream(t);
            objIn = new ObjectInputStream(bytesIn);
            payRecord = (PayRecord) objIn.readObject();
            return payRecord;
        } catch (Exception e) {
            Logger.log("字节数组转对象失败", e);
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
     * Only the fields copied below are stored. PayRecord must stay Serializable, and compatible
     * with what is already stored, for queryTL to read old entries.
     */
    public boolean savePayResult(PayResult payResult, String merchantNo) {
        PayRecord paySuccResult = new PayRecord();
        paySuccResult.setVoucher(payResult.getVoucher());
        paySuccResult.setCardNum(payResult.getCardNum());
        paySuccResult.setPrintInfo(payResult.getPrintInfo());
        paySuccResult.setOrderNum(payResult.getOrderNum());
        paySuccResult.setDateAndTime(payResult.getDateAndTime());
        paySuccResult.setCardType(payResult.getCardType());
        //对象转换为字节数组
        ByteArrayOutputStream byteOut = null;
        ObjectOutputStream objOut = null;
        byte[] t = null;
        try {
            // 转换器（对象转字节集合）
            byteOut = new ByteArrayOutputStream();
            objOut = new ObjectOutputStream(byteOut);
            objOut.writeObject(paySuccResult);
            // The bytes are taken before the streams are closed. This relies on writeObject having
            // already pushed the object's bytes into byteOut.
            t = byteOut.toByteArray();
            String base64 = Base64Codec.encode(t);
            // Records are stored as Base64 text under the merchant number. queryTL looks them up
            // by the same key.
            OrderStore.saveOrder(base64, merchantNo);
            Logger.log("记录签购单成功");
            return true;
        } catch (Exception e) {
            Logger.info("订单信息记录失败");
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
