package com.youzan.mobile.zanlubanbox.functions.weexdebug

import com.mobile.youzan.zcpconfig.ZCPConfig

/** One Weex page of a config list: its config (bundle URL, id) and the H5 URL it stands for. */
class WeexConfigEntity(var h5Url: String?, var config: ZCPConfig?)
