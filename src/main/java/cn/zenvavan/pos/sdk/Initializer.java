package cn.zenvavan.pos.sdk;

/**
 * Every terminal capability opened through {@link Weipos} is released with destory().
 */
public interface Initializer {
    void destory();
}
