package cn.zenvavan.pay.test;

import cn.zenvavan.nfc.cpu.AAdpuDev;
import cn.zenvavan.nfc.cpu.CpuCard;
import cn.zenvavan.nfc.cpu.CpuCardException;
import cn.zenvavan.nfc.cpu.UnionPayCard;
import cn.zenvavan.pay.PayException;

import java.util.Arrays;

public class PcSmartCard extends AAdpuDev {

	/**
	 * One native session opened when the class loads and shared by every instance; connect0 and
	 * getPiccNames0 both need it.
	 */
	private static int session;

	static {
		System.loadLibrary("SmartCard");
		session = initSession0();
		System.out.println("sessin:" + session);
	}
	
	public static String[] getPiccNames(){
		char[] result = getPiccNames0(session);
		if(result == null){
			return null;
		}
		// Reader names arrive as one newline-separated char array; null is passed on unchanged.
		return new String(result).split("\n");
	}
	public static void main(String[] args) throws CpuCardException, PayException {
		PcSmartCard pcs = new PcSmartCard();
		pcs.connect("ACS ACR122 0");
		
		CpuCard.CmdResult r = pcs.doCmd("FF00480000");
		System.out.println("设备固件版本：" + r);

		r = pcs.doCmd("FF00500000");
		System.out.println("PICC选项：" + r);

		r = pcs.doCmd("FFCA000001");
		System.out.println("ATS:" + r);
		
		r = pcs.doCmd("FF00000002D404");
		System.out.println("Status:" + r);
		
		String cardInfo = UnionPayCard.readBankCardInfo_qPBOC(pcs, "000000000000", "77777770","555555555555555");
		System.out.println(cardInfo);
						
	}

	static void printStatus(byte[] resp) {
		if(resp==null || resp.length < 9){
			System.out.println("err info");
			return;
		}
		System.out.println("ERR=" + resp[2]);
	}
	
	private int han;

	private String name;
	
	public PcSmartCard() {
	}
	
	public boolean connect(String name) {
		setName(name);
		return connect();
	}

	/**
	 * Handle 0 means not connected, so repeated calls are harmless.
	 */
	public boolean disconnect() {
		if (han != 0) {
			disconnect0(han);
			han = 0;
		}
		return true;
	}
	
	/**
	 * One shared 512-byte receive buffer per instance, so doCmd calls on the same object must not
	 * overlap.
	 */
	private final byte[] rbuf = new byte[512];

	@Override
	public CpuCard.CmdResult doCmd(byte[] cmd) throws CpuCardException {
		if(cmd.length > 40){
			throw new CpuCardException("cmd too long:" + cmd.length);
		}
		int rlen = doCmd0(han, cmd, rbuf);
		// Fewer than two bytes means the native call failed or returned no status word; negative
		// lengths land here too.
		if(rlen < 2){
			throw new CpuCardException("send err");
		}
		// status word is carried in the last two response bytes
		int sw = ((rbuf[rlen-2]&0xff)<<8 | (rbuf[rlen - 1]&0xff)<<0);
		// Data excludes the two status bytes. Example: a 4-byte reply 0x12 0x34 0x90 0x00 gives sw
		// 0x9000 and data {0x12, 0x34}.
		return new CpuCard.CmdResult(sw, Arrays.copyOf(rbuf, rlen-2));
	}

	public void setName(String name){
		this.name = name;
	}
	
	public boolean connect() {
		// Reconnecting first releases the previous handle so it is not leaked.
		if(han != 0){
			disconnect();
		}
		han = connect0(session, name.toCharArray());
		System.out.println("conn han=" + han);
		return han != 0;
	}

	
	private static native int initSession0();
	
	private static native int doCmd0(int han, byte[] cmd, byte[] rbuf);
	
	private static native int connect0(int session, char[] name);

	private static native void disconnect0(int han);
	
	private static native char[] getPiccNames0(int session);
	
}
