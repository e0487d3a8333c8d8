package com.youzan.content.dispatch;

import java.util.Map;

/**
 * Gives the parameters every content service call may carry (shop, user, ...), by name.
 */
public interface IWServiceCommonParamsHolder {

    Map<String, String> getCommonParams();
}
