package com.youzan.mobile.zanlog.strategy;

/**
 * A strategy that writes into files: it knows its folder and can start the current file with a
 * header line.
 */
public interface DiskLogStrategy extends LogStrategy {

    String getLogDir();

    void writeHeader();
}
