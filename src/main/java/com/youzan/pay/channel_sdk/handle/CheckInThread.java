/*
 * Performs terminal check-in on a worker thread. Each attempt opens the PIN pad, loads the
 * terminal and merchant numbers, sends a channel-specific ISO 8583 network request over a socket,
 * and on a successful reply stores three working keys taken from field 62. The channel type read
 * in loadMerchantInfo is kept in a field and selects both the request builder and the reply
 * unpacker, so loadMerchantInfo must run before doCheckIn. Failed attempts are retried, and the
 * outcome reaches the listener as a map with a single "retCode" entry.
 */
package com.youzan.pay.channel_sdk.handle;

import android.content.Context;

import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.impl.card.HEX;
import com.unionpay.cloudpos.pinpad.PINPadDevice;
import com.youzan.pay.channel_sdk._8583.ISO8583Response;
import com.youzan.pay.channel_sdk._8583.ISO8583Util;
import com.youzan.pay.channel_sdk._8583.TLISO8583Request;
import com.youzan.pay.channel_sdk._8583.YMISO8583Request;
import com.youzan.pay.channel_sdk.bean.ChannelType;
import com.youzan.pay.channel_sdk.bean.MerchantQueryResult;
import com.youzan.pay.channel_sdk.listener.CheckInListener;
import com.youzan.pay.channel_sdk.service.PayService;
import com.youzan.pay.channel_sdk.store.POSRepository;
import com.youzan.pay.channel_sdk.utils.LogUtil;
import com.youzan.pay.channel_sdk.utils.SocketUtil;
import com.youzan.pay.channel_sdk.utils.Utils;

import java.util.HashMap;

/**
 * 请求签到
 */
class CheckInThread extends Thread {
	
    /**
     * 外部设备：密码键盘
     */
    private PINPadDevice pinPad;
    private Context context;
    /**
     * 签到结果回调
     */
    private CheckInListener listener;

    private String terminal;
    private String mchId;
    private String mchName;
    /**
     * Counts the retries left after the first attempt; starting at 3 allows up to four attempts in
     * total.
     */
    private long retryCount;
    private ChannelType channelType;
    
    public CheckInThread(PINPadDevice pp, Context mContext, CheckInListener listener) {
        this.pinPad = pp;
        this.context = mContext;
        this.listener = listener;
        retryCount = 3L;
    }

    /**
	 * 解析签到返回报文，判断签到是否成功并保存密钥
	 * @param retData  签到返回结果的byte数组
	 * @return true表示签到成功，false表示签到失败
	 */
    private boolean parseResponse(byte[] retData) {
        boolean checkResult = false;
        POSRepository yzDAO = POSRepository.getInstance();
        // 解析签到返回值
        LogUtil.info("解析签到返回结果");
        String responseHex = Utils.bytesToHex(retData);
        LogUtil.debug("youzan-pos","retData length:" + responseHex.length());
        HashMap<Integer, String> hashMap ;
        // TL replies go through unpackFieldsFromTrailer; every other channel goes through
        // unpackFieldsFromHeaderAlt.
        if(ChannelType.TL.equals(channelType)){
        	hashMap = ISO8583Util.unpackFieldsFromTrailer(responseHex);	
        }else {
        	hashMap = ISO8583Util.unpackFieldsFromHeaderAlt(responseHex);
		}
		LogUtil.info("开始存储工作秘钥");
		ISO8583Response response = new ISO8583Response();
        response.setFields(hashMap);
        // 如果签到成功就获取并保存密钥
        if (response.success) {
            // Teller number "01" is stored as soon as the reply reports success and before the
            // keys are parsed, so it stays stored even if key saving fails.
            yzDAO.saveTellerNum(context,"01");
            String responseCode = response.getFields().get(62);
            String responseCode2 ;
            if(ChannelType.TL.equals(channelType)){
            	// Field 62 has a 6-character prefix for TL and a 4-character prefix otherwise. The
            	// rest is read as three 40-character hex blocks, so at least 120 characters must
            	// follow the prefix; otherwise substring throws and doCheckIn catches it and
            	// reports failure.
            	responseCode2 = responseCode.substring(6,responseCode.length());

            }else {
            	responseCode2 = responseCode.substring(4,responseCode.length());
			}
            String str = responseCode2.substring(0, 40);

            String msMacKey = responseCode2.substring(40, 80);
            String mainPinKey = responseCode2.substring(80, 120);
            // Only the leading part of each block is used. The first 32 hex characters of block
            // one give 16 bytes. The first 16 hex characters of block two are repeated to 32, so
            // "0123456789ABCDEF" yields 16 bytes whose two 8-byte halves are equal. The first 32
            // characters of block three go through packAsciiHex.
            byte[] mainMacKeyTemp = HEX.hexStringToBytes(str.substring(0, 32));
            byte[] msMacKeyTemp = Utils.hexStringToBytes(msMacKey.substring(0, 16) + msMacKey.substring(0, 16));
            byte[] mainPinKeyTemp = Utils.packAsciiHex(mainPinKey.substring(0, 32).getBytes());
            try {
                // A save failure is only logged; it makes this attempt count as failed, which
                // leads to a retry.
                saveWorkKey(context, mainMacKeyTemp, msMacKeyTemp, mainPinKeyTemp);
                LogUtil.info("工作秘钥保存成功");
                checkResult = true;
            } catch (Exception e) {
                checkResult = false;
                LogUtil.info("工作秘钥保存失败");
            }
        }
        return checkResult;
    }

	/**
	 * 打开设备并签到，失败时重试，结果通过回调返回
	 */
    private void checkInWithRetry() {
        try {
            // An open failure is only logged, and the attempt still goes ahead.
            this.pinPad.open();
        } catch (Exception e) {
        	LogUtil.error("设备打开失败",e);
        }
        try {
            // loadMerchantInfo sets channelType, terminal and mchId, which doCheckIn needs.
            // Short-circuit evaluation skips the network step when loading fails.
            if (loadMerchantInfo() && doCheckIn()){
            	listener.onResult(new HashMap<String, Object>(){{put("retCode","K3");}});
            	return;
            }
            if(retryCount > 0) {
            	retryCount--;
            	// Each retry is a recursive call that opens and closes the PIN pad again. With
            	// retryCount going 3, 2, 1, 0, the fourth failed attempt reports "-20".
            	checkInWithRetry();
            } else {
            	listener.onResult(new HashMap<String, Object>(){{put("retCode","-20");}});
            }
        }  finally {
			try {
				// This runs at every level of the recursion, so the pad is closed once per
				// attempt, innermost attempt first.
				pinPad.close();
			} catch (DeviceException e) {
				LogUtil.error("设备关闭异常",e);
			}
        }
    }

	private boolean doCheckIn(){
		boolean flag = false;
		byte[] requestData;
        //如果是通联的终端，发送通联的签到报文
		if(channelType == ChannelType.TL){
			requestData = TLISO8583Request.buildNetworkRequest(this.terminal, this.mchId);
		}else {
			requestData = YMISO8583Request.buildNetworkRequest(this.terminal, this.mchId);
		}
		// The host address and port are read from the repository on every attempt. Any exception
		// while connecting, exchanging data or parsing the reply makes this method return false.
		String ip = POSRepository.getInstance().getIp(context);
		int port = POSRepository.getInstance().getPort(context);
		SocketUtil util;
		byte[] retData;
		try {
			util = new SocketUtil(ip, port);
			retData = util.transceive(requestData);
			flag = parseResponse(retData);
		} catch (Exception e) {
			LogUtil.error("签到失败",e);
		}
		return flag;
	}

    @Override
    public void run() {
        super.run();
        checkInWithRetry();
    }

    /**
     * 如果是直连通联则需要加载，通联接口返回的签到信息
     * 如果是易码插件则需要加载已经存在终端中的签到信息
     * @return true表示信息准备完成,false表示加载信息失败
     */
    public boolean loadMerchantInfo() {
    	POSRepository repository = POSRepository.getInstance();
    	// Kept in a field because doCheckIn and parseResponse both branch on it.
    	channelType = repository.getChannelType(context);
    	LogUtil.info("["+ ChannelType.TL.getDesc() +"]"+"签到重试");
    	if(channelType == ChannelType.TL){
    		MerchantQueryResult merchantQueryResult = null;
    		try {
    			String serialNumber = POSRepository.getInstance().getSerialNumber2(context);
    			LogUtil.info("当前设备SN：" + serialNumber );
    			// For TL, the numbers come from a remote query by device serial number and are
    			// also saved to the repository. A null result, a missing data part or any
    			// exception returns false.
    			merchantQueryResult = PayService.getInstance().queryTermAndMchIdBySN(serialNumber);
    			if(merchantQueryResult == null){
    				LogUtil.debug("通过渠道查询商户信息失败,查询结果:"	+ merchantQueryResult);
    				return false;
    			}
    			this.terminal = merchantQueryResult.getData().getTerminal();
    			this.mchId = merchantQueryResult.getData().getMch_id();
    			this.mchName = merchantQueryResult.getData().getMch_name();
    			POSRepository.getInstance().saveTerminalConfig(context, this.terminal, this.mchId, this.mchName);
    		} catch (Exception e) {
    			LogUtil.error("通过渠道查询商户信息失败,查询结果:"+ merchantQueryResult,e);
    			return false;
    		}
    	}else{
    		POSRepository yzDAO = POSRepository.getInstance();
    		// For other channels the stored numbers are used as read, and this branch returns true
    		// whatever values come back.
    		this.terminal = yzDAO.getTerminalNo(context);
    		this.mchId = yzDAO.getMerchantNo(context);
    	}
    	return true;
    }

    /**
     * 保存工作秘钥
     * @param context
     * @param workingKey
     * @param pinKey
     * @param macKey
     */
    private void saveWorkKey(Context context, byte[] workingKey, byte[] pinKey, byte[] macKey) {
		POSRepository yzDAO = POSRepository.getInstance();
		// Arguments are forwarded in order; parseResponse passes the keys built from the first,
		// second and third blocks of field 62.
		yzDAO.saveWorkKeys(context, workingKey, pinKey, macKey);
    }
    
}
