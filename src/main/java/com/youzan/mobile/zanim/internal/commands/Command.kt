package com.youzan.mobile.zanim.internal.commands

/**
 * One entry of CommandCenter's queue: 0 connect, 1 send a line, 2 close.
 */
open class Command(val type: Int)
