/*
 * Declares an empty class with no supertype, constructor parameters, state or members, so it does
 * nothing by itself.
 */
package com.youzan.mobile.wsc_live.ui.widget.media

class LivePlayController
