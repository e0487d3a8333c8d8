package com.youzan.mobile.biz.retail.vm.group
