/*
 * Represents one printed row of ColumnItems kept in insertion order. toBytes lays the columns out
 * with PrintUtil for the paper width and encodes the result as GB2312.
 */
package com.youzan.cashier.support.model;

import android.util.Log;

import com.youzan.cashier.support.core.Format;
import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.utils.PrintUtil;

import java.util.ArrayList;
import java.util.List;

public class RowItem implements IPrintItem {
    protected List<ColumnItem> columns = new ArrayList<ColumnItem>();

    public RowItem() {
    }

    @Override
    public byte[] toBytes(IPrinter.PagerType pagerType, Class<? extends IPrinter> printerClass, Format format, IPrinter.Protocol protocol) {
        StringBuilder builder = new StringBuilder();
        try {
            // TSPL output depends only on the columns and paper type. A null protocol throws here,
            // is caught below, and yields empty bytes.
            if (protocol.equals(IPrinter.Protocol.TSPL)) {
                String content = PrintUtil.buildPrintText(columns, pagerType);
                Log.i("RowItem", "content is " + content);
                return content.getBytes("GB2312");
            }

            // A null format means mode 1; otherwise the font size is passed as is, including 0.
            int mode = format == null ? 1 : format.getFontSize();

            PrintUtil.appendWrappedColumns(columns, builder, pagerType, mode);

            return builder.toString().getBytes("GB2312");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure returns an empty array, not null.
        return new byte[0];
    }

    public RowItem addColumn(ColumnItem item) {
        columns.add(item);
        return this;
    }
}
