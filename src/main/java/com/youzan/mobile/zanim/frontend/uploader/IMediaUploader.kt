package com.youzan.mobile.zanim.frontend.uploader

import com.youzan.mobile.zanim.remote.response.UploadResponse.Data
import io.reactivex.Observable
import java.io.IOException
import java.io.InputStream

/**
 * Subclasses must return a map with "data" and "size" lists from compress, because MediaUploader
 * casts those keys by name.
 */
abstract class IMediaUploader {

    /**
     * 获取上传准备所需参数
     * 主要包括压缩后的数据流和文件大小（在某些情况下是七牛云上传请求所需要的）
     *
     * @param sourceInput 原始 input stream
     * @return 包含用于上传的数据流和对应的文件大小
     */
    @Throws(IOException::class)
    internal abstract fun compress(sourceInput: InputStream): Map<String, Any>

    /**
     * 上传静态资源
     *
     * @param tokenList 上传用的 token
     * @param dataList 压缩后的数据流
     * @param sizeList 对应的文件大小
     * @param progressUpdate 文件大小更新进度
     * @return 上传结果
     */
    internal abstract fun upload(
        tokenList: List<String>, dataList: List<InputStream>,
        sizeList: List<Long>, progressUpdate: (Long, Long) -> Unit
    ): Observable<Data>
}
