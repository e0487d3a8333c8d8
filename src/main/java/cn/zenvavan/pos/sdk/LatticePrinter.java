package cn.zenvavan.pos.sdk;

/**
 * The terminal's dot-matrix (lattice) printer: text is laid out by the terminal, then
 * submitted with {@link #submitPrint()}.
 */
public interface LatticePrinter extends IPrint {

    void checkKeyPress();

    /** Width and height in dots that the text takes in the given font. */
    int[] getTextFontSize(String content, FontFamily fontFamily, FontSize fontSize, FontStyle fontStyle);

    void setLineSpacing(double amount);

    void submitPrint();

    void writeData(byte[] data, int offset);
}
