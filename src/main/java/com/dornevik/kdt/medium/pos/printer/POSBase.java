/*
 * Abstract printer base that stores the settings a subclass's print reads: the context and init
 * listener come through the constructor, the rest through plain setters. Nothing here checks
 * values, so copies, density and speed stay 0 and autoCut false until they are set.
 * POSPrinterBuilder either creates a subclass reflectively and calls these setters, or returns an
 * anonymous subclass whose print does nothing.
 */
package com.dornevik.kdt.medium.pos.printer;

import android.content.Context;

/**
 * 父类定义需要设置的参数和方法
 */
public abstract class POSBase {

        protected Context context;
        protected POSPrinterInitListener initListener;
        protected POSPrinterDestroyListener destroyListener;
        protected Object data;
        protected POSPrintListener printListener;
        protected boolean autoCut;
        protected int copies;
        protected int density;
        protected int speed;


        /**
         * setInitListener can replace the listener passed here later.
         */
        public POSBase(Context context, POSPrinterInitListener initListener) {
                this.context = context;
                this.initListener = initListener;
        }


        public void setInitListener(POSPrinterInitListener listener) {
                this.initListener = listener;
        }

        public void setDensity(int density) {
                this.density = density;
        }

        public void setSpeed(int speed) {
                this.speed = speed;
        }

        public void setDestroyListener(POSPrinterDestroyListener destroyListener) {
                this.destroyListener = destroyListener;
        }


        public void setData(Object data) {
                this.data = data;
        }


        public void setPrintListener(POSPrintListener listener) {
                this.printListener = listener;
        }


        public void setAutoCut(boolean autoCut) {
                this.autoCut = autoCut;
        }


        public void setCopies(int copies) {
                this.copies = copies;
        }

        public abstract void print();
}
