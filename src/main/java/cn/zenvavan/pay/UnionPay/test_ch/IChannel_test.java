package cn.zenvavan.pay.UnionPay.test_ch;

import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.Msg;
import cn.zenvavan.pay.iso8583.Body;

import java.util.HashMap;

/**
 * A channel under test from a PC: builds each request packet from a {@link Config_test} and decodes
 * the answers, without a terminal.
 */
public interface IChannel_test {

    Config_test getConfig();

    Msg decode(byte[] data) throws PayException;

    /** The working keys an answer to sign-in carries. */
    byte[] getWorkKey(Msg msg);

    byte[] makeQianDao() throws PayException;

    byte[] makeQianTui() throws PayException;

    byte[] makeParamDownload() throws PayException;

    byte[] makeChaXunYuE(CardInfo card) throws PayException;

    /** A purchase of amount; out receives the fields that a reversal or void of it needs. */
    byte[] makeXiaoFei(CardInfo card, String amount, HashMap<Integer, String> out) throws PayException;

    byte[] makeXiaoFeiCheXiao(HashMap<Integer, String> in) throws PayException;

    byte[] makeXiaoFeiChongZheng(HashMap<Integer, String> in) throws PayException;

    /** The body of a packet, for printing. */
    Body printData(byte[] data) throws PayException;
}
