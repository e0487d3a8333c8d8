/*
 * Checks a video upload whose cover image already sits in the download directory. A 4×4 PNG named
 * like the video is written there first, then a payload is built from a three-byte stream. That
 * payload's "data" and "size" entries are passed unchanged to upload, which goes through a stub
 * API. The stub records each token body and answers with attachment 7.
 */
package com.youzan.mobile.biz.wsc.ui.video.qiniu;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

import com.youzan.mobile.biz.wsc.ui.video.MediaFile;
import com.youzan.mobile.biz.wsc.ui.video.MediaUploadArgument;
import com.youzan.mobile.biz.wsc.ui.video.MediaUrlMessage;
import com.youzan.mobile.biz.wsc.utils.DownloadUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import kotlin.Unit;
import okio.Buffer;
import retrofit2.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QiniuVideoUploaderTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aVideoWithACachedCoverIsUploadedWithItsToken() throws Exception {
        File dir = new File(DownloadUtils.INSTANCE.getDownloadDir());
        // The directory may not exist yet in a fresh test sandbox, and the cover has to be in
        // place before buildPayload runs.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "clip.png"))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> tokens = new ArrayList<>();
        QiniuUploadApi api = (token, file) -> {
            Buffer sent = new Buffer();
            try {
                // The token arrives as a request body, so it is written into a Buffer and read
                // back as UTF-8 text; a failed write becomes an AssertionError that fails the
                // test.
                token.writeTo(sent);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            tokens.add(sent.readUtf8());
            // Observable.just emits the success response at once, so blockingFirst below gets it
            // without waiting on any scheduler.
            return Observable.just(Response.success(new QiniuUploadResponse(
                    new QiniuUploadResponse.Data(7, "video/clip.mp4", null, 0, 0))));
        };
        MediaUploadArgument argument = new MediaUploadArgument(Uri.fromFile(new File(dir, "clip.mp4")),
                new MediaUrlMessage(3, "clip.mp4", "video/mp4"), new MediaFile(dir + "/clip.mp4", 3));
        QiniuVideoUploader uploader = new QiniuVideoUploader(RuntimeEnvironment.getApplication(), argument, api);

        Map<String, Object> payload = uploader.buildPayload(new ByteArrayInputStream(new byte[]{1, 2, 3}));
        List<Long> sizes = (List<Long>) payload.get("size");
        // Two sizes are expected; the second is the 3 bytes of the stream passed in.
        assertEquals(2, sizes.size());
        assertEquals(3L, (long) sizes.get(1));
        QiniuUploadResponse.Data data = uploader.upload(Collections.singletonList("upload-token"),
                (List<InputStream>) payload.get("data"), sizes, (done, total) -> Unit.INSTANCE).blockingFirst();
        assertEquals(7L, data.getAttachmentId());
        // The stub adds one entry per call, so a one-element list shows the API was called once,
        // with the token given to upload.
        assertEquals(Collections.singletonList("upload-token"), tokens);
    }
}
