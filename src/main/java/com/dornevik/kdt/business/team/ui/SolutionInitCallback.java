/*
 * Handles the answer to a solution-init request for the shop switch. It parses the string as JSON,
 * and only when it holds a response does it complete the switch through
 * ChooseShopFragment.onShopSwitched and then either open the solutions screen or close the
 * fragment.
 */
package com.dornevik.kdt.business.team.ui;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dornevik.kdt.medium.http.BaseTaskCallback;

class SolutionInitCallback extends BaseTaskCallback<String> {

    /**
     * Must be assigned before a response arrives; no code in this class sets it.
     */
    ChooseShopFragment fragment;

    @Override
    public void onResponse(final String data, final int requestCode) {
        if (!TextUtils.isEmpty(data)) {
            JsonObject phpResponse = new JsonParser().parse(data)
                    .getAsJsonObject();
            // Empty data, or JSON without a response field, is ignored, so the switch is never
            // completed in that case.
            if (phpResponse != null && phpResponse.has("response")) {
                fragment.onShopSwitched();
                // When is_init is false IndustrySolutionsActivity is started;
                // when true, the fragment closes itself.
                if (!phpResponse.get("response")
                        .getAsJsonObject().get("is_init").getAsBoolean()) {

                    FragmentActivity activity = fragment.getActivity();
                    if (activity != null) {
                        Intent intent = new Intent(activity,
                                IndustrySolutionsActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activity.startActivity(intent);

                    }
                } else {
                    // is_init true closes the fragment after onShopSwitched has already run its
                    // own navigation.
                    fragment.finishSelf();
                }
            }
        }
    }

}
