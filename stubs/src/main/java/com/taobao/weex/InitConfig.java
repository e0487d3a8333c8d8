// Stand-in for Weex (com.taobao.android:weex_sdk, not served): the adapters handed to WXSDKEngine.initialize.
package com.taobao.weex;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.URIAdapter;

/**
 * This stub holds only the HTTP, image-loader and URI adapters, while Weex's InitConfig and its
 * Builder also carry others, such as storage and web-socket adapters.
 */
public class InitConfig {
    private IWXHttpAdapter httpAdapter;
    private IWXImgLoaderAdapter imgAdapter;
    private URIAdapter uriAdapter;

    private InitConfig() {
    }

    public IWXHttpAdapter getHttpAdapter() {
        return httpAdapter;
    }

    public IWXImgLoaderAdapter getImgAdapter() {
        return imgAdapter;
    }

    public URIAdapter getURIAdapter() {
        return uriAdapter;
    }

    public static class Builder {
        private IWXHttpAdapter httpAdapter;
        private IWXImgLoaderAdapter imgAdapter;
        private URIAdapter uriAdapter;

        public Builder setHttpAdapter(IWXHttpAdapter httpAdapter) {
            this.httpAdapter = httpAdapter;
            return this;
        }

        public Builder setImgAdapter(IWXImgLoaderAdapter imgAdapter) {
            this.imgAdapter = imgAdapter;
            return this;
        }

        public Builder setURIAdapter(URIAdapter uriAdapter) {
            this.uriAdapter = uriAdapter;
            return this;
        }

        public InitConfig build() {
            InitConfig config = new InitConfig();
            config.httpAdapter = httpAdapter;
            config.imgAdapter = imgAdapter;
            config.uriAdapter = uriAdapter;
            return config;
        }
    }
}
