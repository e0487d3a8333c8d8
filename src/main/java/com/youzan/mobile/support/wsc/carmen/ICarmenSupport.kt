/*
 * Declares an empty interface with no members in this package.
 */
package com.youzan.mobile.support.wsc.carmen

interface ICarmenSupport {
}
