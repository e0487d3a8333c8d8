package com.youzan.mobile.zanim.internal.commands

/**
 * Opens the channel's socket to host:port.
 */
class ConnectCommand(val host: String, val port: Int) : Command(0)
