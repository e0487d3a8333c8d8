/*
 * Holds a page of chat entries alongside a total count.
 */
package com.dornevik.kdt.business.customer.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class ChatListModel {
    public int total;
    public List<ChatEntryModel> data;
}
