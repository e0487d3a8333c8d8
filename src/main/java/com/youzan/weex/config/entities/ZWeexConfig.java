/*
 * Mutable data holder pairing ids and a URL with md5 and script strings.
 */
package com.youzan.weex.config.entities;

public class ZWeexConfig {
    public int id;
    public int pageId;
    public String url;
    public String md5;
    public String js;
}
