/*
 * Mutable holder of PIN pad details with public fields and preset defaults, so each new instance
 * starts with type 0, version 1, null serial and model, two 32-byte arrays and fresh nested
 * objects.
 */
package com.landicorp.pinpad;

/**
 * 密码键盘信息
 */
public class PinpadInfo {

    /** 密码键盘的类型 */
    public byte type = 0;

    /** 密码键盘的版本 */
    public byte version = 1;

    /** 密码键盘序号 */
    public String serial = null;

    /** 密码键盘型号 */
    public String model = null;

    public byte[] key1 = new byte[32];

    public byte[] key2 = new byte[32];

    /** 密码键盘加密密钥 */
    public PinpadKey key = new PinpadKey();

    /** 当前密码键盘标志 */
    public PinpadFlags flags = new PinpadFlags();

    /** 密码键盘配置 */
    public PinpadCfg config = new PinpadCfg();

    public PinpadSlot slot = new PinpadSlot();

    public static class PinpadKey {

    }

    /**
     * All three flags start false, so a new instance reports the pad as not enabled, not verified
     * and not inserted until code sets them.
     */
    public static class PinpadFlags {
        /** 密码键盘是否可用 */
        public boolean enabled = false;

        /** 密码键盘是否已经验证 */
        public boolean verified = false;

        /** 密码键盘是否已经插入 */
        public boolean active = false;
    }

    public static class PinpadSlot {

    }

}
