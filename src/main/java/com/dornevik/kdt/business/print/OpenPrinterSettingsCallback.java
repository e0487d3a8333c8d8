/*
 * Handles the positive button of the no-printer dialog by opening the printer list screen, using
 * the context held by the owning PrinterSelectCallback.
 */
package com.dornevik.kdt.business.print;

import android.content.Intent;

import com.dornevik.kdt.medium.widget.ZanDialog;
import com.youzan.mobile.zanrouter.ZanRouterUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;

class OpenPrinterSettingsCallback implements ZanDialog.PositiveCallback {
    final PrinterSelectCallback selectCallback;


    OpenPrinterSettingsCallback(PrinterSelectCallback callback) {
        this.selectCallback = callback;
    }

    @Override
    public void onPositive() {
        // Builds a view intent for the route with scheme wsc, authority print and path list, then
        // navigates to it.
        ZanURLRouter.from(selectCallback.context)
                .setAction(Intent.ACTION_VIEW)
                .setUri(ZanRouterUri
                        .withScheme("wsc")
                        .authority("print")
                        .path("list")
                        .build()
                )
                .navigate();
    }
}
