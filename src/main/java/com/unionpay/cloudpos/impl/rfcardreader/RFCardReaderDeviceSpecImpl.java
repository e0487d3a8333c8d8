package com.unionpay.cloudpos.impl.rfcardreader;

import com.unionpay.cloudpos.rfcardreader.RFCardReaderDeviceSpec;

/*
 * 射频读卡器模块的规格说明实现。
 */
public class RFCardReaderDeviceSpecImpl implements RFCardReaderDeviceSpec {

}
