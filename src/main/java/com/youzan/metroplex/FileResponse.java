/*
 * A response that turns its raw okio Source body into a File by saving it to the request's save
 * path.
 */
package com.youzan.metroplex;

import com.youzan.metroplex.base.BaseResponse;

import java.io.File;

import okio.Source;

/** 文件响应 */
public class FileResponse extends BaseResponse<Source, File> {

  @Override public File convertBody() {
    return Utils.saveToFile(this.getRequestApi().getSavePath(), getRawBody());
  }
}
