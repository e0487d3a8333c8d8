package com.youzan.mobile.zanim.frontend.view.toolbox
