/*
 * Lists three vendor push platforms plus Others.
 */
package com.youzan.mobile.push

enum class PushPlatform {
    Xiaomi,
    Huawei,
    Meizu,
    Others,
}
