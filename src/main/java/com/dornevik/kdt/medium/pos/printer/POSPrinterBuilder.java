/*
 * Collects printer settings, then in build creates the concrete printer by reflection: it loads a
 * class by name and calls its (Context, POSPrinterInitListener) constructor. The collected
 * settings are copied onto the created POSBase. If a reflective step fails, the error is logged
 * and a do-nothing POSBase is returned instead of an exception. Setters return this for chaining
 * and check nothing.
 */
package com.dornevik.kdt.medium.pos.printer;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 打印机相关
 */
public class POSPrinterBuilder {
        private Context context;
        private POSPrinterInitListener initListener;
        private POSPrinterDestroyListener destroyListener;
        private Object data;
        private POSPrintListener printListener;
        private boolean autoCut;
        private int copies;
        private int density;
        private int speed;

        public POSPrinterBuilder(Context context, POSPrinterInitListener initListener) {
                this.context = context;
                this.initListener = initListener;
        }

        public POSPrinterBuilder setDestroyListener(POSPrinterDestroyListener listener) {
                this.destroyListener = listener;
                return this;
        }

        public POSPrinterBuilder setDensity(int density) {
                this.density = density;
                return this;
        }

        public POSPrinterBuilder setSpeed(int speed) {
                this.speed = speed;
                return this;
        }

        public POSPrinterBuilder setData(Object data) {
                this.data = data;
                return this;
        }

        public POSPrinterBuilder setPrintListener(POSPrintListener listener) {
                this.printListener = listener;
                return this;
        }

        public POSPrinterBuilder setAutoCut(boolean autoCut) {
                this.autoCut = autoCut;
                return this;
        }

        public POSPrinterBuilder setCopies(int copies) {
                this.copies = copies;
                return this;
        }


        public POSBase build() {
                try {
                        // Loaded by name, so no compile-time reference is needed; if the class is
                        // absent, ClassNotFoundException sends build to the fallback below.
                        Class POSPrinterClass = Class.forName("com.dornevik.kdt.business.pos.POSPrinter");
                        Constructor POSPrinterConstructor = POSPrinterClass.getConstructor(Context.class, POSPrinterInitListener.class);
                        // A constructor that throws surfaces as InvocationTargetException. The
                        // cast is outside the caught types, so a class that is not a POSBase
                        // throws ClassCastException out of build.
                        POSBase posPrinter = (POSBase) POSPrinterConstructor.newInstance(context, initListener);
                        if (initListener != null) {
                                posPrinter.setInitListener(initListener);
                        }
                        if (destroyListener != null) {
                                posPrinter.setDestroyListener(destroyListener);
                        }
                        // Without data the remaining settings are never applied. For example,
                        // setCopies(2) with no setData returns a printer on which setCopies was
                        // never called, and the same holds for the print-listener, auto-cut,
                        // density and speed setters.
                        if (data == null) {
                                return posPrinter;
                        }
                        posPrinter.setPrintListener(printListener);
                        posPrinter.setData(data);
                        posPrinter.setAutoCut(autoCut);
                        posPrinter.setCopies(copies);
                        posPrinter.setDensity(density);
                        posPrinter.setSpeed(speed);
                        return posPrinter;
                } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                } catch (InstantiationException e) {
                        e.printStackTrace();
                } catch (IllegalAccessException e) {
                        e.printStackTrace();
                } catch (InvocationTargetException e) {
                        e.printStackTrace();
                }
                // Fallback for any caught reflective failure: it keeps the context and init
                // listener, but its print does nothing, so printing becomes a silent no-op.
                return new POSBase(context, initListener) {
                        @Override
                        public void print() {

                        }
                };
        }
}
