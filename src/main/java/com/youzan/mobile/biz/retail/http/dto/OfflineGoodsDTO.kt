package com.youzan.mobile.biz.retail.http.dto
