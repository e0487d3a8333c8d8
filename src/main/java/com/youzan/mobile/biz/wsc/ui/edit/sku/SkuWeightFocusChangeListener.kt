/*
 * Normalizes a weight field when it loses focus. Leading and trailing characters at or below a
 * space are skipped. Text that is not empty is parsed as a float, multiplied by 1000 and truncated
 * to Long, and the field is replaced with the result of RetailOnlineGoodsUtils.formatWeight. The
 * field is held directly rather than through a Ref.
 */
package com.youzan.mobile.biz.wsc.ui.edit.sku

import com.youzan.mobile.biz.retail.ui.phone.online.utils.RetailOnlineGoodsUtils
import com.youzan.wantui.widget.input.TitleEditText

/**
 * 失去焦点监听
 */
internal class SkuWeightFocusChangeListener(val editText: TitleEditText) : android.view.View.OnFocusChangeListener {

    override fun onFocusChange(v: android.view.View?, hasFocus: Boolean) {
        if (!hasFocus) {
            //移除首尾空格
            var startPos = 0
            var endPos = (editText.getText().length) - 1
            var passBlank = false
            // For "  3 " the loop stops with startPos 2 and endPos 2. For all-blank text, startPos
            // ends one past endPos, which leaves an empty range.
            while (endPos >= startPos) {
                val isEndBlank = editText.getText()[if (!passBlank) startPos else endPos] <= ' '
                if (!passBlank) {
                    if (!isEndBlank) {
                        passBlank = true
                    } else {
                        startPos++
                    }
                } else {
                    if (isEndBlank) {
                        endPos--
                    } else {
                        break
                    }
                }
            }

            // Blank fields are left unchanged.
            if ("" != editText.getText().subSequence(startPos, endPos + 1).toString()) {
                if ("." == editText.getText()) {
                    editText.setText("")
                } else {
                    // The trim is done again on the same text, so these bounds match the first
                    // pass.
                    startPos = 0
                    endPos = (editText.getText().length) - 1
                    passBlank = false
                    while (endPos >= startPos) {
                        val isEndBlank = editText.getText()[if (!passBlank) startPos else endPos] <= ' '
                        if (!passBlank) {
                            if (!isEndBlank) {
                                passBlank = true
                            } else {
                                startPos++
                            }
                        } else {
                            if (isEndBlank) {
                                endPos--
                            } else {
                                break
                            }
                        }
                    }

                    // Parsed with toFloat, so the trimmed text must be a number. For example,
                    // "0.5" becomes 500 before it is formatted.
                    val f: Float = editText.getText().subSequence(startPos, endPos + 1).toString().toFloat()
                    editText.setText(RetailOnlineGoodsUtils.formatWeight((f * 1000).toLong()))
                }
            }
        }
    }
}
