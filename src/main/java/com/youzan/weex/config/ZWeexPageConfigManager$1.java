package com.youzan.weex.config;

import com.alibaba.fastjson.TypeReference;

import java.util.Map;

/*synthetic*/ class ZWeexPageConfigManager$1 extends TypeReference<Map<String, String>> {
}
