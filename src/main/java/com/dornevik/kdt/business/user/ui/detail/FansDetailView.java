/*
 * Callbacks the fans detail presenter drives: a non-null model to show, an error, and the end of
 * loading.
 */
package com.dornevik.kdt.business.user.ui.detail;

import android.support.annotation.NonNull;

import com.dornevik.kdt.business.user.model.detail.FansDetailModel;

public interface FansDetailView {
    void showDetail(@NonNull FansDetailModel entity);

    void showError(Throwable throwable);

    void hideLoading();
}
