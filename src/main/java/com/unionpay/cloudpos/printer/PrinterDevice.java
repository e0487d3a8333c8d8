package com.unionpay.cloudpos.printer;

import android.graphics.Bitmap;

import com.unionpay.cloudpos.Device;
import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.TimeConstants;

/**
 * All print and status calls may throw DeviceException; TimeConstants supplies the timeout
 * constants.
 */
public interface PrinterDevice extends Device, TimeConstants {

    /**
     * 打印格式化文本
     *
     * @param format 打印格式
     * @param text   打印文本
     * @throws DeviceException
     */
    void printText(Format format, String text) throws DeviceException;

    /**
     * Prints formatted text and ends the line.
     */
    void printlnText(Format format, String text) throws DeviceException;

    /**
     * Prints text left-aligned in the default size and ends the line.
     */
    void printlnText(String text) throws DeviceException;

    /**
     * 获取打印机状态
     *
     * @return 状态码
     * @throws DeviceException
     */
    int getStatus() throws DeviceException;

    /**
     * 在指定位置打印格式化文本
     *
     * @param format 打印格式
     * @param x      X轴偏移
     * @param image  内容
     * @throws DeviceException
     */
    void printTextAt(Format format, int x, String image)
            throws DeviceException;

    /**
     * 打印图片
     *
     * @param format 打印格式
     * @param bitmap 图片内容
     * @throws DeviceException
     */
    void printBitmap(Format format, Bitmap bitmap) throws DeviceException;


    /**
     * Callback for printer events: what is the event id and error is its text.
     */
    public interface OnPrintEventListener {

        /**
         * 打印事件
         *
         * @param what  事件id
         * @param error 事件描述
         */
        void onEvent(int what, String error);
    }

}
