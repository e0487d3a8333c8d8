/*
 * Stores three quick-edit flags in the default preferences under fixed keys. The add-to-item
 * checkbox reads false until set. The first-use flag reads true until markFirstUseDone runs. The
 * version-guide flag can only be written here, never read.
 */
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
            return PrefUtils.getDefault().getBoolean("ITEM_MINI_FIRST_USE_MINI_EDIT_SET", true)
        }

        fun markFirstUseDone() {
            PrefUtils.getDefault().putValue("ITEM_MINI_FIRST_USE_MINI_EDIT_SET", false)
        }

        /** The quick-publish version guide has been read ("got it" pressed). */
        fun markVersionGuideRead() {
            PrefUtils.getDefault().putValue("ITEM_MINI_VERSION_GUIDE_READ_SET", true)
        }
    }
}
