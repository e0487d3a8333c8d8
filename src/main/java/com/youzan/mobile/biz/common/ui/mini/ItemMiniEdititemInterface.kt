/*
 * Empty interface with no members, usable only as a type marker.
 */
package com.youzan.mobile.biz.common.ui.mini

interface ItemMiniEdititemInterface
