/*
 * Keeps locally stored content in step with the server. fetch reads the stored Content for the key
 * and asks the content endpoint for changes since its version. handleResponse then builds and
 * saves the new record by patching the old text, by replacing it, or by bumping only the version.
 * Each failure goes through retry: a network or HTTP error, an error body, a null inner reply, a
 * patch or checksum mismatch, or an exception while handling. retry raises the shared retryCount
 * and fetches again with version 0, and once the count passes 3, fetch does nothing.
 */
package com.youzan.content.dispatch.network;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.youzan.content.dispatch.ContentStorage;
import com.youzan.content.dispatch.Differ;
import com.youzan.content.dispatch.Md5Checker;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx2.transformer.SchedulerTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.LinkedList;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ContentFetcher {

    private Retrofit retrofit;

    /**
     * Counts retries across all fetch calls on this instance. With the guard in fetch, the first
     * attempt plus three retries run, and the retry that brings the count to 4 stops at the guard.
     */
    public int retryCount = 0;

    /**
     * Applies SchedulerTransformer and then ErrorCheckerTransformer. A non-2xx reply, an empty
     * body or a body carrying error_response therefore reaches the subscriber as an error, not as
     * a value.
     */
    static class RemoteTransformer<R extends BaseResponse>
            implements ObservableTransformer<Response<R>, R> {

        @Override
        public ObservableSource<R> apply(Observable<Response<R>> observable) {

            return observable
                .compose(new SchedulerTransformer<Response<R>>())
                .compose(new ErrorCheckerTransformer<Response<R>, R>());
        }
    }

    public ContentFetcher(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    /**
     * When resetVersion is true, the request sends version "0" instead of the stored version;
     * retry always passes true.
     */
    public void fetch(final FetchParam param, boolean resetVersion) {
        if (retryCount > 3) {
            return;
        }
        // Read before the request, so that handleResponse patches or keeps the same text whose
        // version was sent.
        final Content content = ContentStorage.getContent(param.context,
            param.contentKey);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app_type", param.appType);
        params.put("content_uri", param.contentUri);
        params.put("content_version", resetVersion ? "0" : (content.version + ""));
        Observable<Response<ContentResponse>> call = CarmenServiceFactory.createService(FetchService.class)
            .fetchContentList(
                params
            );

        // If response.response is null, RxJava 2's map rejects the null value and the error
        // consumer runs, which leads to a retry.
        call.compose(new RemoteTransformer<ContentResponse>())
            .map(new Function<ContentResponse, ContentResponse.Response>() {
                @Override
                public ContentResponse.Response apply(ContentResponse response)
                    throws Exception {
                    return response.response;
                }
            })
            .subscribe(new Consumer<ContentResponse.Response>() {
                @Override
                public void accept(ContentResponse.Response response)
                    throws Exception {
                    // Exceptions from handleResponse, such as a null patchList or a patch that
                    // can't be parsed, become a retry instead of an error in the stream.
                    try {
                        handleResponse(param, response, content);
                    }catch (Exception e){
                        retry(param);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable)
                    throws Exception {
                    retry(param);
                }
            });

    }

    /**
     * isDiff picks the mode. 0 patches the current text, 1 stores the content that was sent, and 2
     * keeps the current text under the new version. Any other value saves nothing.
     */
    private void handleResponse(FetchParam param, ContentResponse.Response response,
        Content currentContent) {
        switch (response.isDiff) {
            case 0:
                LinkedList diffs = new LinkedList();
                Differ differ = new Differ();
                // Patches are parsed in list order and joined into one list, so they are applied
                // as one sequence to the stored text.
                for (String patch : response.patchList) {
                    diffs.addAll(differ.parsePatch(patch));
                }

                // Only element 0, the patched text, is used. An empty or null result counts as
                // failure and leads to a retry.
                Object[] results = differ.applyPatches(diffs, currentContent.content);
                String content = (String) results[0];
                if (!TextUtils.isEmpty(content)) {
                    ContentFetcher.Content newContent = new ContentFetcher.Content();
                    newContent.appType = response.appType;
                    newContent.contentUri = response.contentUri;
                    newContent.content = content;
                    newContent.version = response.contentVersion;
                    // The patched text is saved only when Md5Checker.verify accepts it against
                    // response.md5. Otherwise the stored content stays as it was and a retry
                    // follows.
                    if(Md5Checker.verify(content, response.md5)){
                        ContentStorage.saveContent(param.context, newContent);
                    }else{
                        retry(param);
                    }

                } else {
                    retry(param);
                }
                break;

            // Full content is saved as sent, with no MD5 check.
            case 1:
                ContentFetcher.Content newContent = new ContentFetcher.Content();
                newContent.appType = response.appType;
                newContent.contentUri = response.contentUri;
                newContent.content = response.content;
                newContent.version = response.contentVersion;

                ContentStorage.saveContent(param.context, newContent);
                break;
            // Example: stored version 3 with text T and a reply with version 4 saves T under
            // version 4.
            case 2:
                ContentFetcher.Content unchangedContent = new ContentFetcher.Content();
                unchangedContent.appType = response.appType;
                unchangedContent.contentUri = response.contentUri;
                unchangedContent.content = currentContent.content;
                unchangedContent.version = response.contentVersion;
                ContentStorage.saveContent(param.context, unchangedContent);
                break;
        }
    }

    /**
     * The count goes up before the next fetch, so the guard in fetch sees the new value.
     */
    private void retry(FetchParam param) {
        retryCount++;
        fetch(param,true);
    }


    /**
     * Local record of one content item, read and written through ContentStorage. version starts at
     * 0 until a saved reply sets it.
     */
    public static class Content {
        @SerializedName("appType")
        public String appType;
        /**
         * 当前内容版本
         */
        @SerializedName("version")
        public int version = 0;
        @SerializedName("contentUri")
        public String contentUri;
        /**
         * 内容正文
         */
        @SerializedName("content")
        public String content;
    }
}
