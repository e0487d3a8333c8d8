package com.youzan.mobile.zui.progress;

import android.content.Context;

/**
 * The progress dialog shown while something loads or uploads: a round progress dialog with a
 * "loading" message.
 */
public class LoadingDialog extends RoundProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setMessage("加载中…");
    }
}
