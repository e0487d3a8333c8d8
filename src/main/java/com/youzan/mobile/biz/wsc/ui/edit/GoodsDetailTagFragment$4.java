/*
 * Passes the text typed into the tag edit dialog to the fragment's addTag when the dialog's button
 * is clicked.
 */
package com.youzan.mobile.biz.wsc.ui.edit;

import com.youzan.mobile.biz.wsc.utils.DialogUtils;

class GoodsDetailTagFragment$4 implements DialogUtils.OnClickListener {

  GoodsTagEditDialog dialog;
  GoodsDetailTagFragment fragment;

  @Override
  public void onClick2() {
    fragment.addTag(dialog.getInputText());
  }
}
