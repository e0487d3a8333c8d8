@file:JvmName("ConsultationResponseKt")

package com.youzan.mobile.zanim.frontend.conversation.remote.response

// Shared consultation settings; null until assigned
var current: ConsultationResponse? = null
