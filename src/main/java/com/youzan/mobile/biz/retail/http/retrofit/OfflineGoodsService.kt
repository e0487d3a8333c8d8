/*
 * Service interface with no endpoints declared on it.
 */
package com.youzan.mobile.biz.retail.http.retrofit

interface OfflineGoodsService
