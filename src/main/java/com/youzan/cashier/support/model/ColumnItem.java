/*
 * Pairs a column's text with a ColumnFormat; RowItem collects these columns, and
 * PrinterHelper.getColumnOffset reads their format to position them.
 */
package com.youzan.cashier.support.model;

public class ColumnItem {
    /**
     * The format is fixed at construction, while the text can be replaced.
     */
    final ColumnFormat format;
    private String text;

    public ColumnItem(String text, ColumnFormat format) {
        this.text = text;
        this.format = format;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ColumnFormat getFormat() {
        return format;
    }

    /**
     * Layout values with defaults. The setters return this for chaining. Only width, span and
     * space have setters, so left, right, align and scale keep their defaults of 0, 0, 1 and 1.
     */
    public static class ColumnFormat {
        private int width = 1;
        private int left = 0;
        private int right = 0;
        /**
         * PrinterHelper.getColumnOffset reads space as an alignment choice: 0 offsets by left, 1
         * centres, and 2 right-aligns. Any other value gives offset 0.
         */
        private int space = 0;
        private int align = 1;
        private int span = 1;
        private int scale = 1;

        public int getWidth() {
            return width;
        }

        public ColumnFormat setWidth(int width) {
            this.width = width;
            return this;
        }

        public int getSpan() {
            return span;
        }

        public ColumnFormat setSpan(int span) {
            this.span = span;
            return this;
        }

        public int getScale() {
            return scale;
        }

        public int getSpace() {
            return space;
        }

        public ColumnFormat setSpace(int space) {
            this.space = space;
            return this;
        }

        public int getRight() {
            return right;
        }

        public int getLeft() {
            return left;
        }

        public int getAlign() {
            return align;
        }

    }
}
