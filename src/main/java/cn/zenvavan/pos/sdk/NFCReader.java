package cn.zenvavan.pos.sdk;

/**
 * The NFC reader: reports each card that comes into the field.
 */
public interface NFCReader {

    void sniffing(OnSniffingListener l);

    interface OnSniffingListener {
        void onCardConnected(NFCCard card);
    }

    interface NFCCard {
        byte[] readData(int mode);

        void writeData(int mode, byte[] data);

        int getCardType();
    }
}
