/*
 * Pairs a nullable shop-limit result with a nullable whitelist CheckResult; the private fields are
 * read only by equals, hashCode and toString.
 */
package com.dornevik.kdt.business.team.remote.response

/**
 * Desc: 登录、创建 门店响应
 */
class ValidateAndWhiteListResponse {


    private var limitedResult: ValidateShopLimitResponse.Data? = null

    private var checkResult: CheckResult? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ValidateAndWhiteListResponse) return false

        if (limitedResult != other.limitedResult) return false
        if (checkResult != other.checkResult) return false

        return true
    }

    /**
     * Two null fields give 0; only checkResult with hash c gives c; only limitedResult with hash a
     * gives 31 * a.
     */
    override fun hashCode(): Int {
        var result = limitedResult?.hashCode() ?: 0
        result = 31 * result + (checkResult?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ValidateAndWhiteListResponse(limitedResult=$limitedResult, checkResult=$checkResult)"
    }
}
