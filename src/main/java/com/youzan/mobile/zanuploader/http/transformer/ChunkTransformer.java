/*
 * Turns each Retrofit chunk-upload response into its BlockUploadResponse body. The stream fails
 * unless the HTTP call succeeded with a body whose crc32 matches the checksum given to the
 * constructor. No scheduler is set here, so the map runs wherever the source emits.
 */
package com.youzan.mobile.zanuploader.http.transformer;

import com.youzan.mobile.zanuploader.http.UploadErrorException;
import com.youzan.mobile.zanuploader.http.response.BlockUploadResponse;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;

public class ChunkTransformer implements Observable.Transformer<Response<BlockUploadResponse>, BlockUploadResponse> {

    /**
     * Expected checksum; this one value is checked against every response the transformer emits.
     */
    private long crc32;


    public ChunkTransformer(long crc32) {
        this.crc32 = crc32;
    }

    @Override
    public Observable<BlockUploadResponse> call(Observable<Response<BlockUploadResponse>> source) {
        return source
            .map(new Func1<Response<BlockUploadResponse>, BlockUploadResponse>() {
                @Override
                public BlockUploadResponse call(Response<BlockUploadResponse> response) {

                    int code;

                    if (!response.isSuccessful()
                        || response.body() == null) {
                        if (response.code() == 401) {
                            // upload token out of date
                            code = -1016;
                        } else {
                            code = -1013;
                        }
                    } else {
                        code = 0;
                    }

                    // An exception thrown inside map ends the stream with onError. A crc32
                    // mismatch throws too, still carrying code 0, even though the HTTP call
                    // succeeded.
                    if (code < 0) {
                        throw new UploadErrorException(code);
                    } else {
                        BlockUploadResponse blockUploadResponse = response.body();
                        if (crc32 != blockUploadResponse.crc32) {
                            throw new UploadErrorException(code);
                        }
                        // The HTTP status, for example 200, replaces any code parsed from the
                        // body.
                        blockUploadResponse.code = response.code();
                        return blockUploadResponse;
                    }
                }
            });
    }
}
