/*
 * Declares an interface with no members and an empty companion object, so it holds no constants.
 */
package com.dornevik.kdt.overview.constant

interface WorkBenchType {

    companion object
}
