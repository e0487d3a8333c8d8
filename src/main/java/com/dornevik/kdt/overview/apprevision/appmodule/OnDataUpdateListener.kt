/*
 * Declares an interface with no members; implementing it adds no methods.
 */
package com.dornevik.kdt.overview.apprevision.appmodule

interface OnDataUpdateListener {
}
