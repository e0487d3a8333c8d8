/*
 * Tidies a weight field held in a Ref when the field loses focus. The text is trimmed of leading
 * and trailing characters at or below a space. If anything is left, it is parsed as a float,
 * multiplied by 1000 and truncated to Long, and the text of RetailOnlineGoodsUtils.formatWeight
 * replaces the field. Text that can't be parsed clears the field. Every access casts ref.element,
 * so it must hold a TitleEditText whenever focus changes.
 */
package com.youzan.mobile.biz.wsc.ui.edit.sku

import com.youzan.mobile.biz.retail.ui.phone.online.utils.RetailOnlineGoodsUtils
import com.youzan.wantui.widget.input.TitleEditText
import kotlin.jvm.internal.Ref

/**
 * 失去焦点监听
 */
internal class BatchWeightFocusChangeListener(val ref: Ref.ObjectRef<*>) : android.view.View.OnFocusChangeListener {

    override fun onFocusChange(v: android.view.View?, hasFocus: Boolean) {
        if (!hasFocus) {
            //移除首尾空格
            var startPos = 0
            var endPos = ((ref.element as TitleEditText).getText().length) - 1
            var passBlank = false
            // The loop first moves startPos past blanks and then, after the first non-blank, moves
            // endPos back. For " 2.5 " it stops with startPos 1 and endPos 3. For all-blank text,
            // startPos ends one past endPos, which gives an empty substring.
            while (endPos >= startPos) {
                val isEndBlank = (ref.element as TitleEditText).getText()[if (!passBlank) startPos else endPos] <= ' '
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

            // Fields that are empty or all blank are left as they are.
            if ("" != (ref.element as TitleEditText).getText().subSequence(startPos, endPos + 1).toString()) {
                if ("." == (ref.element as TitleEditText).getText()) {
                    (ref.element as TitleEditText).setText("")
                } else {
                    // The trim is done again on the same text, so these bounds match the first
                    // pass.
                    startPos = 0
                    endPos = ((ref.element as TitleEditText).getText().length) - 1
                    passBlank = false
                    while (endPos >= startPos) {
                        val isEndBlank = (ref.element as TitleEditText).getText()[if (!passBlank) startPos else endPos] <= ' '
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

                    // For example, " 2.5 " trims to "2.5", parses to 2.5f, and 2500 goes to
                    // formatWeight. Text such as "abc" gives null, and the field is cleared.
                    val f: Float? = (ref.element as TitleEditText).getText().subSequence(startPos, endPos + 1).toString().toFloatOrNull()
                    if (f == null) {
                        (ref.element as TitleEditText).setText("")
                    } else {
                        (ref.element as TitleEditText).setText(RetailOnlineGoodsUtils.formatWeight((f * 1000).toLong()))
                    }
                }
            }
        }
    }
}
