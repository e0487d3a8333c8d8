/*
 * Service interface that declares no methods, so a service built from it offers no calls.
 */
package com.youzan.mobile.biz.retail.http.retrofit;

public interface BizSKUService {
}
