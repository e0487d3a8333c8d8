/*
 * Holds one order's print job as Gson reads it: the order number, the rows of content items, and
 * the style under the printerInfoDTO key. getPrintContent turns the rows into one list of items
 * per row for printing.
 */
package com.dornevik.kdt.business.print.service.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.print.service.entity.BtContentItem;
import com.dornevik.kdt.business.print.service.entity.BtContentRow;

import java.util.ArrayList;
import java.util.List;

@Keep
public class LocalPrintContentItem {

    @SerializedName("orderNo")
    public String orderNo;

    @SerializedName("rows")
    public List<BtContentRow> rows;

    @SerializedName("printerInfoDTO")
    public LocalPrinterResponse.PrintStyle printStyle;

    public String getOriderNo() {
        return orderNo;
    }

    /**
     * Builds fresh lists and skips rows whose contentItems is null. For example, rows with items
     * [a,b], null and [] give [[a,b], []], and null rows give an empty list.
     */
    public List<List<BtContentItem>> getPrintContent() {
        final List<List<BtContentItem>> printContent = new ArrayList<>();
        if (rows != null) {
            for (BtContentRow btContentRow : rows) {
                if (btContentRow.contentItems != null) {
                    List<BtContentItem> row = new ArrayList<>();
                    for (BtContentItem btContent : btContentRow.contentItems) {
                        row.add(btContent);
                    }
                    printContent.add(row);
                }
            }
        }
        return printContent;
    }

}
