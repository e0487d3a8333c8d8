/*
 * Supplies a token string to ZConfigTokenCenter through ZCPConfigManager.setTokenProvider.
 */
package com.mobile.youzan.zcpconfig;

public interface TokenProvider {
    String token();
}
