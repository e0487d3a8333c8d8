package com.youzan.mobile.support.wsc.impl.share

import com.youzan.mobile.support.wsc.share.IShareSupport

/**
 * 分享相关的实现类
 */
class ShareSupportImpl : IShareSupport {

}
