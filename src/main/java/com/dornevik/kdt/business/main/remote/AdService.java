/*
 * Empty service interface; it declares no request methods.
 */
package com.dornevik.kdt.business.main.remote;

public interface AdService {
}
