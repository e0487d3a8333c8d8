/*
 * getVersion returns a String; setCallbackHandler takes an Android Handler for callbacks.
 */
package cn.zenvavan.pos.sdk;

import android.os.Handler;

/**
 * The STM32 co-processor.
 */
public interface Stm32Manager extends Initializer {

    void clearAll();

    String getVersion();

    void setCallbackHandler(Handler instanceHandler);
}
