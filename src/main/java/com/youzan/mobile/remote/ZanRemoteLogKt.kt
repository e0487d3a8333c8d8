package com.youzan.mobile.remote
