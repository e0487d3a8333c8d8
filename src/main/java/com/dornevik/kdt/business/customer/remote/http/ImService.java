package com.dornevik.kdt.business.customer.remote.http;

/**
 * The customer-service (IM) endpoints of the serving-info screen; that screen creates the
 * service but calls none of them yet.
 */
public interface ImService {
}
