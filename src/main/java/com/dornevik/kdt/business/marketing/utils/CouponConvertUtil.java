/*
 * Converts yuan text from input fields into whole fen (cents), and formats fen or tenths back into
 * short strings with trailing zeros removed.
 */
package com.dornevik.kdt.business.marketing.utils;

import android.text.TextUtils;
import android.widget.EditText;

import java.util.Locale;

/**
 * 数据转换
 */
public class CouponConvertUtil {

	/**
	 * 将输入框的string类型转换为分
	 */
	public static long parseCents(String value){
		long couponFee = 0L;
		if(!TextUtils.isEmpty(value)){
			// 优惠券金额
			try {
				// Rounds after scaling: "12.345" becomes 1234.5 and then 1235. Text that fails to
				// parse gives 0, and null or empty text never reaches this line and also gives 0.
				couponFee = Math.round(Double.parseDouble(value) * 100d);
			} catch (NumberFormatException e) {
				couponFee = 0L;
			}
		}
		return couponFee;
	}

	/**
	 * 格式化分的数据为元，经过常规的格式转化 会 出现很多 小数点后面都是0的，删除这部分
	 */
	public static String formatYuan(long fenDiscount){
		float discount = fenDiscount / 100f;
		String formatStr = String.format(Locale.CHINA, "%.2f", discount);
		if(!TextUtils.isEmpty(formatStr)) {
			// 1250 formats as "12.50" and is stripped to "12.5"; 1200 becomes "12.00", then "12.",
			// then "12". The contains(".") check keeps integer zeros such as "10" intact.
			while (formatStr.contains(".") && formatStr.endsWith("0")) {
				formatStr = formatStr.substring(0, formatStr.length() - 1);
			}
			if (formatStr.endsWith(".")) {
				formatStr = formatStr.substring(0, formatStr.length() - 1);
			}
		}
		return formatStr;
	}

	/**
	 * 获取输入框的值，转换为分
	 */
	public static long parseCentsFromText(EditText editText){
		String num = editText.getText().toString().trim();
		return parseCents(num);
	}

	/**
	 * 将以0.1为单位的整数格式化为一位小数,若小数位为0 ，就去除
	 */
	public static String formatTenths(int oneDecimalPlace){
		// 25 gives "2.5"; 30 gives "3.0", which is trimmed to "3".
		String formatStr = String.format(Locale.CHINA, "%.1f", (float) oneDecimalPlace / 10f);
		if(!TextUtils.isEmpty(formatStr)){
			if (formatStr.endsWith(".0")){
				formatStr = formatStr.substring(0,formatStr.length() -2);
			}
		}

		return formatStr;
	}

	/**
	 * 将分转为元
	 */
	public static float centsToYuan(long cent){
		return (float) cent / 100;
	}
}
