/*
 * Lists the coverage files in a directory and lets the user generate, delete and upload them, then
 * trigger a remote coverage build. onCreate gets a CoverageVM and observes its three results: the
 * file list, the upload response and the build trigger. onViewCreated wires the navigation bar,
 * the two address fields and the list clicks to the view model or JacocoUtils. Every change to the
 * files ends in reload, whose answer comes back through the files observer and replaces both
 * fileList and the adapter data. Addresses and the notify email are kept in the "coverages" shared
 * preferences, and a progress dialog covers each async call until its result handler dismisses it.
 */
package com.youzan.mobile.yzcoverage

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.JsonObject
import com.youzan.titan.QuickAdapter
import com.youzan.titan.divider.HorizontalDivider
import com.youzan.titan.holder.AutoViewHolder
import com.youzan.titan.internal.ItemClickSupport
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.dialog.interfaces.OnYzInputDialogButtonClickListener
import com.youzan.wantui.dialog.utils.YzBaseDialog
import com.youzan.wantui.dialog.utils.YzInputDialogMessageDialog
import com.youzan.wantui.dialog.utils.YzMessageDialog
import com.youzan.wantui.util.toast
import com.youzan.wantui.widget.YZNavigationBar
import com.youzan.wantui.widget.progress.ProgressDialogHandler
import kotlinx.android.synthetic.main.frag_coverage.*
import java.io.File

class CoverageFragment : Fragment() {
    private lateinit var viewModel: CoverageVM

    /**
     * Each row shows a file name from fileList. The current-file marker is chosen by comparing
     * plain names, not paths, so a file with the same name in another directory would also be
     * marked.
     */
    private fun createAdapter(): RecyclerView.Adapter<*> {
        return object : QuickAdapter<File>(android.R.layout.simple_list_item_1, fileList) {
            override fun convert(holder: AutoViewHolder?, position: Int, model: File) {
                super.convert(holder, position, model)
                // mark the file that is currently being written
                if (JacocoUtils.getExecFileName(requireContext()) == model.name) {
                    holder?.setText(android.R.id.text1, "【当前】" + model.name)
                } else {
                    holder?.setText(android.R.id.text1, model.name)
                }
            }
        }
    }

    /**
     * Shared by the adapter and both click listeners. A clicked position indexes straight into
     * this list, which stays valid because the files observer always clears and refills it and
     * then hands this same list to the adapter.
     */
    private val fileList: ArrayList<File> = ArrayList()

    private var progressHandler: ProgressDialogHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        progressHandler = ProgressDialogHandler(requireContext())
        viewModel = ViewModelProviders.of(this).get(CoverageVM::class.java)
        // The fragment is the lifecycle owner, so LiveData delivers only once the fragment is
        // started. That comes after onViewCreated has set the adapter, which is why the cast to
        // QuickAdapter below finds one.
        viewModel.getFilesResult().observe(this, Observer<CoverageVM.LiveResult<List<File>>> { result ->
            if (result == null) {
                return@Observer
            }
            val error = result.error
            // On error the previous list is left on screen unchanged.
            if (error != null) {
                error.printStackTrace()
                toast(this@CoverageFragment, error.message ?: "")
                return@Observer
            }
            // Null data is treated as an empty list, so the screen is cleared rather than kept
            // stale.
            val list = result.data ?: emptyList()
            fileList.clear()
            fileList.addAll(list)
            val adapter = listView.adapter as QuickAdapter<File>
            adapter.setData(fileList)
        })
        viewModel.getTriggerResult().observe(this, Observer<CoverageVM.LiveResult<Void>> { result ->
            if (result == null) {
                return@Observer
            }
            // Both branches dismiss the progress dialog that uploadCoverage opened before calling
            // triggerCoverageBuild.
            if (result.data != null) {
                dismissProgress()
                toast(this@CoverageFragment, "触发成功")
            } else {
                dismissProgress()
                // a NullPointerException still counts as a successful trigger
                if (result.error is NullPointerException) {
                    toast(this@CoverageFragment, "触发成功")
                } else {
                    toast(this@CoverageFragment, "触发失败")
                }
            }
        })
        viewModel.getJsonResult().observe(this, Observer<CoverageVM.LiveResult<JsonObject>> { result ->
            if (result == null) {
                return@Observer
            }
            val data = result.data
            if (data != null) {
                dismissProgress()
                // The response must carry a numeric "code" and a string "msg". Only code 1 counts
                // as success and leads on to the email prompt; any other code shows msg in the
                // failure toast.
                val code = data.getAsJsonPrimitive("code").asInt
                val msg = data.get("msg").asString
                if (code == 1) {
                    toast(this@CoverageFragment, "上传成功")
                    showUploadSuccess()
                } else {
                    toast(this@CoverageFragment, "上传失败：$msg")
                }
            } else {
                // Reached when no JSON came back; the message comes from the error, if there is
                // one.
                dismissProgress()
                result.error?.printStackTrace()
                toast(this@CoverageFragment, "上传失败：${result.error?.message}")
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_coverage, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navBar.setTitle("代码覆盖率")
        val genItem = navBar.createItem()
                .setTitle("生成")
        // 1000 is the only way the click handler recognises the generate item, so the value here
        // and the check in onItemClick must change together.
        genItem.index = 1000
        navBar.addItem(genItem)
        navBar.listener = object : YZNavigationBar.IOnItemClickListener {
            override fun onBackPress(navBar: YZNavigationBar) {
                super.onBackPress(navBar)
                activity?.onBackPressed()
            }

            override fun onItemClick(navBar: YZNavigationBar, item: YZNavigationBar.BarItem) {
                super.onItemClick(navBar, item)
                if (item.index == 1000) {
                    showProgress()
                    JacocoUtils.generateEcFile(requireContext())
                            .subscribe({
                                dismissProgress()
                                toast(this@CoverageFragment, "已生成覆盖率文件")
                                reload()
                            }, {
                                dismissProgress()
                                toast(this@CoverageFragment, "生成失败: ${it.message}")
                                reload()
                            })
                }
            }

            override fun onTitleClick(navBar: YZNavigationBar) {
                super.onTitleClick(navBar)
            }
        }

        val config = YZCoverage.getInstance().config
        // A saved preference takes priority over the config. If both are null, the text view gets
        // the built-in default below, which is not saved to preferences.
        var serverUrl = getPreference("MY_SERVER_URL")
        if (serverUrl == null) {
            serverUrl = config.serverUrl
        }
        var jenkinsUrl = getPreference("MY_JENKINS_URL")
        if (jenkinsUrl == null) {
            jenkinsUrl = config.jenkinsUrl
        }
        fileServerAddress.text = serverUrl ?: "http://203.0.113.50:3000/"
        jenkinsAddress.text = jenkinsUrl ?: "http://203.0.113.50:8080/job/retail-coverage-Android"
        fileServerAddress.setOnClickListener {
            // The current address is both the hint and the prefilled text. Empty input only shows
            // a toast; non-empty input is saved under MY_SERVER_URL and shown, and
            // uploadFileToServer reads it back from this text view.
            showInputDialog(requireActivity(), "修改地址", "谨慎修改!!!", getString(R.string.confirm), getString(R.string.cancel), fileServerAddress.text.toString(), fileServerAddress.text.toString(), object : OnYzInputDialogButtonClickListener {
                override fun onInputClick(dialog: YzBaseDialog?, view: View?, text: String?): Boolean {
                    if (TextUtils.isEmpty(text)) {
                        toast(this@CoverageFragment, "请输入服务器地址")
                        return false
                    }
                    putPreference("MY_SERVER_URL", text)
                    fileServerAddress.text = text
                    return false
                }
            })
        }
        jenkinsAddress.setOnClickListener {
            // Same flow for the build address, saved under MY_JENKINS_URL and read back by
            // uploadCoverage.
            showInputDialog(requireActivity(), "修改地址", "谨慎修改!!!", getString(R.string.confirm), getString(R.string.cancel), jenkinsAddress.text.toString(), jenkinsAddress.text.toString(), object : OnYzInputDialogButtonClickListener {
                override fun onInputClick(dialog: YzBaseDialog?, view: View?, text: String?): Boolean {
                    if (TextUtils.isEmpty(text)) {
                        toast(this@CoverageFragment, "请输入服务器地址")
                        return false
                    }
                    putPreference("MY_JENKINS_URL", text)
                    jenkinsAddress.text = text
                    return false
                }
            })
        }
        listView.layoutManager = LinearLayoutManager(requireContext())
        listView.adapter = createAdapter()
        val itemDecoration = HorizontalDivider.Builder(context)
                .colorResId(R.color.yzwidget_base_n4)
                .build()
        listView.addItemDecoration(itemDecoration)
        // A tap asks for confirmation before uploading; a long press below does the same before
        // deleting.
        listView.setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
            override fun onItemClick(parent: RecyclerView?, itemView: View?, position: Int, id: Long) {
                val file = fileList[position]
                showMessageDialog(requireActivity(), "上传文件", "上传文件到服务器", getString(R.string.confirm), object : OnYzDialogButtonClickListener {
                    override fun onClick(yzBaseDialog: YzBaseDialog?, v: View?): Boolean {
                        uploadFileToServer(file)
                        return false
                    }
                }, getString(R.string.cancel))
            }
        })
        listView.setOnItemLongClickListener(object : ItemClickSupport.OnItemLongClickListener {
            override fun onItemLongClick(parent: RecyclerView?, itemView: View?, position: Int, id: Long): Boolean {
                val file = fileList[position]
                showMessageDialog(requireActivity(), "删除文件", "删除本地覆盖率文件记录", getString(R.string.confirm), object : OnYzDialogButtonClickListener {
                    override fun onClick(yzBaseDialog: YzBaseDialog?, v: View?): Boolean {
                        deleteFileAndReload(file)
                        return false
                    }
                }, getString(R.string.cancel))
                return true
            }
        })
        // First load; later loads follow generation and deletion.
        reload()
    }

    /**
     * Returns null when the key was never stored, which is what makes the callers fall back to the
     * config.
     */
    private fun getPreference(key: String): String? {
        return requireContext().getSharedPreferences("coverages", Context.MODE_PRIVATE).getString(key, null)
    }

    /**
     * Prefills the last email used. Whatever text is confirmed, even empty, is passed to the build
     * trigger and saved for next time.
     */
    private fun showUploadSuccess() {
        val email = getPreference("MY_EMAIL")
        showInputDialog(requireActivity(), "上传成功", "是否生成代码覆盖率并通知到企业微信?", getString(R.string.confirm), getString(R.string.cancel), "请输入通知人企业微信邮箱", email, object : OnYzInputDialogButtonClickListener {
            override fun onInputClick(dialog: YzBaseDialog?, view: View?, text: String?): Boolean {
                uploadCoverage(text)
                putPreference("MY_EMAIL", text)
                return false
            }
        })
    }

    private fun uploadCoverage(email: String?) {
        showProgress()
        // Ensures a trailing slash, for example "host/job/x" becomes "host/job/x/"; a value
        // already ending in "/" is left as is.
        var jenkinsUrl = jenkinsAddress.text.toString()
        if (!jenkinsUrl.endsWith("/")) {
            jenkinsUrl += "/"
        }
        // The package name is used as the job name passed to triggerCoverageBuild.
        val jobName = requireContext().packageName
        viewModel.triggerCoverageBuild(jenkinsUrl, jobName, email)
    }

    /**
     * Checks for a missing file before showProgress, so no progress dialog is left open. Otherwise
     * the reply arrives through the JSON observer.
     */
    private fun uploadFileToServer(file: File) {
        if (!file.exists()) {
            toast(this@CoverageFragment, "文件不存在")
            return
        }
        val serverUrl = fileServerAddress.text.toString()
        showProgress()
        val context = requireContext()
        viewModel.uploadCoverage(serverUrl, file, context)
    }

    private fun showMessageDialog(activity: FragmentActivity, title: String, message: String, btnOk: String, listener: OnYzDialogButtonClickListener, btnCancel: String?) {
        YzMessageDialog.newInstance(activity)
                .setTitle(title)
                .setMessage(message)
                .setOkButton(btnOk)
                .setOnOkButtonClickListener(listener)
                .setCancelButton(btnCancel)
                .setButtonOrientation(0)
                .show()
    }

    /**
     * Null or empty hint and input become "", so the !! only runs on non-empty values. openable
     * becomes the dialog's cancelable flag and defaults to true.
     */
    private fun showInputDialog(activity: FragmentActivity, title: String, message: String, btnOk: String, btnCancel: String?, hintText: String?, inputText: String?, listener: OnYzInputDialogButtonClickListener, openable: Boolean = true) {
        YzInputDialogMessageDialog.createWithButtons(activity, title, message, btnOk, btnCancel, null)
                .setOnInputButtonClickListener(listener)
                .setHintText(if (TextUtils.isEmpty(hintText)) "" else hintText!!)
                .setInputText(if (TextUtils.isEmpty(inputText)) "" else inputText!!)
                .setInputInfo(null)
                .setCancelable(openable)
    }

    /**
     * apply() writes asynchronously. Passing null removes the key, so getPreference would then
     * fall back to the config value.
     */
    private fun putPreference(key: String, value: String?) {
        requireContext().getSharedPreferences("coverages", Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    private fun deleteFileAndReload(file: File) {
        // The && means delete is only tried on an existing file, so a missing file is reported as
        // a failure. Reload runs either way.
        if (file.exists() && file.delete()) {
            toast(this@CoverageFragment, "删除成功")
        } else {
            toast(this@CoverageFragment, "删除失败")
        }
        reload()
    }

    private fun reload() {
        val coverageDir = JacocoUtils.getCoverageDir(requireContext())
        // The result arrives through the files result, which replaces the whole list.
        viewModel.loadFiles(coverageDir)
    }

    private fun showProgress() {
        // Does nothing if the handler is null; it is only set once onCreate has run.
        progressHandler?.show(null, true, 0, null)
    }

    private fun dismissProgress() {
        progressHandler?.dismiss()
    }

    companion object
}
