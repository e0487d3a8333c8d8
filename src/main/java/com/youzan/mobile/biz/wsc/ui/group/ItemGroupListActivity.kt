/*
 * Declares an empty class with no members, supertype or behavior.
 */
package com.youzan.mobile.biz.wsc.ui.group

class ItemGroupListActivity
