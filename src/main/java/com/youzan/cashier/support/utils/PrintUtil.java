/*
 * Lays out receipt content for the printer in half-width units, where the page holds
 * getTextLength() * 2 units and each char at or above 0x80 takes two. Each column of a row gets a
 * share of the page from its format width. buildPrintText turns that share into positioned TSPL
 * text and QR commands. appendWrappedColumns turns it into space-padded plain lines that carry
 * overflow onto further lines. buildPrintText reads the label X and Y offsets from TSPLHelper and
 * stores back the lowest Y it reached, so rows stack downward and must be built in print order.
 * buildReceiptLists separately assembles the sections of a card payment slip from a PrintInfo.
 */
package com.youzan.cashier.support.utils;

import android.text.TextUtils;

import com.youzan.cashier.support.core.Format;
import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.model.ColumnItem;
import com.youzan.cashier.support.model.DivideItem;
import com.youzan.cashier.support.model.PrintInfoList;
import com.youzan.cashier.support.model.PrinterHelper;
import com.youzan.cashier.support.model.QrCodeItem;
import com.youzan.cashier.support.model.RowItem;
import com.youzan.pay.channel_sdk.bean.PrintInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * des: 打印工具类
 */

public class PrintUtil {

    /**
     * 计算列宽所占的比例
     */
    public static double calcColumnRatio(int totalWeight, ColumnItem columnItem) {
        // Returns the column's share of the row weight, rounded half-up to two decimals; a column
        // with no format or a non-positive width counts as weight 1. Example: totalWeight 4 and
        // width 3 give 0.75, an unsized column gives 0.25. A totalWeight of 0 makes
        // BigDecimal.divide throw ArithmeticException.
        double columnRatio;
        if (columnItem.getFormat() != null && columnItem.getFormat().getWidth() > 0) {
            BigDecimal weight = new BigDecimal("1");
            weight = weight.multiply(new BigDecimal(String.valueOf(columnItem.getFormat().getWidth())));
            // Because of the two-place rounding the shares need not add up to exactly 1; three
            // equal columns each get 0.33.
            columnRatio = weight.divide(new BigDecimal(String.valueOf(totalWeight)), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } else {
            columnRatio = new BigDecimal("1").divide(new BigDecimal(String.valueOf(totalWeight)), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        return columnRatio;
    }

    /**
     * Finds the largest height by sorting the caller's list in place in descending order, so its
     * order changes; an empty list throws IndexOutOfBoundsException from get(0).
     */
    private static int maxModelHeight(List<ColumnModel> columnModels) {
        Collections.sort(columnModels, new Comparator<ColumnModel>() {
            @Override
            public int compare(ColumnModel o1, ColumnModel o2) {
                return o2.height - o1.height;
            }
        });
        return columnModels.get(0).height;
    }

    /**
     * Layout result of one column: height is the Y coordinate reached after its last line, text
     * the concatenated printer commands for it.
     */
    public static class ColumnModel {
        public int height;
        /**
         * 当前高度的列内容
         */
        public String text;

        public ColumnModel(int height, String text) {
            this.height = height;
            this.text = text;
        }
    }

    /**
     * 检查列中所有的内容是否全为空
     *
     * @param columns 列中所有的内容
     * @return 全为空则返回false，否则只要存在一列不为空就返回true
     */
    private static boolean hasAnyText(List<ColumnItem> columns) {
        // A null or empty list yields false, which is what ends the recursion in
        // appendWrappedColumns.
        if (columns != null && columns.size() > 0) {
            for (ColumnItem column : columns) {
                if (!TextUtils.isEmpty(column.getText())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 返回列总共的width值
     *
     * @param rowItems 一行中的所有列
     */
    public static int totalWeight(List<ColumnItem> rowItems) {
        // A column with no format or width 0 counts as 1. Example: widths 2, 0 and a null format
        // sum to 2 + 1 + 1 = 4.
        int currentIndex = 0;
        for (ColumnItem columnItem : rowItems) {
            if (columnItem.getFormat() == null || columnItem.getFormat().getWidth() == 0) {
                currentIndex++;
            } else {
                currentIndex += columnItem.getFormat().getWidth();
            }
        }

        return currentIndex;
    }

    /**
     * 计算列宽: 每一列的宽度是多少, 有格式时减去偏移长度left
     *
     * @param columnFormat ColumnFormat
     * @return width
     */
    public static int calcColumnWidth(ColumnItem.ColumnFormat columnFormat, double columnRatio, IPrinter.PagerType pageType) {
        double columnWidth;   //列宽

        // Page units are getTextLength() * 2, scaled by the ratio, minus the format's left offset,
        // then floored. Example: text length 16, ratio 0.5 and left 2 give 32 * 0.5 - 2 = 14.
        if (columnFormat == null) {
            columnWidth = Math.floor(pageType.getTextLength() * 2 * columnRatio);
        } else {
            columnWidth = Math.floor(pageType.getTextLength() * 2 * columnRatio - columnFormat.getLeft());
        }

        return (int) columnWidth;
    }

    /**
     * 多列制表组装
     *
     * @param columnItems ColumnItem
     * @param pagerType   IPrinter.PagerType
     * @return 处理排版后的列表数据
     */
    public static String buildPrintText(List<ColumnItem> columnItems, IPrinter.PagerType pagerType) {
        // Empty input returns an empty string without touching the TSPLHelper offsets.
        if (columnItems == null || columnItems.size() == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        int totalWeight = totalWeight(columnItems);
        // startX begins at the shared label X offset and moves right after each column.
        int startX = TSPLHelper.getLabelOffsetX();
        List<ColumnModel> columnModels = new ArrayList<>();

        for (int i = 0; i < columnItems.size(); i++) {
            // Every column restarts at the same label Y offset, so all columns of one row share a
            // top edge.
            int startY = TSPLHelper.getLabelOffsetY();
            double columnRatio = calcColumnRatio(totalWeight, columnItems.get(i));
            int columnWidth = calcColumnWidth(columnItems.get(i).getFormat(), columnRatio, pagerType);

            int next = columnWidth + columnItems.get(i).getFormat().getLeft();

            ColumnModel columnModel = buildColumnModel(columnItems.get(i), columnWidth, startX, startY);
            startX = startX + PrinterHelper.toDots(next);
            sb.append(columnModel.text);
            columnModels.add(columnModel);
        }

        // Storing the largest end Y makes the next row start below every column of this one; the
        // call also reorders columnModels.
        TSPLHelper.setLabelOffsetY(maxModelHeight(columnModels));

        return sb.toString();
    }

    /**
     * 组装一列的内容
     *
     * @param columnItem ColumnItem
     * @param columnWidth 计算截取的宽度
     * @param startX      X坐标起点
     * @param startY      Y坐标起点
     */
    public static ColumnModel buildColumnModel(ColumnItem columnItem, int columnWidth, int startX, int startY) {
        String[] texts = null;
        List<String> columnTexts = new ArrayList<>();
        StringBuilder currentColumn = new StringBuilder();

        // Span 1 is text split into lines at each newline, and an empty text leaves texts null, so
        // the column prints nothing and keeps height startY. Span 2 is a QR code whose whole text
        // is one item. Any other span also yields no output.
        if (columnItem.getFormat().getSpan() == 1) {
            if (!TextUtils.isEmpty(columnItem.getText())) {
                if (columnItem.getText().contains("\n")) {
                    texts = columnItem.getText().split("\n");
                } else {
                    texts = new String[]{columnItem.getText()};
                }
            }
        } else if (columnItem.getFormat().getSpan() == 2) {
            texts = new String[]{columnItem.getText()};
        }

        int dispWidth;

        // dispWidth is the column width passed through PrinterHelper.scaleWidth with the format's
        // align value; splitByWidth then wraps or ellipsizes each line into columnTexts.
        for (int i = 0; texts != null && i < texts.length; i++) {
            //指定列的宽度
            dispWidth = PrinterHelper.scaleWidth(columnWidth, columnItem.getFormat().getAlign(), true);
            //根据不同的显示内容输出列表
            splitByWidth(columnTexts, texts[i], dispWidth, columnItem.getFormat());
        }

        //根据列表构建文字/二维码内容
        for (String text : columnTexts) {
            // For each text line, the offset is worked out from the line's measured width and the
            // column span (left + columnWidth). startY grows by the font height, so wrapped lines
            // stack downward.
            if (columnItem.getFormat().getSpan() == 1) {
                //文字
                //计算列的偏移量
                int offset = PrinterHelper.getColumnOffset(columnItem, PrinterHelper.getTextWidth(text, columnItem.getFormat().getAlign(), false),
                        columnItem.getFormat().getLeft() + columnWidth);
                // Each wrapped line's offset is applied to the column's own startX.
                int lineX = startX + PrinterHelper.toDots(offset);
                int height = PrinterHelper.getFontWidth(columnItem.getFormat().getAlign());
                currentColumn.append(TSPLHelper.textCommand(lineX, startY, columnItem.getFormat().getAlign(), columnItem.getFormat().getAlign(), text));
                startY = startY + height;
            } else if (columnItem.getFormat().getSpan() == 2) {
                //二维码
                int offset = PrinterHelper.getColumnOffset(columnItem, PrinterHelper.toCharUnits(PrinterHelper.getSpacingForMode(columnItem.getFormat().getScale())),
                        columnItem.getFormat().getLeft() + columnWidth);
                // For a QR code the offset is added to startX itself, and startY advances by the
                // spacing for the format's scale.
                startX = startX + PrinterHelper.toDots(offset);
                currentColumn.append(TSPLHelper.qrCodeCommand(text, columnItem.getFormat().getScale(), QrCodeItem.ErrorLevel.M, startX, startY));
                startY = startY + PrinterHelper.getSpacingForMode(columnItem.getFormat().getScale());
            }
        }

        // The returned height is the Y after the last line; buildPrintText compares it across
        // columns.
        return new ColumnModel(startY, currentColumn.toString());
    }

    /**
     * 截取字符串
     *
     * @param ret          输出的内容
     * @param text         待排版的内容
     * @param displayWidth 显示宽度
     *                     (中文宽度2,英文宽度1)
     */
    public static void splitByWidth(List<String> ret, String text, int displayWidth, ColumnItem.ColumnFormat format) {
        // Span 1 text that fits is kept whole. Otherwise, right 0 cuts it at the widest fitting
        // prefix and recurses on the rest, right 3 keeps one ellipsized line, and any other right
        // value adds nothing. Span 2 text is always kept whole.
        if (format.getSpan() == 1) {
            if (StringUtil.displayWidth(text) <= displayWidth) {
                ret.add(text);
            } else {
                int space = format.getRight();
                if (space == 0) {    //截断后换行
                    // Example: width 4 and "ab中文x" first give "ab中" (1 + 1 + 2 = 4); the recursion
                    // then keeps "文x" whole because its width is 3.
                    int charIndex = StringUtil.charIndexForWidth(displayWidth, text);
                    ret.add(text.substring(0, charIndex));
                    splitByWidth(ret, text.substring(charIndex, text.length()), displayWidth, format);
                } else if (space == 3) {    //截断并显示省略号
                    ret.add(StringUtil.ellipsize(text, displayWidth, format.getAlign()));
                }
            }
        } else if (format.getSpan() == 2) {
            ret.add(text);
        }
    }

    /**
     * 多列制表: 按列宽补齐或截断换行
     *
     * @param columnItems ColumnItem
     * @param sb          StringBuilder
     * @param pagerType   IPrinter.PagerType
     * @param wordMode    1为普通字体, 其他为放大缩小字体
     */
    public static void appendWrappedColumns(List<ColumnItem> columnItems, StringBuilder sb, IPrinter.PagerType pagerType, int wordMode) {
        // Null or empty input appends nothing.
        if (columnItems == null || columnItems.size() == 0) {
            return;
        }

        // overflowLine is set when wordMode is not 1; that path prints the single column's text
        // unpadded and never wraps.
        boolean overflowLine = false;
        List<ColumnItem> lineColumns = new ArrayList<>();       //当前行的text内容
        // Holds one entry per column, empty where nothing is left over, so carried text keeps its
        // column position on the next line.
        List<ColumnItem> nextColumns = new ArrayList<>();       //超出显示限制时额外的换行字符
        int totalWeight = totalWeight(columnItems);       //列表总宽度长度

        //构建已排版的显示内容
        for (int i = 0; i < columnItems.size(); i++) {

            ColumnItem columnItem = columnItems.get(i);
            // Measured in half-width units; a null text counts as 0.
            int visibleCharCount = StringUtil.displayWidth(columnItem.getText());
            double columnRatio = calcColumnRatio(totalWeight, columnItem);
            int columnWidth = calcColumnWidth(columnItem.getFormat(), columnRatio, pagerType);

            String columnStr;

            if (wordMode == 1) {
                String nextStr = "";
                //指定列的宽度,对不足的部分补空格
                if (visibleCharCount <= columnWidth) {
                    // The text fits, so it is padded up to columnWidth following the format's
                    // space value.
                    columnStr = padText(columnItem.getFormat(), columnItem.getText(), columnWidth - visibleCharCount);
                } else if (columnItem.getFormat() != null && columnItem.getFormat().getRight() != 0) {
                    //截取但显示省略号
                    String tmp = StringUtil.ellipsize(columnItem.getText(), columnWidth, 1);
                    // Ellipsis path, taken when the format is non-null and right is nonzero;
                    // ellipsize is called with scale type 1, and whatever width is left after the
                    // cut is padded.
                    columnStr = padText(columnItem.getFormat(), tmp, remainingWidth(tmp, columnWidth));
                } else {
                    //超出当前指定列的宽度,进行截断显示
                    String tmp = columnItem.getText().substring(0, StringUtil.charIndexForWidth(columnWidth, columnItem.getText()));
                    // Cut path: keep the widest prefix that fits, pad the shortfall and carry the
                    // rest to nextStr. Example: columnWidth 5 and "商品名称A" keep "商品" (width 4), add
                    // 1 space and carry "名称A".
                    columnStr = padText(columnItem.getFormat(), tmp, remainingWidth(tmp, columnWidth));
                    nextStr = columnItem.getText().substring(StringUtil.charIndexForWidth(columnWidth, columnItems.get(i).getText()),
                            columnItems.get(i).getText().length());
                }
                // Added for every column, so nextColumns matches columnItems in size and formats.
                nextColumns.add(new ColumnItem(nextStr, columnItem.getFormat()));   //剩余内容换行打印
            } else {
                //变大变宽时单列不能换行
                if (columnItems.size() > 1) {
                    // Enlarged or shrunk fonts allow a single column only; the check runs at the
                    // first column, so nothing is appended before the exception.
                    throw new IllegalArgumentException("不支持多列字体放大缩小");
                }
                columnStr = columnItem.getText();
                overflowLine = true;
            }
            lineColumns.add(new ColumnItem(columnStr, columnItem.getFormat()));

        }

        if (overflowLine) {
            if (lineColumns.size() > 0) {
                sb.append(lineColumns.get(0).getText()).append("\n");
            }
        } else {
            //添加换行表

            appendColumnsLine(lineColumns, pagerType, sb, wordMode);

            // Each pass prints one physical line, and recursion continues until every carried
            // remainder is empty.
            if (hasAnyText(nextColumns)) {
                appendWrappedColumns(nextColumns, sb, pagerType, wordMode);
            }
        }
    }

    /**
     * This can be positive when a two-unit character did not fit, e.g. 5 - width("商品") = 1.
     */
    private static int remainingWidth(String text, int displayWidth) {
        //重新计算当前的截取后剩余的宽度
        return displayWidth - StringUtil.displayWidth(text);
    }

    /**
     * 字符不足时补充空格
     */
    private static String padText(ColumnItem.ColumnFormat format, String text, int remainingWidth) {
        // Space 0 pads on the right, 1 centres the text with any odd extra space on the right, and
        // 2 pads on the left. Any other space value returns an empty string, and a null format
        // pads on the right. Example: centring with 5 to fill puts 2 spaces before and 3 after. A
        // negative remainingWidth adds no spaces.
        StringBuilder sb = new StringBuilder();
        if (format != null) {
            switch (format.getSpace()) {
                case 0:
                    //左边
                    sb.append(text).append(StringUtil.repeatSpaces(remainingWidth));
                    break;

                case 1:
                    //居中
                    int repeatSpaces = remainingWidth / 2;
                    if (remainingWidth % 2 == 0) {
                        sb.append(StringUtil.repeatSpaces(repeatSpaces)).append(text).append(StringUtil.repeatSpaces(repeatSpaces));
                    } else {
                        sb.append(StringUtil.repeatSpaces(repeatSpaces)).append(text).append(StringUtil.repeatSpaces(repeatSpaces + 1));
                    }
                    break;

                case 2:
                    //右边
                    sb.append(StringUtil.repeatSpaces(remainingWidth)).append(text);
                    break;
            }
        } else {
            sb.append(text).append(StringUtil.repeatSpaces(remainingWidth));
        }

        return sb.toString();
    }

    private static void appendColumnsLine(List<ColumnItem> lineColumns, IPrinter.PagerType pagerType, StringBuilder sb, int wordMode) {
        // Sums the display widths of the non-empty texts on the line.
        int noPaddingTotalWidth = 0;

        //检查根据列宽补充字符后是否超出纸张允许打印宽度
        for (int i = 0; i < lineColumns.size(); i++) {
            if (!TextUtils.isEmpty(lineColumns.get(i).getText())) {
                noPaddingTotalWidth += StringUtil.displayWidth(lineColumns.get(i).getText());
            }
        }

        // The gap is spread over the columns only when the line is narrower than the page; wider
        // lines print unchanged.
        if (pagerType.getTextLength() * 2 > noPaddingTotalWidth) {
            //当前列表宽度小于纸张允许打印的最大宽度,再次进行平均分配
            int differ = pagerType.getTextLength() * 2 - noPaddingTotalWidth;
            // lineColumns is never empty here, because appendWrappedColumns returns early on empty
            // input.
            int padPerColumns = differ / lineColumns.size();

            // leftSpace equals differ % size and is already below size, so containSpace equals
            // leftSpace; the first containSpace columns get one extra unit. Example: page 32,
            // texts 25, 3 columns give differ 7, 2 units each, and one more for the first column.
            int leftSpace = differ - lineColumns.size() * padPerColumns;    //剩余的可用空格宽度
            int containSpace = leftSpace % lineColumns.size();    //剩余的可分配的最小单位(宽度为1)

            //根据对齐方式以及需要填补的字符数,对内容重新赋值
            for (int i = 0; i < lineColumns.size(); i++) {
                String text = padText(lineColumns.get(i).getFormat(), lineColumns.get(i).getText(), padPerColumns);
                // setText changes the ColumnItem objects created in appendWrappedColumns, not the
                // caller's items.
                lineColumns.get(i).setText(text);
            }

            //分配剩余的可分配空间
            for (int i = 0; i < containSpace; i++) {
                String text = padText(lineColumns.get(i).getFormat(), lineColumns.get(i).getText(), 1);
                lineColumns.get(i).setText(text);
            }
        }

        //平均之后重新组装不同列的内容
        for (int i = 0; i < lineColumns.size(); i++) {
            sb.append(lineColumns.get(i).getText());
            // One newline follows the last column, so each call writes exactly one line.
            if (i == lineColumns.size() - 1) {
                sb.append("\n");
            }
        }
    }

    /**
     * 组装POS签购单需要打印的信息
     *
     * @param printInfo 交易信息
     */
    public static List<PrintInfoList> buildReceiptLists(PrintInfo printInfo, boolean isCardholderCopy) {
        // Sections are added in print order, each with its own Format: title, copy label,
        // transaction details, remark and signature block.
        List<PrintInfoList> printInfoLists = new ArrayList<>();

        PrintInfoList titleList = new PrintInfoList();
        titleList.format = new Format().setFontSize(3).setAlignment(1);
        titleList.items = new ArrayList<>();

        //标题
        titleList.items.add(new RowItem().addColumn(new ColumnItem("POS签购单", null)));

        printInfoLists.add(titleList);

        PrintInfoList copyTypeList = new PrintInfoList();
        copyTypeList.format = new Format().setFontSize(1).setAlignment(2);
        copyTypeList.items = new ArrayList<>();

        //根据是否是持卡人联打印不同的存根类型
        String copyType = isCardholderCopy ? "持卡人存根" : "商户存根";
        // isCardholderCopy picks which stub label is printed under the title.
        copyTypeList.items.add(new RowItem().addColumn(new ColumnItem(copyType, null)));
        copyTypeList.items.add(new DivideItem(" "));

        printInfoLists.add(copyTypeList);

        PrintInfoList transInfoList = new PrintInfoList();
        transInfoList.format = new Format().setFontSize(0).setAlignment(0);
        transInfoList.items = new ArrayList<>();

        //商户名称
        transInfoList.items.add(new RowItem().addColumn(new ColumnItem("商户名称(MERCHANT NAME)：" + printInfo.getMerName(), null)));

        String merId = printInfo.getMerId();
        String termId = printInfo.getTermId();
        //商户编号
        transInfoList.items.add(new RowItem().addColumn(new ColumnItem("商户编号(MERCHANT NO)：" + merId, null)));
        //终端编号
        transInfoList.items.add(new RowItem().addColumn(new ColumnItem("终端编号(TERMINAL NO)：" + termId, null)));
        transInfoList.items.add(new DivideItem(" "));

        //交易卡号
        if (printInfo.getCardNum() != null) {
            String cardType = "";
            // A re-print (isLastQuery) marks the card number with "/X" whatever the card type;
            // otherwise swipe, contact IC and contactless IC give "/S", "/I" and "/C".
            if (printInfo.isLastQuery()) {
                cardType = "  /X";
            } else if (printInfo.getCardType() != null) {
                // Without a card type no card-entry marker is added.
                switch (printInfo.getCardType()) {
                    case swipe:
                        //磁条卡
                        cardType = "  /S";
                        break;
                    case contactIC:
                        //ic卡
                        cardType = "  /I";
                        break;
                    case contactlessIC:
                        //非接触式ic卡
                        cardType = "  /C";
                        break;
                }
            }
            transInfoList.items.add(new RowItem().addColumn(new ColumnItem("卡号(CARD NUMBER)：" + printInfo.getCardNum() + cardType, null)));
        }
        // The acquiring bank line is printed only when the issuing bank is present.
        if (printInfo.getIssuingBank() != null) {
            //发卡行
            transInfoList.items.add(new RowItem().addColumn(new ColumnItem("发卡行(ISS NO)：" + printInfo.getIssuingBank(), null)));
            //收单行号
            transInfoList.items.add(new RowItem().addColumn(new ColumnItem("收单行号(ACQ NO)：" + printInfo.getQuiringBank(), null)));
        }

        //交易类型
        transInfoList.items.add(new RowItem().addColumn(new ColumnItem("交易类型(TRANS TYPE)：" + printInfo.getTransType(), null)));
        //批次号
        transInfoList.items.add(new RowItem().addColumn(new ColumnItem("批次号(BATCH NO)：" + printInfo.getBatchNo(), null)));
        //凭证号
        transInfoList.items.add(new RowItem().addColumn(new ColumnItem("凭证号(VOUCHER NO)：" + printInfo.getVoucher(), null)));
        //授权码
        if (printInfo.getAuthcode() != null) {
            transInfoList.items.add(new RowItem().addColumn(new ColumnItem("授权码(AUTH NO)：" + printInfo.getAuthcode(), null)));
        }
        transInfoList.items.add(new DivideItem(" "));

        //交易日期
        transInfoList.items.add(new RowItem().addColumn(new ColumnItem("日期/时间(DATE/TIME)：" + printInfo.getTranTime(), null)));
        if (printInfo.getReference() != null) {
            //检索参考号
            transInfoList.items.add(new RowItem().addColumn(new ColumnItem("检索参考号(REFER NO)：" + printInfo.getReference(), null)));
            // The expiry date is printed only when the reference number is present too.
            if (printInfo.getExpireDate() != null) {
                //有效期
                transInfoList.items.add(new RowItem().addColumn(new ColumnItem("有效期(EXP DATE)：" + printInfo.getExpireDate(), null)));
            }
        }
        // Each amount line appears only when its value is non-null.
        if (printInfo.getMoney() != null) {
            //交易金额
            transInfoList.items.add(new RowItem().addColumn(new ColumnItem("交易金额(AMOUNT)：RMB " + printInfo.getMoney(), null)));
        }
        if (printInfo.getVoidAmount() != null) {
            //退款金额
            transInfoList.items.add(new RowItem().addColumn(new ColumnItem("退款金额(VOID AMOUNT)：RMB " + printInfo.getVoidAmount(), null)));
        }
        if (printInfo.getTotalAmount() != null) {
            //总金额
            transInfoList.items.add(new RowItem().addColumn(new ColumnItem("总金额(TOTAL AMOUNT)：RMB " + printInfo.getTotalAmount(), null)));
        }

        if (printInfo.getPreMerOrderNum() != null) {
            //原订单号
            transInfoList.items.add(new RowItem().addColumn(new ColumnItem("原订单号(PREMERORDER NO)：" + printInfo.getPreMerOrderNum(), null)));
        }
        // 卡类型
        if (printInfo.getCardType() != null) {
            switch (printInfo.getCardType()) {
                case swipe:
                    //磁条卡
                    break;
                // contactIC has no break, so both IC card types print the chip data lines, and
                // only when the transaction type is the sale type; swipe cards print none.
                case contactIC:
                    //ic卡
                case contactlessIC:
                    //非接触式ic卡
                    if (printInfo.getTransType().equals("消费(SALE)")) {
                        //ARQC
                        transInfoList.items.add(new RowItem().addColumn(new ColumnItem("ARQC：" + printInfo.getArqcData(), null)));
                        //AID
                        transInfoList.items.add(new RowItem().addColumn(new ColumnItem("AID：" + printInfo.getAidData(), null)));
                        //TVR
                        transInfoList.items.add(new RowItem().addColumn(new ColumnItem("TVR：" + printInfo.getTvrData(), null)));
                        //TSI
                        transInfoList.items.add(new RowItem().addColumn(new ColumnItem("TSI：" + printInfo.getTsiData(), null)));
                        //ATC
                        transInfoList.items.add(new RowItem().addColumn(new ColumnItem("ATC：" + printInfo.getAtcData(), null)));
                        //PANSN
                        transInfoList.items.add(new RowItem().addColumn(new ColumnItem("PAN SN：" + printInfo.getPanSn(), null)));
                    }

                    break;
            }
        }
        printInfoLists.add(transInfoList);

        PrintInfoList cmtInfoList = new PrintInfoList();
        cmtInfoList.format = new Format().setFontSize(1).setAlignment(0);
        cmtInfoList.items = new ArrayList<>();
        // A row is always added under the remark label; it carries the re-print text only for a
        // re-print and is empty otherwise.
        String cmtInfo = printInfo.isLastQuery() ? "重打印交易凭条" : "";
        //备注
        cmtInfoList.items.add(new RowItem().addColumn(new ColumnItem("备注(REFERENCE)：", null)));
        cmtInfoList.items.add(new RowItem().addColumn(new ColumnItem(cmtInfo, null)));

        printInfoLists.add(cmtInfoList);

        PrintInfoList signInfoList = new PrintInfoList();
        signInfoList.format = new Format().setFontSize(0).setAlignment(0);
        signInfoList.items = new ArrayList<>();
        signInfoList.items.add(new DivideItem(" "));

        //操作员号
        signInfoList.items.add(new RowItem().addColumn(new ColumnItem("操作员号：" + printInfo.getTellerNum(), null)));
        if (printInfo.getPreVoucher() != null) {
            //原凭证号
            signInfoList.items.add(new RowItem().addColumn(new ColumnItem("原凭证号(PREVOUCHER)：" + printInfo.getPreVoucher(), null)));
        }
        signInfoList.items.add(new DivideItem(" "));
        //持卡人签名
        signInfoList.items.add(new RowItem().addColumn(new ColumnItem("持卡人签名：", null)));
        // Three blank divider rows separate the signature label from the "-" divider.
        signInfoList.items.add(new DivideItem(" "));
        signInfoList.items.add(new DivideItem(" "));
        signInfoList.items.add(new DivideItem(" "));
        signInfoList.items.add(new DivideItem("-"));

        signInfoList.items.add(new RowItem().addColumn(new ColumnItem("本人确认以上交易，同意记入本卡账户", null)));
        signInfoList.items.add(new DivideItem(" "));
        signInfoList.items.add(new DivideItem(" "));
        signInfoList.items.add(new DivideItem(" "));
        signInfoList.items.add(new DivideItem(" "));

        printInfoLists.add(signInfoList);

        return printInfoLists;
    }
}
