package cn.zenvavan.pos.sdk;

/**
 * Answers requests that the terminal broker brought to this app.
 */
public interface BizServiceProvider extends Initializer {

    int response(String requestId, byte[] resultMeta);
}
