package com.mobile.youzan.zcpconfig
