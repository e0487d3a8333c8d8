package com.youzan.mobile.zanim.ext
