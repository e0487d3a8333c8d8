package cn.zenvavan.pay;

/**
 * A payment step failed: a bad or missing field in a host answer, a MAC mismatch, a network
 * error, or a card that did not answer as expected.
 */
public class PayException extends Exception {

    public PayException(String message) {
        super(message);
    }

    public PayException(String message, Throwable cause) {
        super(message, cause);
    }
}
