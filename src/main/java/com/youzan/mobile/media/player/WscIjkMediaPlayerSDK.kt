/*
 * Registers a remote zip of native player libraries with ZanSoLoaderSDK and reports whether the
 * ijk libraries are present on disk.
 */
package com.youzan.mobile.media.player

import android.content.Context
import com.youzan.mobile.soloader.SoFileConfig
import com.youzan.mobile.soloader.ZanSoLoaderSDK

class WscIjkMediaPlayerSDK {
    companion object {
        @JvmStatic
        fun loadSoFiles(context: Context?) {
            // A null context registers nothing; a non-null context is only a guard and is not
            // passed on.
            context?.let {
                val configs = mutableListOf<SoFileConfig>()
                configs.add(
                    SoFileConfig(
                        "wsc_media_player",
                        "https://cdn.example/public_files/144a523948c501284a0e4886b1abab26.zip",
                        "1.0.0",
                        false,
                        2618027L,
                        "zip"
                    )
                )
                // 统一配置
                ZanSoLoaderSDK.addSoConfigs(configs)
            }
        }

        @JvmStatic
        fun areLibrariesLoaded(): Boolean {
            // All three libraries must exist; the check stops at the first missing one.
            return ZanSoLoaderSDK.isSoFileExists("ijkffmpeg")
                    && ZanSoLoaderSDK.isSoFileExists("ijkplayer")
                    && ZanSoLoaderSDK.isSoFileExists("ijksdl")
        }
    }
}
