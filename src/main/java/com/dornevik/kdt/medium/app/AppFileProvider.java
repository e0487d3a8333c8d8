package com.dornevik.kdt.medium.app;

import android.support.v4.content.FileProvider;

/**
 * The app's file provider, for the "&lt;package&gt;.provider" authority that the crop screen, the
 * camera, the picture utilities and the update download hand their files out under; a class of its
 * own, as the chat's provider is the support library's class itself.
 */
public class AppFileProvider extends FileProvider {
}
