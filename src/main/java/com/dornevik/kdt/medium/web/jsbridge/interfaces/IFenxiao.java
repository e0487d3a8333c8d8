/*
 * Two hooks: one takes a type and value pair, the other takes search text.
 */
package com.dornevik.kdt.medium.web.jsbridge.interfaces;

public interface IFenxiao {
    public void doClick(final String type, final String value);

    public void setSearchText(final String searchText);
}
