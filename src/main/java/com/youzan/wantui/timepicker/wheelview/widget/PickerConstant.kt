package com.youzan.wantui.timepicker.wheelview.widget
