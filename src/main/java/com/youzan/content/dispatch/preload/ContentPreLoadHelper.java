/*
 * Looks up the preloader for an app type. getPreLoader returns null when the map has no entry for
 * that type.
 */
package com.youzan.content.dispatch.preload;

import java.util.HashMap;
import java.util.Map;

public class ContentPreLoadHelper {

    private final Map<String,IContentPreLoader> preLoaders = new HashMap<>();

    public IContentPreLoader getPreLoader(String appType){
        if(preLoaders.containsKey(appType)){
            return preLoaders.get(appType);
        }
        return null;
    }
}
