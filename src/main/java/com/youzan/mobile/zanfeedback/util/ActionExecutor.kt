/*
 * Declares an empty class with no members or constructor parameters.
 */
package com.youzan.mobile.zanfeedback.util

class ActionExecutor
