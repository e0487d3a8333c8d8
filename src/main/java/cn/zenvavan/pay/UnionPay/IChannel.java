package cn.zenvavan.pay.UnionPay;

import cn.zenvavan.pay.PayException;

/**
 * An acquirer channel: the transactions a terminal runs through it, and decoding its packets.
 */
public interface IChannel {

    /** Balance enquiry. */
    TradingItem doChaXunYuE(CardInfo card);

    /** Sign-in (downloads the working keys). */
    TradingItem doQianDao(String s);

    /** Sign-out. */
    TradingItem doQianTui(String s);

    /** Purchase of amount (in fen, 12 digits). */
    TradingItem doXiaoFei(CardInfo card, String amount);

    Msg decode(byte[] packet) throws PayException;
}
