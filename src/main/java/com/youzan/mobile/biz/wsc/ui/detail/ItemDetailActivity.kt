/*
 * Declares an empty class with no superclass, members or behavior.
 */
package com.youzan.mobile.biz.wsc.ui.detail

class ItemDetailActivity {

}
