/*
 * Hook that maps one JSON object to a processed one. Preloaders are found by app type.
 */
package com.youzan.content.dispatch.preload;

import org.json.JSONObject;

public interface IContentPreLoader {

    /**
     * 预处理数据
     *
     * @return 处理后的数据
     */
    JSONObject preload(JSONObject data);
}
