/*
 * Hides the soft keyboard when the tag edit dialog closes, using the tag list's window token.
 */
package com.youzan.mobile.biz.wsc.ui.edit;

class GoodsDetailTagFragment$5 implements GoodsTagEditDialog.DialogDismiss {
  GoodsDetailTagFragment fragment;

  @Override
  public void onDismiss() {
    fragment.inputMethodManager.hideSoftInputFromWindow(fragment.tagListView.getWindowToken(),
      0);
  }
}
