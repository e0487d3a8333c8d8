/*
 * Implements the platform printer device on top of the SDK lattice printer. open() obtains the
 * printer once, and the print and status methods throw DeviceException(-1) while no printer is
 * held. Text calls turn a Format's align, size, bold and italic properties into SDK gravity, font
 * size and style. Centred text is padded with spaces to the line width. Each print call submits
 * the job at once unless printHeld is set. close() feeds blank lines if anything was printed and
 * then drops the printer, so open() can run again.
 */
package com.unionpay.cloudpos.impl.printer;

import android.graphics.Bitmap;
import android.util.Log;

import cn.zenvavan.pos.sdk.IPrint;
import cn.zenvavan.pos.sdk.LatticePrinter;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.impl.POSTerminalImpl;
import com.unionpay.cloudpos.impl.PermissionUtils;
import com.unionpay.cloudpos.printer.Format;
import com.unionpay.cloudpos.printer.PrinterDevice;

import java.io.ByteArrayOutputStream;

/**
 * 打印设备的业务实现，实现PrinterDevice接口。
 * */
public class PrinterDeviceImpl implements PrinterDevice {
	/**
	 * SDK handle. Null means closed or never opened, and open() refuses to run while it is set.
	 */
	private LatticePrinter latticePrinter;

	public PrinterDeviceImpl() {

	}

	String fontName = null;
	String boldValue = null;
	/**
	 * Overwritten by each getFontSize call, so it only holds the size property read most recently.
	 */
	String sizeValue = null;
	private final int modeNone = 0, modeSong = 1;

	private int modeCount=0;

	/**
	 * When true, print calls queue content without calling submitPrint.
	 */
	private boolean printHeld = false;


	/**
	 * Maps the align property to SDK gravity and defaults to CENTER. Unknown values stay CENTER.
	 * If the format or property is null, the exception is caught and CENTER is kept.
	 */
	private IPrint.Gravity getGravity(Format format) {
		IPrint.Gravity gravity = IPrint.Gravity.CENTER; // default
		try {
			String align = format.getProperty("align");
			if (align.equals("left")) {
				gravity = IPrint.Gravity.LEFT;
			} else if (align.equals("right")) {
				gravity = IPrint.Gravity.RIGHT;
			} else if (align.equals("center")) {
				gravity = IPrint.Gravity.CENTER;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gravity;
	}

	/**
	 * Checks the printer permission first, then rejects a second open with -1 while a printer is
	 * already held.
	 */
	@Override
	public void open() throws DeviceException {
		// 检查open权限
		PermissionUtils.checkPermission(POSTerminalImpl.context, "android.permission.CLOUDPOS_PRINTER");
		// 检查当前模块是否可以打开
		if (latticePrinter != null) {
			throw new DeviceException(-1);
		}
		// 打开
		try {
			// If opening throws, open() throws -1. A null result (the SDK's loader returns null when
			// the printer cannot be created) leaves the field null, so later calls throw -1.
			latticePrinter = WeiposImpl.as().openLatticePrinter();
		} catch (Exception e) {
			// 打开设备失败
			throw new DeviceException(-1);
		}
	}

	// 该字号下一行可容纳的字符宽度
	private static int fontSizeToPixels(LatticePrinter.FontSize fontsize) {
		// Returns the line width in the same units textWidth counts: 48 for SMALL down to 16 for
		// EXTRALARGE, and 32 otherwise. printCentered compares the two.
		if (fontsize.equals(LatticePrinter.FontSize.SMALL)) {
			return 48;
		} else if (fontsize.equals(LatticePrinter.FontSize.MEDIUM)) {
			return 32;
		} else if (fontsize.equals(LatticePrinter.FontSize.LARGE)) {
			return 24;
		} else if (fontsize.equals(LatticePrinter.FontSize.EXTRALARGE)) {
			return 16;
		} else {
			//默认大小
			return 32;
		}
	}

	/**
	 * 计算字符串的打印宽度。
	 *
	 * @param str 要计算的字符串
	 * @return 字符串的宽度
	 */
	public static int textWidth(String str) {
		// Sums charWidth over every char, so null or empty gives 0. For example, "ab" is 1 + 1 =
		// 2.
		int count = 0;
		if (str != null && str.length() != 0) {
			int len = str.length();
			for (int i = 0; i < len; i++) {
				char chr = str.charAt(i);
				count += charWidth(chr);
			}

		}
		return count;
	}

	/**
	 * Bold wins when both bold and italic are "true". Anything else, or an exception reading the
	 * Format, gives NORMAL.
	 */
	private LatticePrinter.FontStyle getFontStyle(Format format) {
		LatticePrinter.FontStyle fontStyle = LatticePrinter.FontStyle.NORMAL;
		try {
			String italic = format.getProperty("italic");
			String bold = format.getProperty("bold");
			Log.i(POSTerminalImpl.tag, "fontbold :" + bold);
			if (bold != null && bold.equals("true")) {
				Log.i(POSTerminalImpl.tag, "bold :" + boldValue);
				fontStyle = LatticePrinter.FontStyle.BOLD;
			} else if (italic != null && italic.equals("true")) {
				fontStyle = LatticePrinter.FontStyle.ITALIC;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fontStyle;
	}

	/**
	 * 得到字符宽度：十六进制码位长度的一半
	 */
	private static int charWidth(char chr) {
		// Halves the hex digit count: 'a' (61) has 2 digits and gives 1, U+4E2D has 4 and gives 2,
		// and '\n' (a) has 1 and gives 0, so newlines add no width.
		return Integer.toHexString(chr).length() >> 1;
	}


	private boolean hasPendingText = false;

	/**
	 * Always prints medium bold Song with no Format and adds no newline. It marks text as pending
	 * so close() feeds paper.
	 */
	public void printLine(String text) throws DeviceException {
		if (latticePrinter == null) {
			throw new DeviceException(-1);
		}
		if (text == null) {
			throw new DeviceException(-7);
		}
		// 使用Medium字号、粗体打印
		latticePrinter.printText(text, LatticePrinter.FontFamily.SONG,
                LatticePrinter.FontSize.MEDIUM,LatticePrinter.FontStyle.BOLD);
		hasPendingText = true;
		if (!printHeld) {// 如果没有挂起
			latticePrinter.submitPrint();
		}
	}

	/**
	 * Pads both sides with half the spare width. With size "small" or none, the line is 32 wide;
	 * text "abcd" has width 4, so (32 - 4) / 2 = 14 spaces go on each side. A newline is appended
	 * in both branches.
	 */
	private void printCentered(String text, Format format) {
		// 两侧补空格实现居中
		int emptyCharlen = (fontSizeToPixels(getFontSize(format)) - textWidth(text)) / 2;
		// 如果小于0，则直接打印一行
		if (emptyCharlen < 0) {
			// Text wider than the line gives a negative pad and is printed unpadded.
			latticePrinter.printText(text + "\n", LatticePrinter.FontFamily.SONG, getFontSize(format), getFontStyle(format));
		} else {
			Log.i(POSTerminalImpl.tag,"empty:"+emptyCharlen);
			String barcode = "";
			for (int m = 0; m < emptyCharlen; m++) {
				barcode += " ";
			}
			barcode += text;
			for (int m = 0; m < emptyCharlen; m++) {
				barcode += " ";
			}
			Log.i(POSTerminalImpl.tag,"barcode:"+barcode);
			latticePrinter.printText(barcode + "\n", LatticePrinter.FontFamily.SONG, getFontSize(format), getFontStyle(format));
		}
	}
	/**
	 * 在关闭时，需要做一些逻辑处理
	 */
	@Override
	public void close() throws DeviceException {
	 	// Closing an unopened device does nothing.
	 	if (latticePrinter == null) {
			return;
		}
		if (hasPendingText) {

			// 有已打印内容时追加空行
			String emptyline = "\n\n\n";
			// Feeds three blank lines after printed content. This runs while the handle is still
			// set, because printLine throws -1 without it.
			printLine(emptyline);
			hasPendingText = false;

		}
		// Clearing the handle lets open() succeed again.
		latticePrinter = null;
	}


	@Override
	public int getStatus() throws DeviceException {
		if (latticePrinter == null) {
			throw new DeviceException(-1);
		}
		// Translates the SDK state: 7 becomes 1, 1 becomes -101, and any other value becomes -102.
		int state = latticePrinter.queryPrinterState();
		if (state == 7) {
			return 1; // 打印正常
		}
		else if ((state == 1)) {
			return -101;
		} else	{
			return -102;
		}
	}

	/**
	 * Encodes the bitmap as PNG into a byte array for printImage. PNG is lossless, so the quality
	 * argument has no effect.
	 */
	public static byte[] bitmapToPng(Bitmap src) {
		ByteArrayOutputStream imagedata = new ByteArrayOutputStream();
		src.compress(Bitmap.CompressFormat.PNG, 100, imagedata);
		return imagedata.toByteArray();
	}

	@Override
	public void printBitmap(Format format, Bitmap bitmap) throws DeviceException {
		if (latticePrinter == null) {
			throw new DeviceException(-1);
		}
		// Only the align property applies to images; size and style are not read.
		latticePrinter.printImage(bitmapToPng(bitmap), getGravity(format));
	}

	/**
	 * Maps each size name one step larger in SDK terms: extra-small to SMALL, small to MEDIUM,
	 * medium to LARGE, and large or extra-large to EXTRALARGE. Unknown names, or a failure reading
	 * the property, leave MEDIUM.
	 */
	private LatticePrinter.FontSize getFontSize(Format format) {
		//默认medium
		LatticePrinter.FontSize fontsize = LatticePrinter.FontSize.MEDIUM;
		try {
			sizeValue = format.getProperty("size");
			Log.i(POSTerminalImpl.tag, "getFontSize  size :" + sizeValue);
			if (sizeValue.equals("extra-small")) {
				fontsize = LatticePrinter.FontSize.SMALL;
			} else if (sizeValue.equals("small")) {
				fontsize = LatticePrinter.FontSize.MEDIUM;
			} else if (sizeValue.equals("medium")) {
				fontsize = LatticePrinter.FontSize.LARGE;
			} else if (sizeValue.equals("large")) {
				fontsize = LatticePrinter.FontSize.EXTRALARGE;
			} else if (sizeValue.equals("extra-large")) {
				fontsize = LatticePrinter.FontSize.EXTRALARGE;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fontsize;

	}

	@Override
	public void printText(Format format, String text) throws DeviceException {
		if (latticePrinter == null) {
			throw new DeviceException(-1);
		}
		if (text == null) {
			throw new DeviceException(-7);
		}
		LatticePrinter.FontSize fontsize = getFontSize(format);
		//注释：设定打印的字体
		LatticePrinter.FontStyle fontstyle = getFontStyle(format);
		//注释：设定对齐方式
		IPrint.Gravity gravity = getGravity(format);
		Log.i(POSTerminalImpl.tag, "printText  fontstyle:" + fontstyle+"  gravity:"+gravity.ordinal());
		//注释：居中显示
		if (gravity.equals(IPrint.Gravity.CENTER)) {
			printCentered(text, format);
		} else {
			latticePrinter.printText(text, LatticePrinter.FontFamily.SONG, fontsize, fontstyle);
		}

		// Marks content so that close() adds the trailing feed.
		hasPendingText = true;

		if (!printHeld) {// 如果当前不是挂起模式
			latticePrinter.submitPrint();
		}
	}

	@Override
	public void printlnText(Format format, String text) throws DeviceException {
		// This check runs before printText's printer check, so null text gives -7 even on a closed
		// device.
		if (text == null) {
			throw new DeviceException(-7);
		}
		// Centred text already ends its line.
		printText(format, getGravity(format).equals(IPrint.Gravity.CENTER) ? text : text + "\n");
	}

	@Override
	public void printlnText(String text) throws DeviceException {
		// Left alignment makes printlnText append the newline and skips centring padding; without
		// it, gravity would default to CENTER.
		Format format = new Format();
		format.addProperty("align", "left");
		printlnText(format, text);
	}

	@Override
	public void printTextAt(Format format, int offset, String text) throws DeviceException {
		if (latticePrinter == null) {
			throw new DeviceException(-1);
		}
		int feeds;

		// Feeds one line, then prints the text as a centred QR code of height 388.
		int height=388;
		feeds=1;

		latticePrinter.feed(feeds);
		latticePrinter.printQrCode(text,height, IPrint.Gravity.CENTER);

		if (!printHeld) {
			latticePrinter.submitPrint();
		}

	}


}
