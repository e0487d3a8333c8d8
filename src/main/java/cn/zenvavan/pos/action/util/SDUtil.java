/*
 * Persists POS state for several payment channels behind static methods. Integer counters (order
 * numbers and a retry count) go to ShareDataLocal. Lists of Parcelable records go to
 * CacheService2, keyed by a CRC64 of a string key. init must run before any counter method,
 * because mShareDataLocal stays null until then; init also starts CacheService2. Each add or
 * delete loads the whole list, changes it and saves it back; every method except doSync locks the
 * class, so these sequences do not interleave within one process. Loading never returns null: a
 * read failure yields an empty list.
 */
package cn.zenvavan.pos.action.util;

import android.content.Context;
import android.os.Parcelable;
import android.util.Log;

import cn.zenvavan.pos.vo.HuaShiData;
import cn.zenvavan.pos.vo.SiChuanUnionData;
import cn.zenvavan.pos.vo.YiTongData;
import cn.zenvavan.wall.cache.CacheService2;
import cn.zenvavan.wall.local.ShareDataLocal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SDUtil {
	
	/**
	 * Shared by both batch-number methods. SimpleDateFormat keeps mutable state, so it is only
	 * touched from class-synchronized methods.
	 */
	private static SimpleDateFormat bathcNoSDF = new SimpleDateFormat("yyMMdd");
	private static final String Tag = "SDUtil";
	/**
	 * Null until init runs, and every counter getter and setter dereferences it.
	 */
	private static ShareDataLocal mShareDataLocal;
	/**
	 * These strings are the stored identifiers, so renaming one orphans the values already saved
	 * under the old name.
	 */
	private static final String StoreKey_XGDPosOrderNumber = "StoreKey_XGDPosOrderNumber";
	/**
	 * Despite the generic name, this key holds the HuaShi order number.
	 */
	private static final String StoreKey_PosOrderNumber = "SDUtil_StoreKey_PosOrderNumber";
	private static final String StoreKey_UnipayData = "StoreKey_UnipayData";
	private static final String StoreKey_ChongZhengTimes = "StoreKey_ChongZhengTimes";	
	
	//==华视==============================================================
	private static final String StoreKey_HuashiData = "SDUtil_StoreKey_HuashiData";
	//==四川银联==========================================================
	private static final String StoreKey_SCUnionData = "SDUtil_StoreKey_SCUnionData";
	//==易通==============================================================
	private static final String StoreKey_YiTongPosOrderNumber = "StoreKey_YiTongPosOrderNumber";//易通PosOrderNumber		
	private static final String StoreKey_YiTongData = "StoreKey_YiTongData";//易通Data
	
	
	
	/**
	 * Call once with a Context before anything else; the package name is passed to
	 * CacheService2.start as its second argument.
	 */
	public static synchronized void init(Context ctx) {
		System.out.println("SDUtil init :" + ctx.getPackageName());
		CacheService2.start(ctx, ctx.getPackageName());
		mShareDataLocal = ShareDataLocal.getInstance(ctx);
		
	}
	
	/**
	 * Runs the external sync command and blocks until it exits, so buffered file writes are
	 * flushed to storage. Any failure is printed and ignored. This method is not synchronized, so
	 * it can run alongside the store methods.
	 */
	public static void doSync(){
		Runtime runtime = Runtime.getRuntime();
		try {
			java.lang.Process pro = runtime.exec("sync");
			pro.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	//==华视==========================================================================/
	
	public static synchronized String getHuashiBatchNumber(){
		// Formats the current date as yyMMdd: six digits, two each for year, month and day, so the
		// batch number changes once per day.
		Date date = new Date();
		return bathcNoSDF.format(date);
	}
	public static synchronized int getHuaShiOrderNumber(){		
		// With nothing stored, the default counts whole three-minute periods (60*3*1000 = 180000
		// ms) since a fixed millisecond instant; for example, 360000 ms after that instant it is
		// 2. The default is computed on every call, even when a value is stored.
		return getIntShareDataLocalValue(StoreKey_PosOrderNumber, (int)((System.currentTimeMillis()-1440148864000L)/(60*3*1000)));
	}
	/**
	 * The getter never advances the number, so a caller that uses a number but does not save the
	 * next one gets the same number again.
	 */
	public static synchronized void saveHuaShiOrderNumber(int num){
		saveIntShareDataLocalValue(StoreKey_PosOrderNumber, num);
	}
	
	
	
	public static synchronized ArrayList<HuaShiData> getHuashiData(Context ctx) {
		return loadParcelableList(ctx, StoreKey_HuashiData);
	}
	
	public static synchronized void saveHuaShiData(Context ctx, ArrayList<HuaShiData> array) {
		saveParcelableList(ctx, StoreKey_HuashiData, array);
	}
	
	public static synchronized void addHuaShiData(Context ctx, HuaShiData data) {
		Log.e(Tag, "addHuaShiData :" + data);
		// The loader always returns a list, so this step appends to it and the whole list is
		// written back.
		ArrayList<HuaShiData> array = getHuashiData(ctx);
		if(array == null){
			array = new ArrayList<HuaShiData>();
		}
		array.add(data);
		saveHuaShiData(ctx, array);
	}
	
	public static synchronized void delHuaShiData(Context ctx, HuaShiData data) {
		ArrayList<HuaShiData> array = getHuashiData(ctx);
		if(array == null){
			array = new ArrayList<HuaShiData>();
		}
		// ArrayList.remove(Object) drops only the first element that HuaShiData's equals matches.
		// If nothing matches, the unchanged list is still rewritten.
		array.remove(data);
		saveHuaShiData(ctx, array);
	}
	//==银联==========================================================================/
	
	
	public static synchronized int getUnipayOrderNumber(){
		// Starts at 1 when nothing has been saved yet.
		return getIntShareDataLocalValue(StoreKey_UnipayData, 1);
	}
	
	public static synchronized void saveUnipayOrderNumber(int num){
		saveIntShareDataLocalValue(StoreKey_UnipayData,num);
	}
	//===四川银联=====================================
	public static synchronized ArrayList<SiChuanUnionData> getSCUnionData(Context ctx) {
		return loadParcelableList(ctx, StoreKey_SCUnionData);
	}
	
	public static synchronized void saveSCUnionData(Context ctx, ArrayList<SiChuanUnionData> array) {
		saveParcelableList(ctx, StoreKey_SCUnionData, array);
	}
	
	public static synchronized void addSCUnionData(Context ctx, SiChuanUnionData data) {
		Log.i(Tag, "add sichuan union data: " + data);
		ArrayList<SiChuanUnionData> array = getSCUnionData(ctx);
		if(array == null){
			array = new ArrayList<SiChuanUnionData>();
		}
		array.add(data);
		saveSCUnionData(ctx, array);
	}
	
	public static synchronized void delSCUnionData(Context ctx, SiChuanUnionData data) {
		ArrayList<SiChuanUnionData> array = getSCUnionData(ctx);
		if(array == null){
			array = new ArrayList<SiChuanUnionData>();
		}
		for(SiChuanUnionData itr : array){
			 // Matches by order number, not by object equality. The break right after remove is
			 // required: continuing the for-each over the modified ArrayList would throw
			 // ConcurrentModificationException.
			 if(itr.getOrderNo().equals(data.getOrderNo())){
				 array.remove(itr);
				 break;
			 }
		}

		saveSCUnionData(ctx, array);
	}
	public static synchronized void clearSiChuanUnionData(Context ctx){
		// Overwrites the stored list with an empty one instead of deleting the cache entry.
		saveSCUnionData(ctx, new ArrayList<SiChuanUnionData>());
	}
	
	
	
	//==新广电==========================================================================/
	public static synchronized int getXGDPosOrderNumber(){		
		// Uses the same three-minute default as the HuaShi counter, but a separate key, so the two
		// sequences advance independently.
		return getIntShareDataLocalValue(StoreKey_XGDPosOrderNumber, (int)((System.currentTimeMillis()-1440148864000L)/(60*3*1000)));
	}
	public static synchronized void saveXGDPosOrderNumber(int num){
		saveIntShareDataLocalValue(StoreKey_XGDPosOrderNumber, num);
	}
	//==易通==========================================================================/
		
	public static synchronized int getYiTongPosOrderNumber(){		
		// Same time-based default again, under its own key.
		return getIntShareDataLocalValue(StoreKey_YiTongPosOrderNumber, (int)((System.currentTimeMillis()-1440148864000L)/(60*3*1000)));
	}
	public static synchronized void saveYiTongPosOrderNumber(int num){
		saveIntShareDataLocalValue(StoreKey_YiTongPosOrderNumber, num);
	}
	
	/**
	 * Uses the same shared yyMMdd formatter as the HuaShi batch number, so both channels report
	 * the same batch on a given day.
	 */
	public static synchronized String getYiTongBatchNumber(){
		Date date = new Date();
		return bathcNoSDF.format(date);
	}
	public static synchronized ArrayList<YiTongData> getYiTongData(Context ctx) {
		return loadParcelableList(ctx, StoreKey_YiTongData);
	}
	
	public static synchronized void saveYiTongData(Context ctx, ArrayList<YiTongData> array) {
		saveParcelableList(ctx, StoreKey_YiTongData, array);
	}
	
	public static synchronized void addYiTongData(Context ctx, YiTongData data) {
		ArrayList<YiTongData> array = getYiTongData(ctx);
		if(array == null){
			array = new ArrayList<YiTongData>();
		}
		array.add(data);
		saveYiTongData(ctx, array);
	}
	
	public static synchronized void delYiTongData(Context ctx, YiTongData data) {
		ArrayList<YiTongData> array = getYiTongData(ctx);
		if(array == null){
			array = new ArrayList<YiTongData>();
		}
		// Removes only the first element equal to data by YiTongData's equals.
		array.remove(data);
		saveYiTongData(ctx, array);
	}
	
	public static synchronized void onAutoChongZhengSuccess() {
		// Success resets the count to zero; it only rises through saveAutoChongZhengTimes.
		saveIntShareDataLocalValue(StoreKey_ChongZhengTimes, 0);
	}
	public static synchronized int getAutoChongZhengTimes() {
		// Reads 0 when nothing has been stored.
		return getIntShareDataLocalValue(StoreKey_ChongZhengTimes, 0);
	}
	public static synchronized void saveAutoChongZhengTimes(int num) {
		saveIntShareDataLocalValue(StoreKey_ChongZhengTimes, num);
	}
	
	protected static synchronized Integer getIntShareDataLocalValue(String key, Integer df) {
		// df is handed to ShareDataLocal as the fallback, so each caller's default reaches the
		// store only through this call.
		Integer rt = mShareDataLocal.getIntValue(key, df);
		Log.i(Tag, "\ngetIntShareDataLocalValue,\nkey-->" + key + ",\nvalue-->" + rt + ",\ndefault-->" + df);
		return rt;
	}

	protected static synchronized void saveIntShareDataLocalValue(String key,
			Integer value) {
		// A null value is written through setStringValue, so setIntValue only ever receives a
		// non-null value.
		if (value == null) {
			mShareDataLocal.setStringValue(key, null);
		} else {
			mShareDataLocal.setIntValue(key, value);
		}
		Log.i(Tag, "\nsaveIntShareDataLocalValue,\nkey-->" + key + ",\nvalue-->"
				+ value);
	}
	
	protected static synchronized <T extends Parcelable> ArrayList<T> loadParcelableList(
			Context ctx, String key) {
		try {
			// Crc64Long turns the string key into the long id the cache uses. The long overload
			// always returns a list; any exception here, such as from hashing, is logged and an
			// empty list is returned.
			ArrayList<T> list = loadParcelableList(ctx, CacheService2.Crc64Long(key));
			Log.i(Tag, "\nloadParcelableList,\nkey-->" + key + ",\nsize-->" + list.size() + ",\ndata--->"+list);
			return list;
		} catch (Exception e) {
			Log.e(Tag, "loadParcelableList,key-->" + key + ",error-->" + e.getLocalizedMessage());
			e.printStackTrace();
		}

		return new ArrayList<T>();
	}

	protected static synchronized void saveParcelableList(Context ctx,
			String key, ArrayList<? extends Parcelable> list) {

		try {
			// Errors are logged and not rethrown, so callers cannot tell whether the save
			// happened.
			CacheService2.saveDataList2Cache(ctx, CacheService2.Crc64Long(key), list);
			Log.i(Tag, "\nsaveParcelableList,\nkey-->" + key + ",\nsize-->" + list.size() + ",\ndata--->"+list);
		} catch (Exception e) {
			Log.e(Tag, "saveParcelableList,key-->" + key + ",error-->" + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	protected static synchronized <T extends Parcelable> ArrayList<T> loadParcelableList(
			Context ctx, long key) {
		ArrayList<T> list = new ArrayList<T>();
		ArrayList<Parcelable> ps = null;
		// A failing cache read is logged and treated like a missing entry.
		try {
			ps = CacheService2.loadCachedDataList(ctx, key);
		} catch (Exception e) {
			Log.e(Tag, "loadParcelableList error,"+e.getLocalizedMessage());
		}

		if (ps == null) {
			ps = new ArrayList<Parcelable>();
		}

		for (Parcelable p : ps) {
			// Because of erasure this cast is unchecked, so an element of another Parcelable type
			// passes here and only fails with ClassCastException where the caller uses it as T.
			T t = (T) p;
			list.add(t);
		}
		return list;
	}
}
