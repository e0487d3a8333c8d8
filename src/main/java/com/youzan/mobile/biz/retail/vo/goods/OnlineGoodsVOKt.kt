package com.youzan.mobile.biz.retail.vo.goods
