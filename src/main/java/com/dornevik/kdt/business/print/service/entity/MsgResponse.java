/*
 * Remote response type whose payload is parsed as MsgEntity.
 */
package com.dornevik.kdt.business.print.service.entity;

import android.support.annotation.Keep;

import com.youzan.mobile.remote.response.RemoteResponse;

@Keep
public final class MsgResponse extends RemoteResponse<MsgEntity> {
}
