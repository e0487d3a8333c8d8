/*
 * Declares a service interface that has no members, so it defines no endpoints.
 */
package com.youzan.mobile.biz.retail.http.retrofit

interface SerialGoodsService
