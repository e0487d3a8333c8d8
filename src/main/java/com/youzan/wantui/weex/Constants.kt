/*
 * Groups the string keys shared between Weex pages and the native wrappers. These are tag names
 * for registration, property keys read by WXComponentProp setters and from JSONObject arguments of
 * JS methods, and event names passed to fireEvent. Each value must match the string the JavaScript
 * side uses exactly, so changing one breaks every page that relies on the old string.
 */
package com.youzan.wantui.weex

object Constants {

    /**
     * These are the tag names under which ComponentWeexLoader registers components and modules;
     * the loader repeats the literals instead of reading these constants.
     */
    object RegisterName {

        // ComponentName
        const val YZ_CHECKBOX = "yz-checkbox"
        const val YZ_SEARCHBAR = "yz-searchbar"
        const val YZ_BUTTON = "yz-button"
        const val YZ_INPUT = "yz-input"
        const val YZ_FORM_INPUT = "yz-form-input"
        const val YZ_MULTI_INPUT = "yz-multi-input"
        const val YZ_SWITCH = "yz-switch"
        const val YZ_ADDRESS_PICKER = "yz-address-picker"

        // ModuleName
        const val YZ_TOAST = "yz-toast"
        const val YZ_DIALOG = "yz-dialog"

    }

    /**
     * A key here serves both as a WXComponentProp name and as the field read from a JS method's
     * JSONObject argument, as YZEditText.setHint does with HINT.
     */
    object Property {

        // Common
        const val TEXT = "text"
        const val ENABLE = "enable"

        // ZanCheckBox
        const val CHECKED = "checked"
        const val MODE = "mode"

        // SearchBar
        const val BACKGROUND_COLOR = "backgroundColor"
        const val HINT = "hint"
        const val MARGIN = "margin"

        // Button
        const val FONT_MODE = "fontMode"
        const val BACKGROUND_MODE = "backgroundMode"
        const val LOADING_TEXT = "loadingText"

        // Input
        const val VALUE = "value"
        const val LABEL = "label"
        const val MAX = "max"
        const val TIP = "tip"
        const val SINGLE_LINE = "singleLine"

        // Dialog
        const val MESSAGE = "message"
        const val TITLE = "title"
        const val ICON = "icon"
        const val CONTENT = "content"
        const val CANCEL_TEXT = "cancelText"
        const val CONFIRM_TEXT = "confirmText"

        // Toast
        const val STATUS = "status"
        const val IMAGE = "image"

        // Switch
        const val IS_CHECKED = "isChecked"

        // Address Picker
        const val PROVINCE = "province"
        const val CITY = "city"
        const val DISTRICT = "district"
        const val AREA = "area"
        const val ACTION_BAR = "actionBar"
        const val DISTRICT_MODEL = "districtModel"

    }

    /**
     * Event names passed to fireEvent; for example, YZEditText sends ON_CHANGE after each edit and
     * YZLoadingButton sends ON_CLICK on each tap.
     */
    object Listener {

        const val ON_CHANGE = "onChange"
        const val ON_CLICK = "onClick"
        const val ON_DISMISS = "onDismiss"
        /**
         * The constant's name differs from its value "onSelected"; pages must listen for the
         * value.
         */
        const val ON_SELECT = "onSelected"

    }
}
