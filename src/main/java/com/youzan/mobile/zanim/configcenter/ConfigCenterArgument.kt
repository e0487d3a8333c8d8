/*
 * Bundles what one config-center module registration needs: the app, module key, version, local
 * file name and client credentials.
 */
package com.youzan.mobile.zanim.configcenter

import android.app.Application

data class ConfigCenterArgument(val app: Application,
                                val configKey: String,
                                val moduleVersion: String,
                                val localFileName: String,
                                val clientId: String,
                                val clientSecret: String,
                                val otherInfo: HashMap<String, Any>? = null)
