package com.youzan.mobile.zanim.eventpush
