/*
 * Declares an empty interface with no members, usable as a type tag.
 */
package com.youzan.mobile.support.wsc.phone

interface IPhoneSupport
