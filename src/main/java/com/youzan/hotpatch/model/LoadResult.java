/*
 * Plain mutable record of one load attempt: the path, the time it took and a result code, with
 * toString for logging.
 */
package com.youzan.hotpatch.model;

public class LoadResult {
    public String path;
    public long cost;
    public int loadCode;

    public LoadResult(String path, long cost, int loadCode) {
        this.path = path;
        this.cost = cost;
        this.loadCode = loadCode;
    }

    @Override
    public String toString() {
        return "LoadResult{" +
                "cost=" + cost +
                ", path='" + path + '\'' +
                ", loadCode=" + loadCode +
                '}';
    }
}
