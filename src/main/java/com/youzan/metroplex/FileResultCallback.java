/*
 * Download callback typed to File. Its onProgress is empty, so subclasses only override what they
 * need.
 */
package com.youzan.metroplex;

import com.youzan.metroplex.base.MetroResultCallback;
import com.youzan.metroplex.base.ProgressListener;

import java.io.File;

/**
 * File:  下载回调
 */
public abstract class FileResultCallback extends MetroResultCallback<File> implements ProgressListener {

  @Override public void onProgress(File file, int progress) {
  }
}
