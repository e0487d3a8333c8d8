/*
 * Styles EditText fields for a compact item-editing screen: one helper turns a field into a
 * wrapping multi-line input capped at a given length, two attach focus-loss handlers that reformat
 * the typed number, and one makes a TitleEditText read-only. The price and weight helpers share
 * the same flow: when focus leaves, blank text is left alone, a lone dot is cleared, and anything
 * else is parsed and replaced by the formatted value. The weight helper also watches every edit so
 * that no more than three digits follow the decimal point.
 */
package com.youzan.mobile.biz.common.util

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.wsc.utils.DigitUtils
import com.youzan.mobile.biz.wsc.utils.GoodsUtils
import com.youzan.wantui.widget.input.TitleEditText

/**
 * 商品迷你编辑页面的工具类
 */
class ItemMiniEditUIUtils {
    companion object {
        /**
         * 设置多行输入框的样式
         */
        fun setMultiLineEditView(editText: EditText, maxLength: Int) {
            // Text class with the multi-line flag; with setSingleLine(false) and no
            // horizontal scrolling, long input wraps onto new lines.
            editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            editText.gravity = Gravity.TOP
            editText.minLines = 1
            // Replaces any filters already on the field, so the length cap is the only input
            // filter afterwards.
            editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
            editText.setSingleLine(false)
            editText.setHorizontallyScrolling(false)
        }

        /**
         * 设置编辑框类型文本样式
         */
        fun setPriceEditView(editText: EditText) {
            // Uses setOnFocusChangeListener, which replaces any listener set earlier on this
            // field; the reformat runs only when focus is lost.
            editText.setOnFocusChangeListener(View.OnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    val priceStr = editText.getText().toString().trim { it <= ' ' }
                    if ("" == priceStr) {
                        return@OnFocusChangeListener
                    }
                    if (".".equals(editText.getText().toString())) {
                        editText.setText("")
                        return@OnFocusChangeListener
                    }
                    // Parsed as a Double and handed to DigitUtils.formatTwoDecimals; the formatted
                    // string overwrites the field.
                    val price = editText.getText().toString().trim { it <= ' ' }.toDouble()
                    //按所需的样式显示文本
                    editText.setText(DigitUtils.formatTwoDecimals(price))
                }
            })
        }

        /**
         * 设置编辑框类型文本样式
         */
        fun setWeightEditView(editText: EditText) {
            editText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    val priceStr = editText.text.toString().trim { it <= ' ' }
                    if ("" == priceStr) {
                        return@OnFocusChangeListener
                    }
                    if (".".equals(editText.text.toString())) {
                        editText.setText("")
                        return@OnFocusChangeListener
                    }
                    // The parsed Float is multiplied by 1000 before GoodsUtils.formatFloat builds
                    // the shown text.
                    val price = editText.text.toString().trim { it <= ' ' }.toFloat()
                    //按所需的样式显示文本
                    editText.setText(GoodsUtils.formatFloat(price*1000))
                }
            }
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    val string = s.toString()
                    if (string.contains(".")) {
                        // Trailing empty pieces are dropped, so "1." yields one piece and is left
                        // as is, while ".5" yields an empty integer part and "5".
                        val split = string.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (split.size == 2) {
                            val integerPart = split[0]
                            val decimalPart = split[1]
                            // 小数部分最多保留三位
                            if (decimalPart.length > 3) {
                                // Example: "1.23456" becomes "1.234". Calling setText runs this
                                // watcher again, but the new decimal part has three digits, so the
                                // second pass changes nothing.
                                val truncatedDecimalPart = decimalPart.substring(0, 3)
                                val truncatedNumber = "$integerPart.$truncatedDecimalPart"
                                editText.setText(truncatedNumber)
                                // Places the cursor after the truncated text so typing continues
                                // at the end.
                                editText.setSelection(editText.text.length)
                            }
                        }
                    }
                }

            })
        }

        /**
         * 设置不可编辑的标题文本框样式
         */
        fun setReadOnlyTitleEditView(context: Context?, titleEditText: TitleEditText) {
            titleEditText.editTextFocusable = false
            titleEditText.clearRightView()
            // With a null context the field is made non-focusable but keeps its current text
            // colour.
            context?.let { titleEditText.getEditText().setTextColor(it.resources.getColor(R.color.yzwidget_base_n8)) }
        }
    }
}
