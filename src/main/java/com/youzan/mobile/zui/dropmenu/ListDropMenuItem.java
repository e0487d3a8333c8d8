/*
 * Data for one ListDropMenuView row: the text shown and the callback run on click.
 */
package com.youzan.mobile.zui.dropmenu;

public class ListDropMenuItem {

    public String title;
    public DropMenuItemClickListener clickListener;
}
