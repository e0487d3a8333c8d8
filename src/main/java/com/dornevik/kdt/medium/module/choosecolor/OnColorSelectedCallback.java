/*
 * Listener that receives the picked grid index together with that cell's color string.
 */
package com.dornevik.kdt.medium.module.choosecolor;

public interface OnColorSelectedCallback {

    void onColorSelected(int index, String color);

}
