package cn.zenvavan.pos.sdk.impl;

import cn.zenvavan.pos.sdk.Ped;

/**
 * The PIN entry device. PIN input itself runs through the cloud POS PIN pad, so this holds
 * nothing that destory must release.
 */
final class PedImp implements Ped {

	@Override
	public void destory() {
	}
}
