/*
 * Subclass of the support FileProvider with no added behavior.
 */
package com.youzan.mobile.biz.wsc;

public class FileProvider extends android.support.v4.content.FileProvider {
}
