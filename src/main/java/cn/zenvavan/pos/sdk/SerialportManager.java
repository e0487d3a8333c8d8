/*
 * connect, disconnect and send return int codes; recv waits up to a timeout.
 */
package cn.zenvavan.pos.sdk;

/**
 * The serial port.
 */
public interface SerialportManager extends Initializer {

    void clrBuffer();

    int connect(String serialNumber);

    int disconnect();

    boolean getTimeout();

    String recv(long timeout);

    int send(String data);
}
