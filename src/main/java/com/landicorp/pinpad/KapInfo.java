package com.landicorp.pinpad;

/**
 * 计算校验向量（KAP）的密钥的信息
 */
public class KapInfo {
    /** 密钥名称 */
    public String kapName = null;

    /** 密钥配置 */
    public KapCfg config = new KapCfg();

    /** 当前密钥的索引 */
    public int index = -1;

    /** 标志 */
    public int flags = 0;

    /** 密钥状态 */
    public int status = 0;

    /** 密钥长度 */
    public int length = 0;

    /** 加密数据链 */
    public DataChain dataInfo = new DataChain();

    /** 派生密钥链 */
    public KeyChain keyInfo = new KeyChain();

    /** 计算MAC链 */
    public MacChain macInfo = new MacChain();

    /**
     * MAC链
     */
    public static class MacChain {
        /** MAC链项 */
        public ChainItem item = new ChainItem();
        /** MAC链 */
        public MacChainInfo chain = new MacChainInfo();
    }

    /**
     * 密钥链
     */
    public static class KeyChain {
        /** 密钥链项 */
        public ChainItem item = new ChainItem();
        /** 密钥链 */
        public KeyChainInfo chain = new KeyChainInfo();
    }

    /**
     * 数据链
     */
    public static class DataChain {
        /** 数据链项 */
        public ChainItem item = new ChainItem();
        /** 数据链 */
        public DataChainInfo chain = new DataChainInfo();
    }

    /**
     * 数据链项
     */
    public static class ChainItem {
    }
}
