package cn.zenvavan.pos.sdk;

/**
 * What the terminal's printers share: fonts, alignment, and the print calls.
 */
public interface IPrint extends Initializer {

    enum Gravity { LEFT, CENTER, RIGHT }

    enum FontFamily { SONG }

    enum FontSize { SMALL, MEDIUM, LARGE, EXTRALARGE }

    enum FontStyle { NORMAL, BOLD, ITALIC }

    /** Events of the printer (paper out, errors...) with the printer's message. */
    interface OnEventListener {
        void onEvent(int what, String msg);
    }

    void printText(String content, FontFamily fontFamily, FontSize fontSize, FontStyle fontStyle);

    void printQrCode(String content, int size, Gravity gravity);

    void printImage(byte[] png, Gravity gravity);

    void feed(int lines);

    /** The printer's state code; 0 when ready. */
    int queryPrinterState();
}
