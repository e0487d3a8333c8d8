/*
 * Declares an empty class with no members or constructor.
 */
package com.youzan.mobile.media.player

class LivePlayController
