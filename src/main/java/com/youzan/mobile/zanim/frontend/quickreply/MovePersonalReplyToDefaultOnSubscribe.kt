/*
 * Emits the result of the DAO's deleteByIdAndShop for the entity id and defaultGroupId, then
 * completes. Repository and entity must be set before subscribing, because lateinit fields throw
 * when read unset.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import com.youzan.mobile.zanim.frontend.groupmanage.GroupEntity

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

private class MovePersonalReplyToDefaultOnSubscribe : ObservableOnSubscribe<Int> {
    lateinit var repository: LocalQuickReplyGroupRepository
    lateinit var entity: GroupEntity
    var defaultGroupId: Long = 0

    override fun subscribe(emmiter: ObservableEmitter<Int>) {
        emmiter.onNext(repository.dao.deleteByIdAndShop(entity.id, defaultGroupId))
        emmiter.onComplete()
    }
}
