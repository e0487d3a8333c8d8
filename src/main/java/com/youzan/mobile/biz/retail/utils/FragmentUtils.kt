package com.youzan.mobile.biz.retail.utils
