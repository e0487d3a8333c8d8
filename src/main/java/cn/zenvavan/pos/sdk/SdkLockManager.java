package cn.zenvavan.pos.sdk;

/**
 * The lock that keeps the terminal SDK to one app at a time.
 */
public interface SdkLockManager extends Initializer {

    void releaseLock();

    void reqLock(long timeout);
}
