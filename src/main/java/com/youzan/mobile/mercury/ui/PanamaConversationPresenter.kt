package com.youzan.mobile.mercury.ui
