package cn.zenvavan.pos.sdk;

/**
 * The terminal's receipt printer (ESC/POS style, with black-label paper).
 */
public interface Printer extends IPrint {

    void goBlackLabel();

    void printText(String content, FontFamily fontFamily, FontSize fontSize, FontStyle fontStyle, Gravity gravity);

    int readData(byte[] readBuf, int sleepTime);

    void writeData(byte[] writeBuf, int writeBufLen);
}
