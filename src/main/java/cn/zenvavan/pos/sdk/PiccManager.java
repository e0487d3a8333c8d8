/*
 * isCardExist is a direct query, while IPiccCallback receives the reader's callbacks between
 * startDetect and stopDetect.
 */
package cn.zenvavan.pos.sdk;

import cn.zenvavan.service.picc.IPiccCallback;

/**
 * The terminal's contactless (PICC) card reader.
 */
public interface PiccManager extends Initializer {

    boolean isCardExist();

    boolean setCurrentTimeMillis(long millis);

    void setPiccCallback(IPiccCallback cb);

    void startDetect();

    void stopDetect();
}
