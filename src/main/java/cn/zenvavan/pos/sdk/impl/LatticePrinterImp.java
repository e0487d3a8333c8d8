/*
 * Line-printer front end built on PrinterBaseImpl, which supplies checkSelf, the mIPrintService
 * field and sendEventMsg; this class adds only the service name and the printer operations. Each
 * operation calls checkSelf, skips the work when the service is null, and forwards its arguments.
 * Failures are printed and reported through sendEventMsg with code 0, and a DeadObjectException
 * gets its own message apart from other remote errors.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.DeadObjectException;
import android.os.RemoteException;

import cn.zenvavan.pos.sdk.LatticePrinter;
import cn.zenvavan.service.print.IPrintService;

/**
 * 点阵打印机接口实现
 */
final class LatticePrinterImp extends PrinterBaseImpl implements LatticePrinter {
    /**
     * Name returned by getServiceName.
     */
    static final String SERVICE_NAME = "service_lattice_print";

    @Override
    String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public void destory() {
        super.destory();
    }

    @Override
    public void checkKeyPress() {
        checkSelf();
        if (null != mIPrintService) {
            try {
                mIPrintService.checkKeyPress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int[] getTextFontSize(String content, FontFamily fontFamily, FontSize fontSize, FontStyle fontStyle) {
        // Null content is reported as an event and null is returned without contacting the
        // service.
        if (content == null) {
            String err = "内容为空！ ";
            sendEventMsg(0, err);
            return null;
        }
        checkSelf();
        if (null != mIPrintService) {
            try {
                // Font options are sent as enum ordinals, so reordering the constants of
                // FontFamily, FontSize or FontStyle changes the values the service receives.
                return mIPrintService.getTextFontSize(content, fontFamily.ordinal(), fontSize.ordinal(), fontStyle.ordinal());
            } catch (DeadObjectException e) {
                e.printStackTrace();
                sendEventMsg(0, "服务异常，请稍后调用！ " + e.getMessage());
            } catch (RemoteException e) {
                e.printStackTrace();
                sendEventMsg(0, "调用函数getTextFontSize异常！ " + e.getMessage());
            }
        }
        return null;
    }

    @Override
    public void printText(String content, FontFamily fontFamily, FontSize fontSize, FontStyle fontStyle) {
        if (content == null) {
            String err = "打印内容为空！ ";
            sendEventMsg(0, err);
            return;
        }
        checkSelf();
        if (null != mIPrintService) {
            try {
                mIPrintService.printText(content, fontFamily.ordinal(), fontSize.ordinal(), fontStyle.ordinal(), 0);
            } catch (DeadObjectException e) {
                e.printStackTrace();
                sendEventMsg(0, "服务异常，请稍后调用！ " + e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                sendEventMsg(0, "调用函数printText异常！ " + e.getMessage());
            }
        }
    }

    @Override
    public void setLineSpacing(double amount) {
        checkSelf();
        if (null != mIPrintService) {
            try {
                mIPrintService.setLineSpacing(amount);
            } catch (DeadObjectException e) {
                e.printStackTrace();
                sendEventMsg(0, "服务异常，请稍后调用！ " + e.getMessage());
            } catch (RemoteException e) {
                e.printStackTrace();
                sendEventMsg(0, "调用函数setLineSpacing异常！ " + e.getMessage());
            }
        }
    }

    @Override
    public void submitPrint() {
        checkSelf();
        if (null != mIPrintService) {
            try {
                mIPrintService.submitPrint();
            } catch (DeadObjectException e) {
                e.printStackTrace();
                sendEventMsg(0, "服务异常，请稍后调用！ " + e.getMessage());
            } catch (RemoteException e) {
                e.printStackTrace();
                sendEventMsg(0, "调用函数submitPrint异常！ " + e.getMessage());
            }
        }
    }

    @Override
    public void writeData(byte[] data, int offset) {
        checkSelf();
        if (null != mIPrintService) {
            try {
                // The buffer and offset are passed through unchanged; this layer does no bounds
                // checking.
                mIPrintService.writeData(data, offset);
            } catch (DeadObjectException e) {
                e.printStackTrace();
                sendEventMsg(0, "服务异常，请稍后调用！ " + e.getMessage());
            } catch (RemoteException e) {
                e.printStackTrace();
                sendEventMsg(0, "调用函数writeData异常！ " + e.getMessage());
            }
        }
    }
}
