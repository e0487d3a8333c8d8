package com.youzan.mobile.remote.exception

/**
 * The gateway refused the call ("gw_err_resp"): its err_code and err_msg.
 */
class BifrostGatewayException(val errorCode: Int, val errorMessage: String?) : BifrostException(errorMessage)
