/*
 * Declares an empty class with a no-argument constructor and no members.
 */
package com.dornevik.kdt.overview.ui

class TangramActionSupport()
