package com.youzan.mobile.zanim.frontend.uploader
