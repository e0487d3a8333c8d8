/*
 * Process-wide switch that chooses which gateway, Bifrost or Carmen, backs both API creation and
 * the service proxy. createApi and getServiceProxy read the current gateway on each call, so
 * setGatewayType must run before callers obtain services. Each gateway's proxy is built lazily
 * once and then cached, so switching back reuses the earlier instance.
 */
package com.youzan.device.printer.cloudinfo

import com.youzan.device.core.utils.DeviceNet

object ZanServiceCenter {

    private var gatewayType:EnmGatewayType = EnmGatewayType.TYPE_BIFROST

    private var bifrostProxy:ZanServiceProxy?= null
    private var carmenProxy:ZanServiceProxy?= null

    /**
     * A null argument is ignored and the current gateway stays in place.
     */
    fun setGatewayType(type:EnmGatewayType?) {
        type?.let {
            gatewayType = it
        }
    }

    /**
     * Carmen services are built with a fixed base URL, while Bifrost goes through DeviceNet's own
     * Bifrost factory.
     */
    fun <T> createApi(apiService: Class<T>):T {
        return when(gatewayType) {
            EnmGatewayType.TYPE_BIFROST -> DeviceNet.createBifrostService(apiService)
            EnmGatewayType.TYPE_CARMEN -> DeviceNet.createService(apiService = apiService,baseUrl = "https://oauth-gateway.example/api/oauthentry/")
        }
    }

    fun getServiceProxy():ZanServiceProxy {
        return when(gatewayType) {
            EnmGatewayType.TYPE_BIFROST -> {
                if(null == bifrostProxy) {
                    bifrostProxy = BifrostServiceImpl()
                }
                return bifrostProxy!!
            }
            EnmGatewayType.TYPE_CARMEN -> {
                if(null == carmenProxy) {
                    carmenProxy = CarmenServiceImpl()
                }
                return carmenProxy!!
            }
        }
    }

}
