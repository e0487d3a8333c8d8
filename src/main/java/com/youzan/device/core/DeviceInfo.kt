/*
 * Wraps an IDevice with a display name, an enabled flag and a connection state, all taken from the
 * device when the object is constructed. isAvailable holds only while the info is both enabled and
 * in the connected state. Equality and hashing ignore state, and they compare the device by its
 * name and tag.
 */
package com.youzan.device.core

import android.text.TextUtils
import java.io.Serializable

class DeviceInfo constructor(
        val device: IDevice
) : Serializable {
    private var enable = true
    private var name: String? = null
    /**
     * This field is not serialized, and init does not run on deserialization, so a restored
     * instance holds the JVM default of 0.
     */
    @Transient
    private var state: Int

    init {
        enable = true
        name = device.getDeviceModel()
        // A device that is not an IConnection always counts as connected; an IConnection counts as
        // connected only if isConnected() is true.
        if (device !is IConnection || device.isConnected()) {
            state = IDevice.connectedState()
        } else {
            state = IDevice.disconnectedState()
        }
    }

    fun getName(): String? = name

    fun getState(): Int = state

    fun isEnabled() = enable

    val isConnectedState: Boolean
        get() = state == IDevice.connectedState()

    val isAvailable: Boolean
        get() = isEnabled() && isConnectedState

    fun setEnabled(enable: Boolean) {
        if (this.enable == enable) return
        this.enable = enable
    }

    fun setState(state: Int) {
        this.state = state
    }

    fun setName(name: String) {
        if (TextUtils.equals(this.name, name)) return
        this.name = name
    }

    override fun equals(other: Any?): Boolean =
            other != null
                    && other is DeviceInfo
                    && TextUtils.equals(name, other.name)
                    && enable == other.enable
                    && matchesDevice(other.device)

    fun matchesDevice(device: IDevice?): Boolean =
            device != null
                    && TextUtils.equals(this.device.getName(), device.getName())
                    && TextUtils.equals(this.device.getTag(), device.getTag())

    override fun hashCode(): Int {
        return ((name?.hashCode() ?: 0) * 31 + device.getName().hashCode()) * 31 + device.getTag().hashCode()
    }
}
