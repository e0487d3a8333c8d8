/*
 * Declares an empty class with no fields, methods or constructor parameters.
 */
package com.youzan.mobile.support.wsc.datatrack

class DataTrackEvent {
}
