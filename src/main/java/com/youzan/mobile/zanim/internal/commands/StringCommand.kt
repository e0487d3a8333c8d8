package com.youzan.mobile.zanim.internal.commands

/**
 * Writes one protocol line (a JSON request) to the channel.
 */
class StringCommand(val content: String) : Command(1)
