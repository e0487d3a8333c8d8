/*
 * Marker interface with no members; the shown code never refers to it.
 */
package com.youzan.wantui.guideview

interface OnCheckShow {
}
