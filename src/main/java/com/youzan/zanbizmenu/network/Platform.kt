package com.youzan.zanbizmenu.network

/**
 * The menu platform asked for: the phone menus, or the phone menus of the new (grey) permission
 * model.
 */
enum class Platform(val code: Int) {
    PHONE(1),
    PHONE_GREY(2);

    companion object {
        @JvmStatic
        fun fromGrey(grey: Boolean): Platform = if (grey) PHONE_GREY else PHONE
    }
}
