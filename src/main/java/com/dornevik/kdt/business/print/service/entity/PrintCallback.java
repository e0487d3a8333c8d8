/*
 * Callback pair reporting a print's success or failure, carrying no data either way.
 */
package com.dornevik.kdt.business.print.service.entity;

public interface PrintCallback {

    void onSuccess();

    void onFailure();
}
