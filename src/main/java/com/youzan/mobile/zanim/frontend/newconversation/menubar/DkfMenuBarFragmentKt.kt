package com.youzan.mobile.zanim.frontend.newconversation.menubar
