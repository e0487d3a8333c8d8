/*
 * turnOn takes a frequency and a duration; turnOff silences it.
 */
package cn.zenvavan.pos.sdk;

/**
 * The buzzer.
 */
public interface BeepManager extends Initializer {

    void turnOff();

    void turnOn(int hz, int time);
}
