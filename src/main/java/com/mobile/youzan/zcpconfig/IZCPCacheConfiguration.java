/*
 * Cache settings a config store reads: a name, a byte limit and a version count; DEFAULT gives 100
 * MiB (104857600 bytes) and ten versions.
 */
package com.mobile.youzan.zcpconfig;

public interface IZCPCacheConfiguration {
    IZCPCacheConfiguration DEFAULT = new IZCPCacheConfiguration() {
        @Override
        public String getName() {
            return "zconfig";
        }

        @Override
        public int getMaxSize() {
            return 1024 * 1024 * 100;
        }

        @Override
        public int getMaxCount() {
            return 10;
        }
    };

    String getName(); // 缓存的名称

    int getMaxSize(); // 最大存储容量

    int getMaxCount(); // 最大版本数
}
