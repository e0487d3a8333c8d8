/*
 * Keeps a shared list of live devices and a persisted list of cache records in step, and issues
 * connect and disconnect calls as devices are added, removed, enabled or renamed. On construction
 * it loads the cache records from a JSON file in app storage. Later, adding a device reapplies its
 * stored name and enable state, and changes to either list rewrite the file. Devices are matched
 * with matchesDevice, and cache records by equality on cacheKey, deviceID and filterId. Both lists
 * are copy-on-write, but each index lookup followed by a remove and an add is a separate step.
 */
package com.youzan.device.core.manager

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v4.content.PermissionChecker
import android.text.TextUtils
import android.util.Log

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.youzan.device.core.DeviceInfo
import com.youzan.device.core.IDevice
import com.youzan.device.core.utils.DLogger
import com.youzan.device.core.utils.DeviceFileUtil

import java.io.File
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

/**
 * cacheDevices belongs to the caller and is changed here in place, so the caller sees every add,
 * replace and remove.
 */
internal class DeviceCacheManager(private val context: Context,
                                  private val cacheDevices: CopyOnWriteArrayList<DeviceInfo>,
                                  private val deviceConnectionManager: DeviceConnectionManager,
                                  private val deviceStateManager: DeviceStateManager) {
    private val TAG = DeviceCacheManager::class.java.simpleName
    private val cacheFileName = "devices_cache_new"
    private val cacheFilePath: String
    private val gson = GsonBuilder().create()
    /**
     * In-memory mirror of the cache file; writeCacheFile serializes exactly this list.
     */
    private val cacheInfos = CopyOnWriteArrayList<BaseCacheDeviceInfo>()

    init {
        // The path is joined by plain concatenation, while writing uses File(dir, cacheFileName),
        // so the two name the same file only when getStoragePath ends with a separator.
        cacheFilePath = DeviceFileUtil.getStoragePath(context) + cacheFileName
        // Loads the stored records before any device is added, so addToInner can restore names and
        // enable state from them.
        cacheToMemory2()
    }

    /**
     * Restores the stored name and enable state onto a cacheable device and saves its fresh
     * record, then inserts or replaces the device in cacheDevices and connects it. It returns true
     * only for a device not already in the list. A matching device is disconnected and replaced at
     * the same position, and false is returned, so addDevice skips its own file write.
     */
    private fun addToInner(device: DeviceInfo?): Boolean {
        if (device != null) {
            var cacheInfo: BaseCacheDeviceInfo? = null
            if (device.device.isCache()) {
                val toSave = device.device.getCacheInfo()
                // The stored record is found through the device's fresh cache info, which matches
                // on cacheKey, deviceID and filterId.
                cacheInfo = if (toSave != null) {
                    val index = indexOfCacheInfo(toSave)
                    if (index != -1) {
                        cacheInfos[index]
                    } else {
                        null
                    }
                } else {
                    null
                }
                if (cacheInfo?.enable != null) {
                    device.setEnabled(cacheInfo.enable!!)
                }
                if (cacheInfo?.name != null) {
                    device.setName(cacheInfo.name!!)
                }
                if (toSave != null) {
                    // name is non-null, so this only checks that a stored record was found; the
                    // fresh record takes the stored name, and ignoreEnable keeps the stored enable
                    // state.
                    if (cacheInfo?.name != null) {
                        toSave.name = cacheInfo.name
                    }
                    saveCacheInfo(toSave, true)
                }
            }
            if (cacheInfo?.enable != null) {
                device.setEnabled(cacheInfo.enable!!)
            }
            if (cacheInfo?.name != null) {
                device.setName(cacheInfo.name!!)
            }
            val index = indexOfDevice(device)
            if (index != -1) {
                // The old instance is disconnected before the new one takes its slot and connects,
                // so the device keeps its list position.
                deviceConnectionManager.disconnect2(cacheDevices[index])
                cacheDevices.removeAt(index)
                cacheDevices.add(index, device)
                deviceConnectionManager.connectDevice(device)
                DLogger.log(TAG, "add to inner failed, it already exists. ")
                return false
            }
            cacheDevices.add(device)
            deviceConnectionManager.connectDevice(device)
            DLogger.log(TAG, "add to inner succeed. ")
            return true
        }
        DLogger.log(TAG, "add to inner failed, it is null. ")
        return false
    }

    /**
     * Returns the first index whose entry matchesDevice the given device's IDevice, or -1 for null
     * or no match; the return inside forEach exits on the first hit.
     */
    private fun indexOfDevice(device: DeviceInfo?): Int {
        if (device != null) {
            (0 until cacheDevices.size)
                    .filter { cacheDevices[it].matchesDevice(device.device) }
                    .forEach { return it }
        }
        return -1
    }

    /**
     * Disconnects first even if the device is not in the list. Only a device that is found is
     * removed and has its cache record dropped, which writes the file; removeDevice then writes it
     * again.
     */
    private fun removeFromInner(device: DeviceInfo?): Boolean {
        if (device != null) {
            deviceConnectionManager.disconnect2(device)
            val index = indexOfDevice(device)
            if (index != -1) {
                cacheDevices.removeAt(index)
                DLogger.log(TAG, "remove from  inner succeed. ")
                if (device.device.isCache()) {
                    val toRemove = device.device.getCacheInfo()
                    if (toRemove != null) {
                        removeCacheInfo(toRemove)
                    }
                }
                return true
            }
            DLogger.log(TAG, "remove from inner failed, it doesn't exist. ")
        } else {
            DLogger.log(TAG, "remove from inner failed, it is null. ")
        }
        return false
    }

    /**
     * Syncs the wrapper's state from its IDevice, swaps it into the matching slot and stores its
     * current enable flag in the cache record. Returns false for null or a device not in the list,
     * though the state sync has already run.
     */
    private fun updateInner(device: DeviceInfo?): Boolean {
        if (device != null) {
            val index = indexOfDevice(device)
            device.setState(device.device.getState())
            if (index != -1) {
                cacheDevices.removeAt(index)
                cacheDevices.add(index, device)
                if (device.device.isCache()) {
                    val toUpdate = device.device.getCacheInfo()
                    if (toUpdate != null) {
                        toUpdate.enable = device.isEnabled()
                        // ignoreEnable is false because the enable flag just set on the device
                        // must overwrite the stored one.
                        saveCacheInfo(toUpdate, false)
                    }
                }
                return true
            }
        }
        return false
    }

    /**
     * Writes the file only for a newly added device; for a cacheable device saveCacheInfo has
     * already written it.
     */
    fun addDevice(device: DeviceInfo?) {
        if (addToInner(device)) {
            writeCacheFile()
        }
    }

    fun removeDevice(device: DeviceInfo?) {
        if (removeFromInner(device)) {
            writeCacheFile()
        }
    }

    /**
     * Replaces cacheInfos with the file's JSON list and returns the raw text. Returns null when
     * the file is missing or when reading or parsing throws. A null parse result, such as from an
     * empty file, leaves cacheInfos as it was.
     */
    private fun cacheToMemory2(): String? {
        if (!cacheFileExists()) {
            DLogger.log(TAG, "there is no cache file now.")
            return null
        }
        val file = File(cacheFilePath)
        try {
            val content = file.readText()

            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // BaseCacheDeviceInfo objects instead of maps.
            val type: Type = object : TypeToken<CopyOnWriteArrayList<BaseCacheDeviceInfo>>() {

            }.type
            val cacheList = gson.fromJson<CopyOnWriteArrayList<BaseCacheDeviceInfo>>(content, type)
            if (cacheList != null) {
                cacheInfos.clear()
                cacheInfos.addAll(cacheList)
            }
            DLogger.log(TAG, "read from cache file succeed: " + cacheInfos.size)

            return content
        } catch (e: Exception) {
            DLogger.log(TAG, "read cache text failed for " + e.message)
            return null
        }
    }


    /**
     * Collects, in list order, the devices whose IDevice is the given class or a subtype of it.
     */
    fun getDevicesByClass(clazz: Class<out IDevice?>): List<DeviceInfo?>? {
        val result: MutableList<DeviceInfo> = ArrayList()
        for (deviceInfo in cacheDevices) {
            if (clazz.isAssignableFrom(deviceInfo.device.javaClass)) {
                result.add(deviceInfo)
            }
        }
        return result
    }

    /**
     * Filters devices of the given class by flag bits; a flag of 0 matches no device.
     */
    fun getDevicesByFlag(clazz: Class<out IDevice?>, flag: Int): List<DeviceInfo?>? {
        val result: MutableList<DeviceInfo> = ArrayList()
        for (deviceInfo in cacheDevices) {
            if (!clazz.isAssignableFrom(deviceInfo.device.javaClass)) {
                continue
            }
            // Branches are tried in order and each device is added at most once. For example, with
            // the connected and enabled flags both set, a connected and enabled device is added once
            // by the first branch.
            if (flag and DeviceFlag.Companion.connected == DeviceFlag.Companion.connected && deviceInfo.isConnectedState) {
                result.add(deviceInfo)
            } else if (flag and DeviceFlag.Companion.disabled == DeviceFlag.Companion.disabled && !deviceInfo.isEnabled()) {
                result.add(deviceInfo)
            } else if (flag and DeviceFlag.Companion.enabled == DeviceFlag.Companion.enabled && deviceInfo.isEnabled()) {
                result.add(deviceInfo)
            } else if (flag and DeviceFlag.Companion.disconnected == DeviceFlag.Companion.disconnected && !deviceInfo.isConnectedState) {
                result.add(deviceInfo)
            }
        }
        return result
    }

    /**
     * Finds the stored entry by wrapping the device in a new DeviceInfo, sets its enable flag,
     * then connects or disconnects it and rewrites the file. Returns true whenever a matching
     * entry exists, and false for null or unknown devices.
     */
    fun setDeviceEnable(enable: Boolean, device: IDevice?): Boolean {
        if (device != null) {
            val target: DeviceInfo?
            var index = indexOfDevice(DeviceInfo(device))

            target = if (index != -1)
                cacheDevices[index]
            else
                null

            if (target != null) {
                target.setEnabled(enable)
                if (updateInner(target)) {
                    if (enable) {
                        deviceConnectionManager.connectDevice(target)
                    } else {
                        deviceConnectionManager.disconnect2(target)
                    }
                    writeCacheFile()
                }
                return true
            }
        }
        return false
    }

    private fun cacheFileExists(): Boolean {
        val file = File(cacheFilePath)
        return file.exists()
    }

    /**
     * Serializes all of cacheInfos to the file, creating the directory and file when needed.
     * Returns false when write permission is missing, when the directory or file cannot be made,
     * when the JSON is empty, or on any exception.
     */
    private fun writeCacheFile(): Boolean {
        try {
            if (!hasWritePermission()) {
                Log.i(TAG, "sorry, there is no write permission.")
                return false
            } else {
                val dir = DeviceFileUtil.getStoragePath(context)
                val file = File(dir)
                // mkdirs returns false when the directory already exists, so the code checks
                // existence again instead of relying on its result.
                val mkdirsResult = file.mkdirs()
                if (!file.exists()) {
                    DLogger.log(TAG, "write to cache file failed for dir is not exist[$mkdirsResult]")
                    return false
                } else {
                    val cacheFile = File(dir, cacheFileName)
                    if (!cacheFile.exists()) {
                        DLogger.log(TAG, "file not exist, try to create: $cacheFilePath")
                        cacheFile.createNewFile()
                    }
                    if (!cacheFile.exists()) {
                        DLogger.log(TAG, "write to cache file failed for file is not exist: $cacheFilePath")
                        return false
                    } else {
                        val ret = gson.toJson(cacheInfos)
                        // Gson writes an empty list as "[]", so an empty cacheInfos still gets
                        // written and only an empty string stops the write.
                        if (TextUtils.isEmpty(ret)) {
                            DLogger.log(TAG, "write to cache file failed for cache info is empty.")
                            return false
                        } else {
                            cacheFile.writeText(ret)
                            DLogger.log(TAG, "write to cache file succeed: ($cacheFilePath): ($ret)")
                            return true
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            DLogger.log(TAG, "write to cache file failed for exception: " + e.message)
            return false
        }
    }

    /**
     * Renames the stored device entry and its cache record, then rewrites the file. Returns false
     * for a null or unknown device, or when the new name matches the current one.
     */
    fun renameDevice(newName: String, device: IDevice?): Boolean {
        if (device != null) {
            val target: DeviceInfo?
            var index = indexOfDevice(DeviceInfo(device))
            target = if (index != -1) {
                cacheDevices[index]
            } else {
                null
            }
            if (target != null) {
                if (newName == target.getName()) {
                    DLogger.log(TAG, "rename device failed, for new name is the same as the old.")
                    return false
                }
                target.setName(newName)
                val cache = device.getCacheInfo()
                cache?.let {
                    it.name = newName
                    // extraJsonData is cleared before serializing, so the JSON snapshot does not
                    // contain the previous snapshot; afterwards the record carries its own JSON
                    // with the new name.
                    it.extraJsonData = null
                    it.extraJsonData = gson.toJson(cache)
                }
                // The stored record equal to this device's cache info gets the new name and that
                // snapshot; without such a record only the in-memory name changes, although the
                // file is still rewritten.
                index = indexOfCacheInfo(target.device.getCacheInfo())
                if (index != -1) {
                    val targetCache = cacheInfos[index]
                    targetCache?.name = newName
                    targetCache?.extraJsonData = null
                    targetCache?.extraJsonData = cache?.extraJsonData

                    // Putting the record back at the same index keeps the order of the file's
                    // entries.
                    cacheInfos.removeAt(index)
                    cacheInfos.add(index, targetCache)
                }
                writeCacheFile()
                return true
            }
            DLogger.log(TAG, "rename device failed, for device doesn't exist.")
            return false
        } else {
            DLogger.log(TAG, "rename device failed, for device is null")
            return false
        }

    }

    private fun removeCacheInfo(toRemove: BaseCacheDeviceInfo?) {
        if (toRemove != null) {
            val index = indexOfCacheInfo(toRemove)
            if (index != -1) {
                cacheInfos.removeAt(index)
                writeCacheFile()
            }
        }
    }

    /**
     * Below API 23 storage permission is granted at install time. From 23 on, both the
     * ContextCompat and PermissionChecker checks must report it granted.
     */
    private fun hasWritePermission(): Boolean {
        return if (Build.VERSION.SDK_INT < 23) {
            true
        } else {
            val permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
                    && PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED
        }
    }

    // With ignoreEnable set, an already cached entry keeps its stored enable state.
    private fun saveCacheInfo(toSave: BaseCacheDeviceInfo?, ignoreEnable: Boolean) {
        // Replaces an equal record in place, or appends it if none exists, then writes the file.
        // For example, a stored record with enable false that is saved again with ignoreEnable
        // stays false.
        if (toSave != null) {
            val index = indexOfCacheInfo(toSave)
            if (index != -1) {
                if (ignoreEnable) {
                    toSave.enable = cacheInfos[index].enable
                }
                cacheInfos.removeAt(index)
                cacheInfos.add(index, toSave)
            } else {
                cacheInfos.add(toSave)
            }
            writeCacheFile()
        }
    }

    /**
     * Returns the first index of a record equal by cacheKey, deviceID and filterId, or -1 for null
     * or no match.
     */
    private fun indexOfCacheInfo(info: BaseCacheDeviceInfo?): Int {
        if (info != null) {
            (0 until cacheInfos.size)
                    .filter { cacheInfos[it] == info }
                    .forEach { return it }
        }
        return -1
    }

    /**
     * Returns a new list so callers cannot change cacheInfos, but the record objects in it are the
     * same instances.
     */
    fun getCacheInfos(): List<BaseCacheDeviceInfo> {
        val list: MutableList<BaseCacheDeviceInfo> = mutableListOf()
        list.addAll(cacheInfos)
        return list
    }
}
