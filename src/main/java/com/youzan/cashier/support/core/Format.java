/*
 * Mutable style settings passed alongside each printed item, built by chaining setters that each
 * return the same instance. AbsPrinter clones one per item, and BTPrinter reads the alignment,
 * item type, font size and typeface to choose ESC commands.
 */
package com.youzan.cashier.support.core;

import android.graphics.Typeface;

/**
 * 打印格式
 */
public class Format {

    /**
     * AbsPrinter.print() overwrites this for every item based on the item's class, so a value set
     * by callers does not survive into printing.
     */
    private int itemType = 0;// 0 普通, 1 二维码, 2 图片
    /**
     * Read by BTPrinter as 0 left, 1 right and 2 center.
     */
    private int alignment = 0;//横向对齐
    /**
     * Defaults to 1, which BTPrinter renders as normal size, the same as 0.
     */
    private int fontSize = 1;//字体大小
    private int spacing = 0; //左右间隔

    private int indent;//首行缩进
    private int[] tabStops;//制表符位置
    private int offset;//偏移
    private int scale;//缩放因子

    private Typeface typeface;//字体样式
    private String fontFamily;//字体【字体名称】

    public Format setItemType(int itemType) {
        this.itemType = itemType;
        return this;
    }

    public int getItemType() {
        return itemType;
    }


    public Format setAlignment(int alignment) {
        this.alignment = alignment;
        return this;
    }

    public Format setFontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public Format setSpacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    public Format setIndent(int indent) {
        this.indent = indent;
        return this;
    }

    public Format setTabStops(int[] tabStops) {
        this.tabStops = tabStops;
        return this;
    }

    public Format setOffset(int offset) {
        this.offset = offset;
        return this;
    }


    public int getScale() {
        return scale;
    }

    public Format setScale(int scale) {
        this.scale = scale;
        return this;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public Format setTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public Format setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
        return this;
    }

    public int getSpacing() {
        return spacing;
    }

    public int getIndent() {
        return indent;
    }

    public int[] getTabStops() {
        return tabStops;
    }

    public int getOffset() {
        return offset;
    }

    public int getAlignment() {
        return alignment;
    }

    public int getFontSize() {
        return fontSize;
    }

    @Override
    public Object clone() {
        // Builds a copy through the setters; the tabStops array and the typeface object are shared
        // with the source rather than duplicated.
        return new Format()
                .setItemType(getItemType())
                .setAlignment(getAlignment())
                .setFontSize(getFontSize())
                .setSpacing(getSpacing())
                .setIndent(getIndent())
                .setTabStops(getTabStops())
                .setOffset(getOffset())
                .setScale(getScale())
                .setTypeface(getTypeface())
                .setFontFamily(getFontFamily());
    }

}
