package com.youzan.mobile.remote.rx.transformer;

import android.content.Context;

import com.youzan.mobile.remote.response.BaseResponse;

/**
 * The same transformer under its older package: see
 * {@link com.youzan.mobile.remote.rx2.transformer.ProgressTransformer}.
 */
public class ProgressTransformer<R extends BaseResponse>
        extends com.youzan.mobile.remote.rx2.transformer.ProgressTransformer<R> {

    public ProgressTransformer(Context context) {
        super(context);
    }
}
