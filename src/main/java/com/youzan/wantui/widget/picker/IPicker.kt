package com.youzan.wantui.widget.picker

/**
 * DESC Picker接口
 */

interface IPicker
