/*
 * Declares an empty singleton object that has no members or state.
 */
package com.dornevik.kdt.business.main.constant

object EventApp
