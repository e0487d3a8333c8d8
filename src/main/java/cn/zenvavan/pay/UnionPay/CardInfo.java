package cn.zenvavan.pay.UnionPay;

import cn.zenvavan.pay.nfc.TLV;
import cn.zenvavan.util.data.HEX;

import java.util.HashMap;

/**
 * Holds the fields read from one card; setIcCardData fills most of them from the TLV tags in the
 * IC data.
 */
public class CardInfo implements Cloneable{
	public String id;
	public String cardSerialNumber;
	public String magneticCardData2;
	public String pan;
	public String magneticCardData3;
	public String pin;
	public String icCardData;
	public String posInputType;
	public String tsi;
	public String aid;
	public String validityPeriod;
	public Object context;
	public HashMap<String, String> getIcCardDataMap(String icCardData){
		this.icCardData = icCardData;
		if (icCardData == null) {
			return null;
		}
		// "field55[,extraTlv]": both parts are parsed into the same tag map
		String[] dataArr = icCardData.split(",");
		// Only the part before the first comma is kept in icCardData.
		this.icCardData = dataArr[0];
		if (dataArr.length < 2) {
			// A missing second part becomes an empty string, so the second parse always runs, on
			// empty hex.
			dataArr  = new String[]{dataArr[0], ""};
		}
		
		HashMap<String, String> map = new HashMap<String, String>();
		String field55 = dataArr[0];
		TLV.anaTag(HEX.hexToBytes(field55), map);
		
		field55 = dataArr[1];
		TLV.anaTag(HEX.hexToBytes(field55), map);
		return map;
	}
	public String getInputType(){
		String type = "";
		if (icCardData != null) {
			// For an IC card, the code from tag EFA0 is used when set, else "05"; for a magstripe
			// card it is "02" with track 2, else "01". The PIN digit follows, e.g. an IC card with
			// a PIN and no EFA0 gives "051".
			type = posInputType != null ? posInputType : "05";
		}else{
			type = magneticCardData2 != null ? "02" : "01";
		}
		if (pin != null) {
			
			type = type + "1";
		}else {
			
			type = type + "2";
		}
		return type;
	}
	public String getTerminalCapability(){
		String inputType = getInputType();
		// Prefixes are tested on the full code, which includes the PIN digit.
		if (inputType.startsWith("07") || inputType.startsWith("91") || inputType.startsWith("96") || inputType.startsWith("98")) {
			return "6";
		}
		return "5";
	}
	public void setIcCardData(String icCardData) {
		this.icCardData = icCardData;
		if (icCardData == null) {
			return;
		}
		String[] dataArr = icCardData.split(",");
		this.icCardData = dataArr[0];
		if (dataArr.length < 2) {
			dataArr  = new String[]{dataArr[0], ""};
		}
		
		
		HashMap<String, String> map = new HashMap<String, String>();
		String field55 = dataArr[0];
		TLV.anaTag(HEX.hexToBytes(field55), map);
		
		field55 = dataArr[1];
		TLV.anaTag(HEX.hexToBytes(field55), map);
		
		// track 2 equivalent data: separator '=' becomes 'D', trailing 'F' padding is dropped
		String strTrack2 = map.get("57");
		if (strTrack2 != null) {
		strTrack2 = strTrack2.replace('=', 'D');
		// Strips every trailing 'F', not just one.
		while(strTrack2.endsWith("F")){
			strTrack2 = strTrack2.substring(0, strTrack2.length()-1);
		}
		magneticCardData2 = strTrack2;
		pan = strTrack2;
		int end = strTrack2.indexOf('D');
		// id is the digits before the first 'D'. With no 'D', or a 'D' at index 0, id is the whole
		// track.
		if (end > 0) {
			String cardId = strTrack2.substring(0, end);
			id = cardId;
		}else{
			id = strTrack2;
		}
		}
		String seq = map.get("5F34");
		if (seq != null) {
			cardSerialNumber = seq;
		}
		String tsi1 = map.get("9B");
		if (tsi1 != null) {
			tsi = tsi1;
		}
		String aid1 = map.get("4F");
		if (aid1 != null) {
			aid = aid1;
		}
		String validityPeriod1 = map.get("5F24");
		if (validityPeriod1 != null) {
			// Keeps the first four characters of 5F24, e.g. "251231" becomes "2512".
			validityPeriod = validityPeriod1.length() > 4 ? validityPeriod1.substring(0, 4) : validityPeriod1;
		}
		String posInputType1 = map.get("EFA0");
		if (posInputType1 != null) {
			posInputType = posInputType1;
		}
	}
	@Override
	public String toString() {
		return "Card{id='" + id + "', cardSerialNumber='" + cardSerialNumber
				+ "', magneticCardData2='" + magneticCardData2 + "', pan='" + pan
				+ "', magneticCardData3='" + magneticCardData3 + "', pin='" + pin
				+ "', icCardData='" + icCardData + "', validityPeriod='" + validityPeriod + "', context=" + context + "}";
	}
	@Override
	public  CardInfo clone() {
		CardInfo o = null;
		try {
			// Object.clone makes a shallow copy, so context is shared with the original. Returns
			// null if cloning fails.
			o = (CardInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
	
}
