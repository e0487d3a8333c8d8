package com.landicorp.pinpad;

/**
 * 软密码键盘布局
 *
 */
public class SoftPinpadLayout {

    /**
     * 密码键盘布局的按键信息
     */
    public static class SoftKey {
    }
    
    /**
     * 创建密码键盘空间
     */
    public SoftPinpadLayout() {
        // The array field is initialised before this constructor body runs, so all 16 slots exist
        // and each gets its own SoftKey instead of staying null.
        for(int i=0; i<keys.length; i++) {
            keys[i] = new SoftKey();
        }
    }

    /** a list of keys array */
    public SoftKey[] keys = new SoftKey[16];
}
