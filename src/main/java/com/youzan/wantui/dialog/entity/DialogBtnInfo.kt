/*
 * Describes one dialog button by its title, major or minor type, optional text style and click
 * sign, assembled through the nested Builder.
 */
package com.youzan.wantui.dialog.entity

import com.youzan.wantui.dialog.enums.DialogBtnType
import com.youzan.wantui.dialog.utils.YzDialogTextInfo
import java.io.Serializable

class DialogBtnInfo private constructor() : Serializable {

    /**
     * Only the title stays writable after construction, because type, style and sign have private
     * setters.
     */
    var dialogBtnTitle = ""
    var dialogBtnType = DialogBtnType.MINOR
        private set
    var dialogBtnTextStyle: YzDialogTextInfo? = null
        private set
    var dialogBtnClickSign = ""
        private set

    constructor(title: String,
                type: DialogBtnType,
                textStyle: YzDialogTextInfo?,
                clickSign: String) : this() {
        dialogBtnTitle = title
        dialogBtnType = type
        dialogBtnTextStyle = textStyle
        dialogBtnClickSign = clickSign
    }

    companion object {
        class Builder {
            private var title = ""
            private var type = DialogBtnType.MINOR
            private var textStyle: YzDialogTextInfo? = null
            private var clickSign = ""
            fun setType(type: DialogBtnType): Builder {
                this.type = type
                return this
            }

            /**
             * A null title becomes an empty string, and setClickSign does the same, so a built
             * button never holds null for either.
             */
            fun setTitle(title: String?): Builder {
                this.title = title ?: ""
                return this
            }

            fun setTextStyle(textStyle: YzDialogTextInfo?): Builder {
                this.textStyle = textStyle
                return this
            }

            fun setClickSign(clickSign: String?): Builder {
                this.clickSign = clickSign ?: ""
                return this
            }

            /**
             * Any value not set keeps its default: an empty title and sign, the MINOR type and no
             * text style.
             */
            fun build() = DialogBtnInfo(title, type, textStyle,clickSign)
        }
    }
}
