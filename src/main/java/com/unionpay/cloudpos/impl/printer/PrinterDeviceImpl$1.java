/*
 * Forwards each SDK printer event's id and message unchanged to the platform print event listener
 * held in its field.
 */
package com.unionpay.cloudpos.impl.printer;

import cn.zenvavan.pos.sdk.IPrint;

import com.unionpay.cloudpos.printer.PrinterDevice;

class PrinterDeviceImpl$1 implements IPrint.OnEventListener {
	private PrinterDevice.OnPrintEventListener listener;

	@Override
	public void onEvent(int id,String msg){
		listener.onEvent(id,msg);
	}
}
