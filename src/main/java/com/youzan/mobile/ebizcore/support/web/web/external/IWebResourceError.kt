/*
 * Marker type for web resource errors; it declares no members.
 */
package com.youzan.mobile.ebizcore.support.web.web.external

interface IWebResourceError
