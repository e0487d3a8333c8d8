/*
 * Builds the H5 consult page URL with the builder's common and default parameters, then opens it
 * in a web view.
 */
package com.dornevik.kdt.business.wallet.utils;

import android.content.Context;

import com.dornevik.kdt.core.net.URLHelper;
import com.dornevik.kdt.medium.net.Urls;
import com.dornevik.kdt.medium.utils.ActionUtils;

public class WalletUtils {

    /**
     * 在线客服
     */
    public static void openConsultPage(Context context) {
        // The path already carries the qc=0 query before the builder adds the shared parameter
        // sets.
        String url = Urls.builder(URLHelper.Youzan.getH5Url()).append("/v2/kdtapp/consult?qc=0").appendCommonParams().appendDefaultParams().build();
        ActionUtils.openWebView(context, url);
    }


}
