/*
 * Holds only an item's id, which is fixed at construction.
 */
package com.youzan.mobile.biz.wsc.api.entity

class Item(val itemId:Long)
