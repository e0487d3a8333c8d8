package com.youzan.mobile.zanim.frontend.js
