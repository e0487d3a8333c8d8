/*
 * Uploads a file resumably in 4 MiB blocks. The first chunk of each block opens it with a mkblk
 * request, later chunks append with bput, and a final mkfile request joins every block's last
 * context into the file. upload() opens the file for random reads and restores offset and contexts
 * from a saved record if it still matches the file's size and modification time. It then drives
 * uploadBlocks from that offset, waits for the flag that reaches fileSize, and sends mkfile, which
 * deletes the record on completion. buffer, randomAccessFile and blockCrc are shared by every
 * chunk, so chunks must run strictly one after another.
 */
package com.youzan.mobile.zanuploader.upload;

import android.net.Uri;
import android.os.Environment;

import com.youzan.mobile.zanuploader.http.CountingRequestBody;
import com.youzan.mobile.zanuploader.http.ProgressListener;
import com.youzan.mobile.zanuploader.http.QiniuUploadApi;
import com.youzan.mobile.zanuploader.http.UploadErrorException;
import com.youzan.mobile.zanuploader.http.response.BlockUploadResponse;
import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;
import com.youzan.mobile.zanuploader.http.transformer.ChunkTransformer;
import com.youzan.mobile.zanuploader.http.transformer.ParamTransformer;
import com.youzan.mobile.zanuploader.imgcompress.ContextGetter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action0;
import rx.functions.Func1;

final class QiniuResumeUploader {
    /**
     * Block size fixed at 4,194,304 bytes; offsets that are multiples of it start a new block.
     */
    private static final long UPLOAD_BLOCK_SIZE = 4 * 1024 * 1024L;

    private final QiniuUploadApi api;
    private final ZanUploadConfig config;
    final String tag;
    private final String upToken;
    private final Scheduler ioScheduler;
    private final Scheduler mainScheduler;
    /**
     * Opened in upload() and closed when the chunk stream terminates or is unsubscribed; makeBlock
     * and uploadChunk seek and read through it.
     */
    RandomAccessFile randomAccessFile;
    final long fileSize;
    private final File file;
    private final long modifyTime;
    private final UploadFile uploadFile;
    private final Recorder recorder;
    private final String recordKey;
    /**
     * Written by the read step of each chunk and then passed to ChunkTransformer for that same
     * chunk. It is only valid while a single chunk is in flight.
     */
    long blockCrc;
    /**
     * Sized to config.chunkSize and refilled for each chunk. The request body is built over this
     * array, so a retried request resends whatever it holds at that time.
     */
    final byte[] buffer;
    /**
     * One slot per block, holding the latest ctx returned for that block. mkfile sends them
     * comma-joined in block order.
     */
    private final String[] blockContexts;
    /**
     * Holds UploadFile.getFileSize() and is sent as the last field of every progress event.
     */
    long startOffset;
    private final int retryTimes;

    QiniuResumeUploader(
            QiniuUploadApi api,
            UploadFile uploadFile,
            ZanUploadConfig config,
            String tag,
            String recordKey,
            Scheduler ioScheduler,
            Scheduler mainScheduler,
            int retryTimes
    ) {
        // As in QiniuFormUploader, the token travels in the UploadFile's url field.
        this.upToken = uploadFile.getUrl();
        this.tag = tag;
        this.ioScheduler = ioScheduler;
        this.mainScheduler = mainScheduler;
        this.api = api;
        this.config = config;
        this.uploadFile = uploadFile;
        this.file = this.uploadFile.getFile();
        // The size is taken from the file on disk, not from UploadFile; chunking, the record check
        // and mkfile all use this value.
        this.fileSize = file.length();

        // recorder is null when FileRecorder.create cannot make the directory. Every record step
        // checks for this and then simply starts from offset 0.
        this.recorder = FileRecorder.create(recordDirectory(config));
        this.recordKey = recordKey;
        this.buffer = new byte[config.chunkSize];
        // Ceiling division. A 5 MiB file gives (5,242,880 + 4,194,303) / 4,194,304 = 2 blocks, and
        // an empty file gives 0.
        int blockCount = (int) ((fileSize + UPLOAD_BLOCK_SIZE - 1) / UPLOAD_BLOCK_SIZE);
        this.blockContexts = new String[blockCount];
        this.modifyTime = file.lastModified();
        this.startOffset = this.uploadFile.getFileSize();
        // Values of zero or below become 1. RxJava's retry(n) resubscribes up to n times after an
        // error, so each request gets at least two attempts.
        this.retryTimes = retryTimes <= 0 ? 1 : retryTimes;
    }

    /**
     * Returns the byte offset to resume from and, when it is non-zero, fills blockContexts from
     * the record. Every unusable case yields 0, which means a fresh upload: no recorder or key, no
     * or expired record, bad JSON, zero offset, a changed modification time or size, or no
     * contexts.
     */
    private long readUploadOffset() {
        if (recorder == null || isEmpty(recordKey)) {
            return 0;
        }

        byte[] data = this.recorder.readRecord(recordKey);
        if (data == null) {
            return 0;
        }

        String jsonStr = new String(data);
        JSONObject recorderObject;
        try {
            recorderObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }

        long uploadOffset = recorderObject.optLong("mUploadOffset", 0);
        long modifyTime = recorderObject.optLong("modify_time", 0);
        long size = recorderObject.optLong("size", 0);

        JSONArray contexts = recorderObject.optJSONArray("contexts");

        // Comparing size and modify_time with the current file keeps a record from an edited or
        // replaced file from being resumed.
        if (uploadOffset == 0 || modifyTime != this.modifyTime || size != this.fileSize
                || contexts == null || contexts.length() == 0) {
            return 0;
        }

        // Contexts are copied by index, so entry i restores block i's latest ctx for later bput
        // and mkfile calls.
        for (int i = 0; i < contexts.length(); i++) {
            this.blockContexts[i] = contexts.optString(i);
        }

        return uploadOffset;
    }

    /**
     * Clears the saved record so a later upload of the same key starts from 0;
     * FileRecorder.writeRecord deletes the file.
     */
    private void removeRecord() {
        if (recorder == null || isEmpty(recordKey)) {
            return;
        }

        recorder.writeRecord(recordKey);
    }

    /**
     * Builds the final request that assembles the uploaded blocks. The URL path carries the total
     * size plus Base64 forms of the MIME type and file name, and the body is the comma-joined
     * block contexts. On completion the record is removed, and the whole request is retried up to
     * retryTimes.
     */
    private Observable<QiNiuUploadResponse> createMkfileObservable() {
        final String url = String.format(Locale.ENGLISH, "/mimeType/%s/fname/%s", UrlSafeBase64.encodeString("application/octet-stream"), UrlSafeBase64.encodeString(file.getName()));


        Uri.Builder builder = Uri.parse("https://up.qbox.me/").buildUpon();
        // For a 5,242,880-byte file the path becomes "/mkfile/5242880/mimeType/<b64>/fname/<b64>".
        // The two trailing "" arguments add nothing to it.
        builder.path(String.format(Locale.ENGLISH, "/mkfile/%d%s%s%s", this.fileSize, url, "", ""));
        String endPoint = builder.build().toString();

        // Every slot must hold a context by now; a null slot would be joined into the body as
        // written by StringUtils.join.
        final byte[] mkfileContent = StringUtils.join(blockContexts, ",").getBytes();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), mkfileContent);
        // The length argument is the body's byte count, and the token is prefixed with "UpToken ".
        return api.uploadFile(endPoint, "up.qbox.me", "application/octet-stream", mkfileContent.length, "UpToken " + upToken, requestBody)
                .compose(new ParamTransformer(this.ioScheduler, this.mainScheduler))
                .compose(new Observable.Transformer<QiNiuUploadResponse, QiNiuUploadResponse>() {
                    @Override
                    public Observable<QiNiuUploadResponse> call(Observable<QiNiuUploadResponse> source) {
                        return source.subscribeOn(ioScheduler);
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        removeRecord();
                    }
                })
                .retry((long) retryTimes);
    }

    /**
     * The file is opened and chunks are read on ioScheduler, so the caller's thread is never
     * blocked by disk reads.
     */
    Observable<QiNiuUploadResponse> upload() {
        return Observable.just(file)

                .compose(new Observable.Transformer<File, File>() {
                    @Override
                    public Observable<File> call(Observable<File> source) {
                        return source.subscribeOn(ioScheduler);
                    }
                })
                .flatMap(new Func1<File, Observable<UploadFlag>>() {
                    @Override
                    public Observable<UploadFlag> call(File file) {
                        try {
                            // A missing or unreadable file turns into UploadErrorException(-1008),
                            // which the flatMap delivers as onError.
                            randomAccessFile = new RandomAccessFile(QiniuResumeUploader.this.file, "r");
                        } catch (FileNotFoundException e) {
                            throw new UploadErrorException(-1008);
                        }

                        // The record is read after the file is opened, and may seed both the start
                        // offset and blockContexts.
                        final long uploadOffset = readUploadOffset();
                        final Action0 closeFile = new Action0() {
                            @Override
                            public void call() {
                                closeRandomAccessFile();
                            }
                        };
                        // The close runs both on terminate, for completion or error, and on
                        // unsubscribe. first() downstream unsubscribes as soon as it takes a flag,
                        // so the file is closed once the last chunk is done.
                        return uploadBlocks(new UploadFlag(uploadOffset))
                                .doOnTerminate(closeFile)
                                .doOnUnsubscribe(closeFile);
                    }
                })
                .filter(new Func1<UploadFlag, Boolean>() {
                    @Override
                    public Boolean call(UploadFlag uploadFlag) {
                        // Each level of uploadBlocks emits the same UploadFlag object, already
                        // advanced past its chunk. The flag equals fileSize only after the final
                        // chunk, or at once for an empty or fully recorded file.
                        return uploadFlag.offset == fileSize;
                    }
                })
                .first()
                .flatMap(new Func1<UploadFlag, Observable<QiNiuUploadResponse>>() {
                    @Override
                    public Observable<QiNiuUploadResponse> call(UploadFlag uploadFlag) {
                        // Only reached once, after first() has taken the finishing flag, so mkfile
                        // runs after all chunks.
                        return createMkfileObservable();
                    }
                });
    }

    /**
     * Picks the record directory in this order: config.recordPath, then the app cache directory,
     * then external storage when it is mounted. An "upload_record" folder is appended to the
     * chosen path. Returns null when there is no base path or the folder cannot be made.
     */
    private String recordDirectory(ZanUploadConfig config) {
        String path = null;
        if (!StringUtils.isEmpty(config.recordPath)) {
            path = config.recordPath;
        } else if (ContextGetter.getContext() != null) {
            path = ContextGetter.getContext().getCacheDir().getAbsolutePath() + File.separator + "zan_qiniu_upload";
        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = (Environment.getExternalStorageDirectory().getAbsolutePath() + "/youzan/zan_qiniu_upload");
        }

        if (null == path)
            return null;

        File dir = new File(path);
        dir = new File(dir, "upload_record");

        // mkdirs returns false when the folder already exists, so that case passes through the
        // exists/isDirectory check instead of failing.
        if (!dir.mkdirs() && (!dir.exists() || !dir.isDirectory())) {
            return null;
        }

        return dir.getPath();
    }

    /**
     * The mutable cursor shared by the whole recursion. advance changes it in place and returns
     * the same instance, which is why indices are read from it before advancing.
     */
    static class UploadFlag {
        long offset;
        String context;

        public UploadFlag(long offset) {
            this.offset = offset;
            this.context = null;
        }

        public UploadFlag advance(int advanceOffset) {
            this.offset += advanceOffset;
            return this;
        }
    }

    /**
     * Returns the smaller of config.chunkSize and the bytes left. With fileSize 2,500,000, a chunk
     * size of 1,048,576 and offset 2,097,152, it returns 402,848.
     */
    private long chunkSize(long offset) {
        long result = fileSize - offset;

        return result >= config.chunkSize ? config.chunkSize : result;
    }

    /**
     * Uploads the chunk at the flag's offset, then concatenates a recursive call for the next
     * offset. The recursive call is built eagerly but only runs its body when concat subscribes to
     * it, so chunks go strictly in order. With a chunk size of 1 MiB and a 5 MiB file, offsets 0
     * and 4 MiB open blocks 0 and 1 with mkblk, and offsets 1–3 MiB append to block 0 with bput.
     */
    private Observable<UploadFlag> uploadBlocks(final UploadFlag uploadFlag) {
        return Observable.just(uploadFlag)
                .compose(new Observable.Transformer<UploadFlag, UploadFlag>() {
                    @Override public Observable<UploadFlag> call(Observable<UploadFlag> source) {
                        return source.subscribeOn(ioScheduler);
                    }
                })
                .flatMap(new Func1<UploadFlag, Observable<UploadFlag>>() {
                    @Override
                    public Observable<UploadFlag> call(final UploadFlag uploadFlag) {
                        // This is the end of the recursion: it emits the flag once more and adds
                        // no further chunk.
                        if (uploadFlag.offset == fileSize) {
                            return Observable.just(uploadFlag);
                        }

                        final int chunkSize = (int) chunkSize(uploadFlag.offset);
                        // taken before the flag is advanced for the next chunk
                        final int blockIndex = (int) (uploadFlag.offset / UPLOAD_BLOCK_SIZE);
                        // A block is opened only when the offset lands exactly on a multiple of 4
                        // MiB.
                        if (uploadFlag.offset % UPLOAD_BLOCK_SIZE == 0) {    //块上传
                            long blockSize = blockSizeAt(uploadFlag.offset);
                            // makeBlock gets the block's full size (4 MiB, or the remainder for
                            // the last block) but sends only its first chunk.
                            return makeBlock(uploadFlag.offset, (int) blockSize, chunkSize)
                                    .flatMap(new Func1<BlockUploadResponse, Observable<UploadFlag>>() {
                                        @Override
                                        public Observable<UploadFlag> call(BlockUploadResponse blkResValue) {
                                            // The stored ctx is what the next bput on this block
                                            // and the final mkfile use.
                                            blockContexts[blockIndex] = blkResValue.ctx;
                                            return Observable.just(uploadFlag);
                                        }
                                    })
                                    .concatWith(uploadBlocks(uploadFlag.advance(chunkSize)));
                        } else {    //片上传
                            //通过offset ÷ block大小 获取所从属的block下标
                            uploadFlag.context = blockContexts[(int) (uploadFlag.offset / UPLOAD_BLOCK_SIZE)];
                            // uploadFlag.offset is read here before the concatWith argument
                            // advances it.
                            return uploadChunk(uploadFlag.offset, chunkSize, uploadFlag.context)
                                    .flatMap(new Func1<BlockUploadResponse, Observable<UploadFlag>>() {
                                        @Override
                                        public Observable<UploadFlag> call(BlockUploadResponse blkResValue) {
                                            // Each bput returns a new ctx that replaces the
                                            // block's previous one, so only the newest context is
                                            // kept per block.
                                            blockContexts[blockIndex] = blkResValue.ctx;
                                            return Observable.just(uploadFlag);
                                        }
                                    })
                                    .concatWith(uploadBlocks(uploadFlag.advance(chunkSize)));
                        }
                    }
                });
    }

    /**
     * Reports whether a record directory was available, meaning whether uploads can resume from
     * saved records.
     */
    boolean hasRecorder() {
        return recorder != null;
    }

    /**
     * Close errors are ignored. Closing an already closed RandomAccessFile does nothing, so the
     * repeated terminate/unsubscribe calls are harmless.
     */
    private void closeRandomAccessFile() {
        if (randomAccessFile == null) {
            return;
        }
        try {
            randomAccessFile.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Whitespace-only strings count as empty, so a key of "  " disables records.
     */
    static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Returns the smaller of 4 MiB and the bytes left. At offset 4,194,304 of a 5,242,880-byte
     * file it gives 1,048,576.
     */
    private long blockSizeAt(long offset) {
        long result = fileSize - offset;

        return result < (UPLOAD_BLOCK_SIZE) ? result : (UPLOAD_BLOCK_SIZE);
    }

    /**
     * Reads one chunk at offset into the shared buffer, computes its CRC into blockCrc, and wraps
     * it in a progress-counting body. It then sends it as the first chunk of a new block whose
     * full size goes in the "/mkblk/<blockSize>" path. Only the request is retried; the read step
     * is not repeated.
     */
    private Observable<BlockUploadResponse> makeBlock(long offset, final int blockSize, final int chunkSize) {
        return Observable.just(offset)
                .compose(new Observable.Transformer<Long, Long>() {
                    @Override
                    public Observable<Long> call(Observable<Long> source) {
                        return source.subscribeOn(ioScheduler);
                    }
                })
                .map(new Func1<Long, CountingRequestBody>() {
                    @Override
                    public CountingRequestBody call(final Long offset) {
                        try {
                            // Seeking first makes the read position independent of where the
                            // previous chunk left the file pointer.
                            randomAccessFile.seek(offset);
                            randomAccessFile.read(buffer, 0, chunkSize);
                            blockCrc = Crc32.checksum(buffer, 0, chunkSize);

                            RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), buffer, 0, chunkSize);
                            return new CountingRequestBody(requestBody, new ProgressListener() {
                                @Override public void onProgress(long bytesWritten, long contentLength) {
                                    // Progress is absolute within the file: for the chunk at
                                    // 4,194,304, 1,000 bytes written reports 4,195,304 of
                                    // fileSize.
                                    UploadBus.getInstance().post(new UploadProgressEvent(tag, offset + bytesWritten, fileSize, startOffset));
                                }
                            });
                        } catch (IOException e) {
                            throw new UploadErrorException(-1017);
                        }
                    }
                })
                .flatMap(new Func1<CountingRequestBody, Observable<BlockUploadResponse>>() {
                    @Override
                    public Observable<BlockUploadResponse> call(CountingRequestBody countingRequestBody) {
                        Uri.Builder builder = Uri.parse("https://up.qbox.me/").buildUpon();
                        builder.path(String.format(Locale.ENGLISH, "/mkblk/%d", blockSize));
                        String endPoint = builder.build().toString();

                        // ChunkTransformer receives blockCrc as it stands after this chunk's read,
                        // which happens just before in map.
                        return api.uploadBlock(endPoint, "up.qbox.me", "application/octet-stream", chunkSize,
                                "UpToken " + upToken,
                                countingRequestBody)
                                .compose(new ChunkTransformer(blockCrc))
                                .retry((long) retryTimes);
                    }
                });
    }

    /**
     * Same read, CRC and progress steps as makeBlock. The difference is that the chunk is appended
     * to an existing block identified by context, through a bput request whose path also carries
     * the chunk's position inside that block.
     */
    private Observable<BlockUploadResponse> uploadChunk(final long offset, final int chunkSize, final String context) {
        return Observable.just(offset)
                .compose(new Observable.Transformer<Long, Long>() {
                    @Override
                    public Observable<Long> call(Observable<Long> source) {
                        return source.subscribeOn(ioScheduler);
                    }
                })
                .map(new Func1<Long, CountingRequestBody>() {
                    @Override
                    public CountingRequestBody call(Long value) {
                        try {
                            randomAccessFile.seek(offset);
                            randomAccessFile.read(buffer, 0, chunkSize);
                            blockCrc = Crc32.checksum(buffer, 0, chunkSize);

                            RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), buffer, 0, chunkSize);
                            return new CountingRequestBody(requestBody, new ProgressListener() {
                                @Override public void onProgress(long bytesWritten, long contentLength) {
                                    UploadBus.getInstance().post(new UploadProgressEvent(tag, offset + bytesWritten, fileSize, startOffset));
                                }
                            });
                        } catch (IOException e) {
                            throw new UploadErrorException(-1017);
                        }
                    }
                })
                .flatMap(new Func1<CountingRequestBody, Observable<BlockUploadResponse>>() {
                    @Override public Observable<BlockUploadResponse> call(CountingRequestBody countingRequestBody) {
                        Uri.Builder builder = Uri.parse("https://up.qbox.me/").buildUpon();

                        // The value is the offset modulo 4 MiB, meaning the byte position inside
                        // the block, not a block number. An offset of 5,242,880 gives 1,048,576.
                        int blockIndex = (int) (offset % UPLOAD_BLOCK_SIZE);
                        builder.path(String.format(Locale.ENGLISH, "/bput/%s/%d", context, blockIndex));
                        String endPoint = builder.build().toString();

                        // uploadBlockRaw yields a Retrofit Response, which ChunkTransformer then
                        // turns into a BlockUploadResponse checked against blockCrc.
                        return api.uploadBlockRaw(endPoint, "up.qbox.me", "application/octet-stream", chunkSize,
                                "UpToken " + upToken,
                                countingRequestBody)
                                .compose(new Observable.Transformer<Response<BlockUploadResponse>, Response<BlockUploadResponse>>() {
                                    @Override
                                    public Observable<Response<BlockUploadResponse>> call(Observable<Response<BlockUploadResponse>> source) {
                                        return source.subscribeOn(ioScheduler);
                                    }
                                })
                                .compose(new ChunkTransformer(blockCrc))
                                .retry((long) retryTimes);
                    }
                });
    }
}
