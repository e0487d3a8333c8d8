/*
 * Keeps one choice in a ZuiCheckGroupView: when checkItem becomes checked, every other item in
 * group is unchecked and then the group's listener, if set, gets checkItem.
 */
package com.youzan.mobile.zui.check;

import com.youzan.mobile.zui.item.ItemCheckView;

class ItemCheckedChangedListener implements
        ItemCheckView.onCheckedChangedListener {

    ItemCheckView checkItem;
    ZuiCheckGroupView group;

    @Override
    public void onCheckedChanged(boolean checked) {
        if (checked) {
            group.uncheckOthers(checkItem);
            if (group.listener != null) {
                group.listener.onCheckedItemChanged(checkItem);
            }
        }
    }
}
