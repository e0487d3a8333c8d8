package com.youzan.pay.channel_sdk._8583;

import java.util.HashMap;
import java.util.Map;

/**
 * Readable messages for ISO 8583 response codes (field 39) and for the channel's own negative
 * status codes (-1 general failure, -11 no connection, -15 timeout, -17 MAC error, -19 no
 * answer, -20 sign-in failed, -21 bad answer).
 */
public class ErrorCode {
    private static final Map<String, String> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put("00", "交易成功");
        MESSAGES.put("01", "请持卡人与发卡银行联系");
        MESSAGES.put("03", "无效商户");
        MESSAGES.put("04", "没收卡");
        MESSAGES.put("05", "持卡人认证失败");
        MESSAGES.put("12", "无效交易");
        MESSAGES.put("13", "无效金额");
        MESSAGES.put("14", "无效卡号");
        MESSAGES.put("22", "操作有误");
        MESSAGES.put("25", "未能找到原始交易");
        MESSAGES.put("30", "报文格式错误");
        MESSAGES.put("33", "过期的卡");
        MESSAGES.put("41", "挂失卡");
        MESSAGES.put("43", "被窃卡");
        MESSAGES.put("51", "余额不足");
        MESSAGES.put("54", "过期的卡");
        MESSAGES.put("55", "密码错误");
        MESSAGES.put("58", "终端无效");
        MESSAGES.put("61", "超出金额限制");
        MESSAGES.put("65", "超出取款次数限制");
        MESSAGES.put("75", "密码错误次数超限");
        MESSAGES.put("94", "重复交易");
        MESSAGES.put("96", "交易失败，请稍后重试");
        MESSAGES.put("97", "终端未登记");
        MESSAGES.put("98", "发卡方超时");
        MESSAGES.put("99", "PIN格式错误");
        MESSAGES.put("A0", "MAC校验错误，请重新签到");
        MESSAGES.put("-1", "交易失败");
        MESSAGES.put("-2", "IC卡请插卡");
        MESSAGES.put("-5", "读卡失败");
        MESSAGES.put("-11", "网络连接失败");
        MESSAGES.put("-15", "交易超时");
        MESSAGES.put("-17", "终端MAC校验错误");
        MESSAGES.put("-19", "无应答");
        MESSAGES.put("-20", "签到失败");
        MESSAGES.put("-21", "应答数据错误");
    }

    /** The message for that code; an unknown code is named as such. */
    public static String getMessage(String code) {
        String msg = code == null ? null : MESSAGES.get(code.toUpperCase());
        return msg != null ? msg : "交易失败(" + code + ")";
    }

    /** The code with its message, for a result line: "51:余额不足". */
    public static String getErrorMessage(String code) {
        return code + ":" + getMessage(code);
    }
}
