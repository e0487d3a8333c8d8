/*
 * Adds a version header and an X-Requested-With header to each outgoing request, and appends the
 * app's package name, version name and a fixed tag to its User-Agent before passing it on. Package
 * data comes from the application Context held by NetServiceFactory and is read again on every
 * request.
 */
package com.youzan.mobile.zannet.interceptor;

import android.content.Context;

import com.youzan.mobile.zannet.NetServiceFactory;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Below, addHeader appends a value even if the request already has a header of that name,
        // while header replaces any existing User-Agent.
        Request oldRequest  = chain.request();
        //添加新的参数,已知的参数保持不变
        Request.Builder builder = oldRequest.newBuilder()
                .addHeader("versionStr", getVersionName())
                .addHeader("X-Requested-With", "XMLHttpRequest")
                .header("User-Agent", appendUserAgent(oldRequest.header("User-Agent")));

        //新的请求
        Request newRequest = builder.build();
        return chain.proceed(newRequest);
    }

    private String getAppPackageName(){
        String name = "";
        try {
            Context context = NetServiceFactory.getAppContext();
            // Any failure, including a null Context before the factory holds one, is caught and
            // yields an empty string, so building the headers never throws from here.
            name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    private String getVersionName(){
        String name = "";
        try {
            Context context = NetServiceFactory.getAppContext();
            name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * A null base becomes the text "null" through string concatenation; each call reads the
     * package info twice more, once for the name and once for the version.
     */
    private String appendUserAgent(String base) {
        // convert: "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-us)
        // AppleWebKit/418.9.1 (KHTML, like Gecko) Safari/419.3"
        // to: "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-us)
        // AppleWebKit/418.9.1 (KHTML, like Gecko) Safari/419.3 packageName/versionName kdtunion
        return base + " " + getAppPackageName() + "/" + getVersionName() + " " + "kdtunion";
    }
}
