package com.youzan.mobile.biz.common.util

import com.dornevik.kdt.medium.utils.PrefUtils

class ItemMiniEditSettingUtils {


    companion object {

        fun isAddToItemChecked(): Boolean {
            return PrefUtils.getDefault().getBoolean("ITEM_MINI_ADD_TO_ITEM_CHECK_SET", false)
        }

        fun setAddToItemChecked(checked: Boolean) {
            PrefUtils.getDefault().putValue("ITEM_MINI_ADD_TO_ITEM_CHECK_SET", checked)
        }

        fun isFirstUseMiniEdit(): Boolean {
            // Defaults to true, so the first run counts as first use until markFirstUseDone writes
            // false.
            return PrefUtils.getDefault().getBoolean("ITEM_MINI_FIRST_USE_MINI_EDIT_SET", true)
        }

        fun markFirstUseDone() {
            PrefUtils.getDefault().putValue("ITEM_MINI_FIRST_USE_MINI_EDIT_SET", false)
        }
    }
}
