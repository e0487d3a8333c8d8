/*
 * Callback a ListDropMenuView row runs when that row is clicked.
 */
package com.youzan.mobile.zui.dropmenu;

public interface DropMenuItemClickListener {

    /**
     *菜单项内的点击实现
     *会被调用在{@link ListDropMenuView#dismiss()}之后
     */
    void onItemClick();
}
