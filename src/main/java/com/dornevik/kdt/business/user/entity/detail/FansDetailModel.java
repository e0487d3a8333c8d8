/*
 * A fan-detail type with no members beyond those it inherits from UserDetailEntity.
 */
package com.dornevik.kdt.business.user.entity.detail;

import android.support.annotation.Keep;

import com.dornevik.kdt.business.user.entity.UserDetailEntity;

@Keep
public class FansDetailModel extends UserDetailEntity {
}
