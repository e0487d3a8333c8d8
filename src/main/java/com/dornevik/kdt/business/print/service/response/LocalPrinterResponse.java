/*
 * Models a print response whose body holds a print style under printerInfoDTO and content rows
 * under rows. getPrintContent turns those rows into per-row lists of content items, the same shape
 * that LocalPrintContentItem produces.
 */
package com.dornevik.kdt.business.print.service.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.print.service.entity.BtContentItem;
import com.dornevik.kdt.business.print.service.entity.BtContentRow;
import com.dornevik.kdt.business.print.service.entity.TicketStyleEntity;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

@Keep
public class LocalPrinterResponse extends BaseResponse {

    public Response response;

    @Keep
    public class Response {
        @SerializedName("printerInfoDTO")
        public PrintStyle printStyle;

        @SerializedName("rows")
        public List<BtContentRow> items;
    }

    @Keep
    public class PrintStyle {
        @SerializedName("printerTicketStyleDTO")
        public TicketStyleEntity styleEntity;

        public String paperWidth;
    }

    /**
     * Returns an empty list when the response or its rows are missing. Rows with null contentItems
     * are dropped, while empty ones stay as empty lists.
     */
    public List<List<BtContentItem>> getPrintContent() {
        final List<List<BtContentItem>> printContent = new ArrayList<>();
        if (response != null && response.items != null) {
            for (BtContentRow btContentRow : response.items) {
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
