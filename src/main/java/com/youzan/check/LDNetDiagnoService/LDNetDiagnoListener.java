package com.youzan.check.LDNetDiagnoService;

/**
 * Hears how a network diagnosis goes: each new log line with the steps done so far, then the
 * whole log.
 */
public interface LDNetDiagnoListener {

    void OnNetDiagnoFinished(String log);

    void OnNetDiagnoUpdated(String log, String progress);
}
