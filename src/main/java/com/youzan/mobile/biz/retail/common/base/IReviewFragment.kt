/*
 * Declares no members, so it serves only as a type tag.
 */
package com.youzan.mobile.biz.retail.common.base

interface IReviewFragment
