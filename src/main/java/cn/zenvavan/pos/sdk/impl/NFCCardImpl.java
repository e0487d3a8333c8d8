/*
 * Wraps a remote NFC card handle. When the handle is null or the call throws RemoteException,
 * readData returns null, getCardType returns -1 and writeData does nothing.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.RemoteException;

import cn.zenvavan.pos.sdk.NFCReader;
import cn.zenvavan.service.nfc.INFCCard;

/**
 * NFC卡操作接口
 * 
 *
 */
class NFCCardImpl implements NFCReader.NFCCard {

	private INFCCard card;
	
	NFCCardImpl(INFCCard card) {
		this.card = card;
	}

	@Override
	public byte[] readData(int mode) {
		byte[] data = null;
		if (card != null) {
			try {
				data = card.readData(mode);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	@Override
	public void writeData(int mode, byte[] data) {
		if (card != null) {
			try {
				card.writeData(mode, data);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}		
	}

	@Override
	public int getCardType() {
		int type = -1;
		if (card != null) {
			try {
				type = card.getCardType();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return type;
	}

}
