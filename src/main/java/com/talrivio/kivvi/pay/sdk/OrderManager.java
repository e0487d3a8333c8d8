/*
 * Reads payment order records from the content provider at OrderBean.CONTENT_URI and maps each row
 * into an OrderBean. The constructor keeps the context's ContentResolver. findByReferenceNo calls
 * the private queryOrders with an equality match on the referenceNo column and returns the first
 * row or null. queryOrders picks one of three query shapes from its key and value, then copies the
 * projected columns into new beans.
 */
package com.talrivio.kivvi.pay.sdk;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class OrderManager {
    private ContentResolver resolver = null;

    public OrderManager(Context context) {
        resolver = context.getContentResolver();
    }

    public OrderBean findByReferenceNo(String referenceNo) {
        ArrayList<OrderBean> list = queryOrders("referenceNo", referenceNo);
        // With several matches, the first row in provider order wins, because this query passes no
        // sort order.
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Queries the order provider.
     *
     * @param key column matched against value; if null, value is used as a row limit
     * @param value value to match, or the row limit when key is null; if both are null, all orders are returned
     * @return the matching orders
     */
    private ArrayList<OrderBean> queryOrders(String key, String value) {
        ArrayList<OrderBean> orderList = new ArrayList<>();

        // Every name here must exist in the provider, because the loop below uses
        // getColumnIndexOrThrow and throws IllegalArgumentException for any missing column.
        String[] projection = new String[] {
                "tradeType",
                "tradeDate",
                "tradeTime",
                "settlementDate",
                "amount",
                "cardNo",
                "validityDate",
                "traceNo",
                "batchNo",
                "referenceNo",
                "authorizationNo",
                "operatorNo",
                "merchantName",
                "merchantNo",
                "TerminalNo",
                "issuerBankNo",
                "acqBankNo",
                "voidState",
                "tradeChannel",
                "cardType"
        };

        // With both key and value null, all rows come back newest _id first. Any non-null key
        // gives a "key=?" selection with value bound as its argument, so a null value is bound as
        // the string "null".
        Cursor cursor = null;
        // With key null and value set, value is appended to the sort clause as a row limit. For
        // example, value "5" gives "_id desc LIMIT 5", the five rows with the highest _id.
        if (key == null && value != null) {
            /* query latest rows, limited by value */
            cursor = resolver.query(OrderBean.CONTENT_URI, projection,
                    null,
                    null,
                    "_id desc " + "LIMIT " + "" + value);
        } else if (key == null && value == null) {
            /* query all */
            cursor = resolver.query(OrderBean.CONTENT_URI, projection,
                    null,
                    null,
                    "_id desc ");
        } else {
            /* query condition = */
            cursor = resolver.query(OrderBean.CONTENT_URI, projection,
                    key + "" + "=?",
                    new String[] { "" + value },
                    null);
        }

        // A null cursor, as ContentResolver returns when no provider answers the URI, yields an
        // empty list.
        if (cursor == null) {
            return orderList;
        }

        // _id is not in the projection, so each bean keeps id 0.
        while (cursor.moveToNext()) {

            OrderBean order = new OrderBean();
            order.tradeType = cursor.getString(cursor.getColumnIndexOrThrow("tradeType"));
            order.tradeDate = cursor.getString(cursor.getColumnIndexOrThrow("tradeDate"));
            order.tradeTime = cursor.getString(cursor.getColumnIndexOrThrow("tradeTime"));
            order.settlementDate = cursor.getString(cursor.getColumnIndexOrThrow("settlementDate"));
            order.amount = cursor.getString(cursor.getColumnIndexOrThrow("amount"));
            order.cardNo = cursor.getString(cursor.getColumnIndexOrThrow("cardNo"));
            order.validityDate = cursor.getString(cursor.getColumnIndexOrThrow("validityDate"));
            order.traceNo = cursor.getString(cursor.getColumnIndexOrThrow("traceNo"));
            order.batchNo = cursor.getString(cursor.getColumnIndexOrThrow("batchNo"));
            order.referenceNo = cursor.getString(cursor.getColumnIndexOrThrow("referenceNo"));
            order.authorizationNo = cursor.getString(cursor.getColumnIndexOrThrow("authorizationNo"));
            order.operatorNo = cursor.getString(cursor.getColumnIndexOrThrow("operatorNo"));
            order.merchantName = cursor.getString(cursor.getColumnIndexOrThrow("merchantName"));
            order.merchantNo = cursor.getString(cursor.getColumnIndexOrThrow("merchantNo"));
            order.TerminalNo = cursor.getString(cursor.getColumnIndexOrThrow("TerminalNo"));
            order.issuerBankNo = cursor.getString(cursor.getColumnIndexOrThrow("issuerBankNo"));
            order.acqBankNo = cursor.getString(cursor.getColumnIndexOrThrow("acqBankNo"));
            // These three columns are read as ints, and all the others as strings.
            order.voidState = cursor.getInt(cursor.getColumnIndexOrThrow("voidState"));
            order.tradeChannel = cursor.getInt(cursor.getColumnIndexOrThrow("tradeChannel"));
            order.cardType = cursor.getInt(cursor.getColumnIndexOrThrow("cardType"));

            orderList.add(order);
        }

        cursor.close();
        return orderList;
    }
}
