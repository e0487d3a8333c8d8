package com.youzan.mobile.zanim.frontend.orderquery
