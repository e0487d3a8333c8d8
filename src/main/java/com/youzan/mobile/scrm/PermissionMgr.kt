/*
 * Answers the SDK's permission questions for the current user by reading SDKConfig's bizType and
 * bizData on every access. In WSC mode each answer combines role flags (boss, super admin, owner,
 * WSC access, chain store) with numeric permission ids. In any other mode it asks
 * bizData.hasPermission with a single string code. Nothing is cached, so a change to bizType or
 * bizData shows on the next read. Every getter dereferences bizData with !!, so reading one before
 * bizData is set throws NullPointerException.
 */
package com.youzan.mobile.scrm

/**
 * @Desc 权限管理
 */
object PermissionMgr {

    /**
     * These string codes are passed to bizData.hasPermission outside WSC mode. One code can serve
     * several getters; createEditBenefitPermission, for example, backs four of them.
     */
    private val memberAddPermission: String = "PERM_MEMBER_ADD"
    private val memberPayCreatePermission: String = "PERM_MEMBER_PAY_MEMBER_CREATE"
    private val lookBenefitRecordPermission: String = "PERM_MEMBER_LOOK_BENEFIT_RECORD"
    private val createEditBenefitPermission: String = "PERM_MEMBER_CREATE_EDIT_BENEFIT"
    private val createBenefitPermission: String = "PERM_MEMBER_CREATE_BENEFIT"
    private val payBenefitCardCreatePermission: String = "PERM_MEMBER_PAY_BENEFIT_CARD_CREATE"
    private val benefitCardManagePermission: String = "PERM_MEMBER_BENEFIT_CARD_MANAGE_ACTION"
    private val benefitCardRecordViewOrderPermission: String = "PERM_MEMBER_BENEFIT_CARD_RECORD_VIEW_ORDER"
    private val benefitCardRecordRefundPermission: String = "PERM_MEMBER_BENEFIT_CARD_RECORD_REFUND_CARD"

    /**
     * Compares by identity, which matches an equality check because enum constants are singletons.
     */
    private fun isWsc(): Boolean {
        return SDKConfig.getInstance().bizType === BizType.WSC
    }

    /**
     * 是否有 编辑/修改会员信息 权限
     */
    val canEditMember: Boolean
        get() = if (isWsc()) {
            (SDKConfig.getInstance().bizData!!.isOwner
                    || SDKConfig.getInstance().bizData!!.hasWscAccess)
                    && (SDKConfig.getInstance().bizData!!.isBoss
                    || SDKConfig.getInstance().bizData!!.isSuperAdmin
                    || hasPermissionIds(109102104L))
        } else SDKConfig.getInstance().bizData!!.hasPermission(createEditBenefitPermission)

    /**
     * 是否有 使用权益卡 权限
     */
    val canUseBenefitCard: Boolean
        get() = if (isWsc()) {
            (SDKConfig.getInstance().bizData!!.isOwner || SDKConfig.getInstance().bizData!!.hasWscAccess) && (SDKConfig.getInstance().bizData!!.isBoss || SDKConfig.getInstance().bizData!!.isSuperAdmin || hasPermissionIds(
                109102106L
            ))
        } else SDKConfig.getInstance().bizData!!.hasPermission(benefitCardManagePermission)


    /**
     * 是否有 编辑权益 权限
     */
    val canEditBenefit: Boolean
        get() = if (isWsc()) {
            (SDKConfig.getInstance().bizData!!.isOwner || SDKConfig.getInstance().bizData!!.hasWscAccess) && (SDKConfig.getInstance().bizData!!.isBoss || SDKConfig.getInstance().bizData!!.isSuperAdmin || hasPermissionIds(
                109102105L
            ))
        } else SDKConfig.getInstance().bizData!!.hasPermission(createEditBenefitPermission)


    /**
     * 是否有 编辑权益卡 权限
     */
    val canEditBenefitCard: Boolean
        get() = if (isWsc()) {
            (SDKConfig.getInstance().bizData!!.isOwner || SDKConfig.getInstance().bizData!!.hasWscAccess) && (SDKConfig.getInstance().bizData!!.isBoss || SDKConfig.getInstance().bizData!!.isSuperAdmin || hasPermissionIds(
                109102106L
            ))
        } else SDKConfig.getInstance().bizData!!.hasPermission(createEditBenefitPermission)

    /**
     * 是否有 创建编辑权益卡 权限
     */
    val canCreateBenefitCard: Boolean
        get() = if (isWsc()) {
            (SDKConfig.getInstance().bizData!!.isBoss
                    || SDKConfig.getInstance().bizData!!.hasPermissions(109102103L)
                    || SDKConfig.getInstance().bizData!!.isSuperAdmin) && (SDKConfig.getInstance().bizData!!.isOwner
                    || SDKConfig.getInstance().bizData!!.hasWscAccess)
        } else SDKConfig.getInstance().bizData!!.hasPermission(createEditBenefitPermission)

    /**
     * 是否有 管理权益卡 权限
     */
    val canManageBenefitCardAction: Boolean
        get() = if (isWsc()) {
            (SDKConfig.getInstance().bizData!!.isOwner ||
                    SDKConfig.getInstance().bizData!!
                        .hasWscAccess) &&
                    (SDKConfig.getInstance().bizData!!.isBoss || SDKConfig.getInstance().bizData!!.isSuperAdmin || hasPermissionIds(
                        109102106L
                    ))
        } else SDKConfig.getInstance().bizData!!.hasPermission(benefitCardManagePermission)

    /**
     * 是否有权益卡退卡权限
     */
    val canRefundBenefitCard: Boolean
        get() {
            // Unlike the edit and manage checks above, this WSC branch has no owner or WSC-access
            // condition. Example: with isBoss true and both isOwner and hasWscAccess false, this
            // gives true, while canManageBenefitCardAction gives false.
            return if (isWsc()) {
                (SDKConfig.getInstance().bizData!!.isBoss || hasPermissionIds(109102106L)
                        || SDKConfig.getInstance().bizData!!.isSuperAdmin)
            } else SDKConfig.getInstance().bizData!!.hasPermission(
                benefitCardRecordRefundPermission
            )
        }

    /**
     * 是否有 创建权益 权限
     */
    val canCreateBenefit: Boolean
        get() = if (isWsc()) {
            // In WSC mode a chain store qualifies on its own, without any permission id or owner
            // check.
            SDKConfig.getInstance().bizData!!.isBoss
                    || SDKConfig.getInstance().bizData!!.isSuperAdmin
                    || SDKConfig.getInstance().bizData!!.isChainStore
                    || hasPermissionIds(109102107L)
        } else {
            SDKConfig.getInstance().bizData!!.hasPermission(createBenefitPermission)
        }

    /**
     * 是否有创建会员权限
     */
    val canAddMember: Boolean
        get() = if (isWsc()) {
            // Needs no owner or WSC-access condition. A boss or super admin passes regardless of
            // login; only the id path needs isLoggedIn.
            SDKConfig.getInstance().bizData!!.isBoss
                    || SDKConfig.getInstance().bizData!!.isSuperAdmin
                    || hasPermissionIds(109102109L)
        } else {
            SDKConfig.getInstance().bizData!!.hasPermission(memberAddPermission)
        }

    /**
     * 是否有创建付费会员权限
     */
    val canPayMemberCreate: Boolean
        get() = if (isWsc()) {
            // isOwner is negated here. Example: a boss with isOwner true gets false, the reverse
            // of the edit checks, where isOwner true helps. No permission id can grant this in WSC
            // mode.
            !SDKConfig.getInstance().bizData!!.isOwner && (SDKConfig.getInstance().bizData!!.isBoss || SDKConfig.getInstance().bizData!!.isSuperAdmin)
        } else {
            SDKConfig.getInstance().bizData!!.hasPermission(memberPayCreatePermission)
        }

    /**
     * 是否有创建付费权益卡权限
     */
    val canPayBenefitCardCreate: Boolean
        get() = if (isWsc()) {
            // Same WSC rule as canPayMemberCreate; only the non-WSC code differs.
            !SDKConfig.getInstance().bizData!!.isOwner && (SDKConfig.getInstance().bizData!!.isBoss || SDKConfig.getInstance().bizData!!.isSuperAdmin)
        } else {
            SDKConfig.getInstance().bizData!!.hasPermission(payBenefitCardCreatePermission)
        }

    /**
     * 是否有查看权益记录权限
     */
    val canLookBenefitRecord: Boolean
        get() = if (isWsc()) {
            // A chain store also qualifies here, as in canCreateBenefit.
            SDKConfig.getInstance().bizData!!.isBoss || SDKConfig.getInstance().bizData!!.isChainStore
                    || SDKConfig.getInstance().bizData!!.isSuperAdmin
                    || hasPermissionIds(109102102L)
        } else {
            SDKConfig.getInstance().bizData!!.hasPermission(lookBenefitRecordPermission)
        }

    /**
     * 是否有查看权益卡订单权限
     */
    val canViewBenefitCardOrder: Boolean
        get() = if (isWsc()) {
            // Uses id 101103102, the only id in this object outside the 109102xxx range.
            SDKConfig.getInstance().bizData!!.isBoss ||
                    hasPermissionIds(101103102L) ||
                    SDKConfig.getInstance().bizData!!.isSuperAdmin
        } else {
            SDKConfig.getInstance().bizData!!.hasPermission(benefitCardRecordViewOrderPermission)
        }

    /**
     * Ids count only for a logged-in user. If isLoggedIn is false, this returns false without
     * calling hasPermissions. canCreateBenefitCard calls bizData.hasPermissions directly and so
     * skips this login check.
     */
    private fun hasPermissionIds(vararg ids: Long): Boolean {
        return SDKConfig.getInstance().bizData!!.isLoggedIn
                && SDKConfig.getInstance().bizData!!.hasPermissions(*ids)
    }

}
