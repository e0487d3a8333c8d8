/*
 * Supplies an IjkLibLoader that loads each native library from the path ZanSoLoaderSDK returns for
 * its name.
 */
package com.youzan.mobile.media.player.soloader

import android.annotation.SuppressLint
import com.youzan.mobile.soloader.ZanSoLoaderSDK
import tv.danmaku.ijk.media.player.IjkLibLoader

class RemoteSoLoader : IjkLibLoader {

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    override fun loadLibrary(libName: String?) {
        // A null name loads nothing.
        libName?.let {
            try {
                System.load(ZanSoLoaderSDK.getSoPath(libName))
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: UnsatisfiedLinkError) {
                e.printStackTrace()
            }
        }
    }
}
