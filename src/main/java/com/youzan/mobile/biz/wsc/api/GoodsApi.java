/*
 * Builds the add and update item URLs from BaseTask.carmenUrl, a fixed path and the token from
 * AccountsManager, read afresh at each call. The nested key classes and interface declare no
 * members.
 */
package com.youzan.mobile.biz.wsc.api;

import com.youzan.mobile.biz.wsc.http.BaseTask;
import com.youzan.mobile.biz.wsc.module.account.AccountsManager;

public class GoodsApi {

    public static class AddGoodsKey {

    }

    public static class ResponseKey {

    }


    public static class Parameters {
        
    }

    public interface ResponseCode {

    }

    public static String buildAddGoodsUrl() {
        return BaseTask.carmenUrl + "wsc.item/1.0.0/add?access_token=" + AccountsManager.getToken();
    }

    /**
     * numId goes in as the num_iid query parameter, after the token.
     */
    public static String buildUpdateGoodsUrl(long numId) {
        return BaseTask.carmenUrl + "wsc.item/1.0.0/update?access_token=" + AccountsManager.getToken()
                + "&num_iid=" + numId;
    }
}
