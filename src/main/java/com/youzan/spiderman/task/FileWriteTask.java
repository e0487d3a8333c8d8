/*
 * Persists a string to a given path as a Task2 job. write produces the content beside the target
 * and then swaps it in, and onFailure logs the error it is given.
 */
package com.youzan.spiderman.task;

import com.youzan.spiderman.utils.FileUtil;
import com.youzan.spiderman.utils.IOUtils;
import com.youzan.spiderman.utils.Logger;

public class FileWriteTask extends Task2 {
    private static final String TAG = "b";

    private String path;
    private String content;

    protected FileWriteTask(String path, String content) {
        this.path = path;
        this.content = content;
    }

    public static FileWriteTask create(String path, String content) {
        return new FileWriteTask(path, content);
    }

    // Writes to a temporary file first, then replaces the target with it.
    @Override
    public void write() throws Throwable {
        String path = this.path;
        // For a path "a/index.json" the temporary file is "a/index.json_tmp".
        path = String.format("%s_tmp", path);
        FileUtil.prepareFile(path);
        IOUtils.writeString(path, content);

        // The old target is removed only after the new content is fully written, so a failed write
        // leaves the previous file in place.
        if (FileUtil.exists(this.path)) {
            FileUtil.delete(this.path);
        }
        FileUtil.rename(path, this.path);
    }

    @Override
    public void onFailure(Throwable e) {
        Logger.error(TAG, e);
    }
}
