/*
 * flash takes on and off times; setLedlightState switches an LED.
 */
package cn.zenvavan.pos.sdk;

/**
 * The LED lights.
 */
public interface LedLightManager extends Initializer {

    boolean flash(int led, int onMS, int offMS);

    void setLedlightState(int led, boolean isPower);
}
