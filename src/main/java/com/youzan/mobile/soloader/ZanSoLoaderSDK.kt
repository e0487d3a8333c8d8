/*
 * Manages native libraries kept in an app-private "libs" directory. init registers that directory,
 * stores the supplied configs and, unless the process is known to be a secondary one, adds an idle
 * handler to the calling thread's message queue. On each idle pass the handler collects the
 * configs whose file isn't ready and hands them to SoFileDownloader, deleting the file of each
 * failed result; it also loads ready autoLoad libraries not yet marked loaded. Load states live in
 * a concurrent map keyed by library name. A file that fails to load is deleted, so a later pass
 * sees it as not ready and downloads it again.
 */
package com.youzan.mobile.soloader

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.os.Looper
import android.os.MessageQueue
import android.os.Process
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

class ZanSoLoaderSDK {
    /**
     * stateCode is the value kept in the status map; the shown code compares only against
     * LOAD_SUCCESS.
     */
    enum class SoStatus(val stateCode:Int,private val desc:String) {
        NOT_REGISTER(0,"未注册"),
        NOT_LOAD(1,"未加载"),
        LOAD_SUCCESS(2,"加载成功"),
        DOWNLOAD_SUCCESS(3,"下载成功");
    }
    /**
     * Process-wide state behind the companion API; prefs and application stay null until init, so
     * earlier calls see no saved versions and report no network.
     */
    private object FileLoaderInstance {
        private var prefs: FileLoaderPrefs?=null
        private var application: Application? = null
        /**
         * Values are SoStatus.stateCode integers; a name with no entry counts as not loaded.
         */
        private val soStatuses = ConcurrentHashMap<String, Int>()
        /**
         * Keyed by soName, so a later config with the same name replaces the earlier one.
         */
        private val soConfigs = mutableMapOf<String, SoFileConfig>()

        private fun initInner(application: Application) {
            // The directory goes to LocalLoadLibrary with the app class loader first, then soDir
            // is set so every getSoPath result points inside it.
            application.getDir("libs", Context.MODE_PRIVATE).let {
                    soDirDir->
                LocalLoadLibrary.installNativeLibraryPath(        application.classLoader,        soDirDir)
                soDir = soDirDir.absolutePath;
                // Drops configs from any earlier init; the companion init adds its list only after
                // this returns.
                soConfigs.clear();
                // Looper.myQueue is the calling thread's queue, so init must run on a thread that
                // has a Looper; the handler then runs each time that queue goes idle.
                Looper.myQueue().addIdleHandler(object : MessageQueue.IdleHandler {
                    override fun queueIdle(): Boolean {
                        val toDownload = mutableListOf<SoFileConfig>()
                        for ((_, config) in soConfigs){
                            // A library that isn't ready is queued for download and not loaded in
                            // this pass, even when autoLoad is set.
                            if (!isSoReady(config.soName)) {
                                toDownload.add(config)
                                continue;
                            }
                            if(config.autoLoad){
                                // Skips libraries already marked loaded. If loading fails,
                                // loadLibrary has deleted the file, so the next pass finds it not
                                // ready and downloads it.
                                if(soStatuses[config.soName]!=SoStatus.LOAD_SUCCESS.stateCode) {
                                    if (ZanSoLoaderSDK.loadLibrary(config.soName)) {
                                        soStatuses[config.soName] = SoStatus.LOAD_SUCCESS.stateCode;
                                    }
                                }
                            }
                        }

                        if (toDownload.size > 0) {
                            // Only failures are handled here; a successful autoLoad download is
                            // loaded on a later idle pass once isSoReady accepts it.
                            SoFileDownloader.download(toDownload, object : SoFileDownloader.DownloadTasksCallback {
                                override fun onAllFinished(results: List<SoFileDownloader.DownloadResult>) {
                                    for (result in results) {
                                        if (!result.success) {
                                            deleteSoFile(getSoPath(result.config.soName));
                                        }
                                    }
                                }
                            })
                        }
                        // Because the handler stays registered, a library that becomes ready later
                        // is picked up without another call.
                        return true // keep the idle handler
                    }
                })

            }
        }
        /**
         * Linear scan that returns the first index holding the byte, or -1.
         */
        private fun ByteArray.indexOfByte(byte: Byte): Int {
            val size = size
            for (index in 0 until size) {
                if (this[index] == byte) {
                    return index
                }
            }
            return -1
        }
        /**
         * /proc/self/cmdline holds NUL-separated arguments, so the name is the bytes before the
         * first zero. ActivityManager's process list is used only when nothing was read.
         */
        private fun getProcessName(application: Application):String ? {
            var processName:String?=null;
            var readName:String?=null;
            // Only 64 bytes are read, so a longer process name is cut to its first 64 bytes.
            val buffer = ByteArray(64)
            val input = FileInputStream("/proc/self/cmdline")
            var len = 0
            try {
                len = input.read(buffer)
                if (len > 0) {
                    val firstZeroIndex = buffer.indexOfByte(0)
                    // Example: reading "com.app:push" plus a NUL gives 13 bytes and firstZeroIndex
                    // 12, so the name is 12 characters. A zero at index 0 leaves the whole read
                    // length.
                    if (firstZeroIndex > 0) {
                        len = firstZeroIndex
                    }
                    readName  = String(buffer, 0, len)
                }
            } catch (e: Exception) {
            } finally {
                try {
                    input.close()
                } catch (e: Exception) {
                    e.printStackTrace();
                }
            }
            // Empty or failed read: look up this pid among running app processes. The name stays
            // null if it isn't listed or the service is missing.
            if (readName.isNullOrEmpty()) {
                //read from activity service
                val selfPid = Process.myPid()
                val mActivityManager =
                    application.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager

                if (mActivityManager != null) {
                    for (process in mActivityManager.runningAppProcesses) {
                        if (process.pid == selfPid) {
                            processName = process.processName
                            break
                        }
                    }
                }
            } else {
                processName = readName
            }
            Log.d("zan_so_loader","read process name is "+readName)
            return processName;
        }
         /**
          * Returns null if the package info or process name can't be found, true if the process
          * name equals the package name, and false otherwise, as for a "pkg:remote" process.
          */
         fun isMainProcess(application: Application):Boolean? {
             var packageInfo :PackageInfo?=null
            try {
                packageInfo = application.packageManager.getPackageInfo(
                    application.packageName,
                    0
                )
            } catch (e: Exception) {

            }
            if (packageInfo == null) {
                return null;
            }
            val packageName = packageInfo.packageName
            val processName = getProcessName(application);

            return processName?.let { packageName == it }
        }
        fun init(application: Application) {
            this.application = application;
            this.prefs = FileLoaderPrefs(application)
            // Both null and true run initInner; only a process known not to be the main one skips
            // it, which leaves soDir empty there.
            if(isMainProcess(application)==null){
                initInner(application);
            }else if(isMainProcess(application)==true){
                initInner(application);
            }
        }

        /**
         * zip configs are ready when prefs hold this version and, for autoLoad ones, the file
         * exists. Configs with fileSize > 0 need the exact length. No config, or size 0, needs
         * only the file. Example: fileSize 1024 with a 1000-byte file means not ready, so it is
         * downloaded.
         */
        fun isSoReady(soName:String):Boolean{
            val soPath = getSoPath(soName);
            val config = if (soConfigs.containsKey(soName)){
                soConfigs[soName]
            }else
                null;
            var isReady = false;
            if(config!=null && config.fileType=="zip"){
                // Before init prefs is null, so a zip config is never ready.
                isReady = (prefs?.isSoVersionSaved(config.soName,config.version)?:false) && (!config.autoLoad || isFileExists(soPath))
            }else if(config!=null && config.fileSize>0){
                val soFile = File(soPath);
                val soSize = config.fileSize;
                if (isFileExists(soPath) && soFile.length() == soSize) {
                    isReady = true;
                }
            }
            else{
                isReady =  isFileExists(soPath);
            }

            return isReady;
        }

        fun isSoFileExists(soName: String): Boolean {
            return isFileExists(getSoPath(soName))
        }

        private fun isFileExists(path:String):Boolean{
            val soFile = File(path);
            // isFile is already false for a missing path or a directory.
            return soFile.isFile && soFile.exists()
        }

        /**
         * Saved through prefs; ignored before init.
         */
        fun saveSoVersion(soName: String?, version: String) {
             prefs?.saveSoVersion(soName,version)

        }

        fun setSoStatus(soName: String, stateCode: Int) {
            soStatuses[soName] = stateCode;
        }

        fun isLoaded(soName: String): Boolean {
            return soStatuses[soName] == SoStatus.LOAD_SUCCESS.stateCode
        }

        private fun hasNetworkPermission(context: Context): Boolean {
            // 0 is PackageManager.PERMISSION_GRANTED; both permissions must be granted.
            return if (context.checkCallingOrSelfPermission("android.permission.INTERNET") == 0 && context.checkCallingOrSelfPermission(
                    "android.permission.ACCESS_NETWORK_STATE"
                ) == 0
            ) {
                true
            } else {
                false
            }
        }

        @SuppressLint("MissingPermission")
        fun isNetworkAvailable(): Boolean {
            application?:return false
            if (!hasNetworkPermission(application!!)) {
                return false
            }

            // stat starts true and changes only when active network info exists. A missing
            // service, no active network or a thrown query all report the network as available.
            var stat = true
            val cm = application?.getSystemService(Context.CONNECTIVITY_SERVICE)
            if (cm != null) {
                try {
                    if (cm is ConnectivityManager) {
                        val activeNetwork = cm.activeNetworkInfo
                        if (activeNetwork != null) {
                            stat = activeNetwork.isConnectedOrConnecting
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            return stat
        }

        /**
         * Adds or replaces by soName without clearing; new configs take part from the next idle
         * pass.
         */
        fun addSoConfigs(configs: List<SoFileConfig>) {
            configs.forEach {
                soConfigs[it.soName] = it;
            }
        }

    }

    interface SoLoadCallback{

    }
    companion object {
        /**
         * Empty until initInner runs; before then getSoPath returns "/lib<name>.so".
         */
        private var soDir: String = ""
        var tracker: ISoLoaderTracker? = null
        /** Off: no library is downloaded (those already on disk still load). */
        var enabled: Boolean = true

        @JvmStatic
        fun registerTracker(tracker: ISoLoaderTracker?) {
            this.tracker = tracker
        }

        @JvmStatic
        fun init(application: Application,soConfigs:List<SoFileConfig>) {
            FileLoaderInstance.init(application)
            FileLoaderInstance.addSoConfigs(soConfigs)
        }

        @JvmStatic
        fun addSoConfigs(soConfigs:List<SoFileConfig>) {
            FileLoaderInstance.addSoConfigs(soConfigs)
        }

        fun isNetworkAvailable(): Boolean {
            return FileLoaderInstance.isNetworkAvailable()
        }

        @JvmStatic
        fun getSoPath(soFileName: String): String {
            // Example: name "foo" gives "<soDir>/libfoo.so".
            return "$soDir/lib${soFileName}.so"
        }

        /** True once the library has been loaded in this process (after its download or at an idle check). */
        @JvmStatic
        fun isLoaded(soName: String): Boolean {
            return FileLoaderInstance.isLoaded(soName)
        }

        @JvmStatic
        fun isSoFileExists(soName: String): Boolean {
            return FileLoaderInstance.isSoFileExists(soName)
        }


        @SuppressLint("UnsafeDynamicallyLoadedCode")
        @JvmStatic
        fun loadLibrary(libName: String): Boolean {
            var isLoadSuccess: Boolean
            val libPath = getSoPath(libName)
            try {
                System.load(libPath)
                Log.d("zan_so_loader", "Load lib $libName success")
                isLoadSuccess = true
            } catch (e: Throwable) {
                Log.e("zan_so_loader", "Load lib $libName failed")
                deleteSoFile(libPath)
                e.printStackTrace()
                isLoadSuccess = false
            }
            return isLoadSuccess
        }

        @JvmStatic
        fun deleteSoFile(soFilePath: String) {
            try {
                val soFile = File(soFilePath)
                // A missing path or a directory is left alone; the delete result is only logged.
                if (soFile.exists() && soFile.isFile) {
                    val deleteResult = soFile.delete()
                    Log.d("zan_so_loader", "Delete file $soFilePath result is: $deleteResult")
                }
            } catch (e: Exception) {
                Log.e("zan_so_loader", "Delete file $soFilePath failed")
                e.printStackTrace()
            }
        }

        /**
         * Setting LOAD_SUCCESS makes isLoaded true and stops the idle handler from loading that
         * library again.
         */
        fun setSoStatus(soName: String, status: SoStatus) {
            FileLoaderInstance.setSoStatus(soName,status.stateCode);
        }

        fun saveSoVersion(soName: String?, version: String) {
            FileLoaderInstance.saveSoVersion(soName,version)
        }
    }
}
