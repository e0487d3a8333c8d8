package com.youzan.mobile.support.wsc.impl.image
