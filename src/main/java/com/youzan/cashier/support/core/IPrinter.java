/*
 * Defines the printer contract on top of IDevice. A printer reports its protocol through an
 * Observable, gives its paper width, and prints a list of PrintInfoList whose result also arrives
 * through an Observable. Its serial number defaults to its address.
 */
package com.youzan.cashier.support.core;

import android.support.annotation.NonNull;

import com.youzan.cashier.support.model.PrintInfoList;

import java.util.List;

import rx.Observable;

public interface IPrinter extends IDevice {

    Observable<Protocol> getProtocol();

    PagerType getPagerType();

    Observable<?> print(@NonNull List<PrintInfoList> printInfo);

    /**
     * 设备序列号; a printer without one of its own is known by its address.
     */
    default String getSerialNumber() {
        return getAddress();
    }

    enum PagerType {
        PAGER_WIDTH_48(13),
        PAGER_WIDTH_58(16),
        PAGER_WIDTH_80(24);

        private int textLength;

        PagerType(int length) {
            this.textLength = length;
        }

        /**
         * Enum constants are process-wide singletons, so this changes the text length for every
         * user of that paper width.
         */
        public void setTextLength(int textLength) {
            this.textLength = textLength;
        }

        public int getTextLength() {
            return textLength;
        }
    }

    enum Protocol {
        COMMON(1),
        /**
         * Each flag is a distinct bit (1, 2, 4), so OR-ing flags gives a mask from which every
         * protocol can be recovered.
         */
        ESC(1 << 1),
        TSPL(1 << 2);

        private int flag;

        Protocol(int flag) {
            this.flag = flag;
        }

        public int getFlag() {
            return flag;
        }
    }
}
