/*
 * Receives the index and the string of a color picked in the chooser grid.
 */
package com.youzan.mobile.biz.wsc.module.choosecolor;

public interface OnColorSelectedCallback {
    void onColorSelected(int position, String color);
}
