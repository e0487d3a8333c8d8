package com.youzan.weex;

import java.util.Map;

/**
 * Business service handed to ZWeexManager.init; its name is the key its config is initialised
 * under.
 */
public interface IZWeexService {

    /**
     * 该服务端业务的名称
     */
    String getServiceName();

    /**
     * 上报事件
     *
     * @param taskId 任务ID
     * @param data   数据
     */
    void reportEvent(String taskId, Map<String, Object> data);

    /**
     * 上报页面数据
     *
     * @param taskId 任务ID
     * @param data   数据
     */
    void reportPage(String taskId, Map<String, Object> data);
}
