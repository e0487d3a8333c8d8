/*
 * Callback interface that receives only the decoded text of a code.
 */
package com.youzan.scan;

public interface OnDecodedListener {

    /**
     * 识别二维码回调
     */
    void onDecoded(String text);
}
