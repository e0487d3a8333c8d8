/*
 * Declares Retrofit GET calls keyed by a material id: comment count, content with words, favor and
 * cancelling a favor. Each call returns an Observable of the full Retrofit Response, so callers
 * see the HTTP status as well as the parsed body.
 */
package com.youzan.mobile.studycentersdk.remote

import com.youzan.mobile.studycentersdk.remote.response.CommentNumResponse
import com.youzan.mobile.studycentersdk.remote.response.CommentResponse
import com.youzan.mobile.studycentersdk.remote.response.FavorCancelResponse
import com.youzan.mobile.studycentersdk.remote.response.FavorResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface StudyBBSService {

    @GET("wsc.app.material/1.0.0/commentnum")
    fun getCommentNum(@Query("id") id: Long): Observable<Response<CommentNumResponse>>

    @GET("wsc.app.material/1.0.0/content")
    fun getContent(
        @Query("words") words: String,
        @Query("id") id: Long
    ): Observable<Response<CommentResponse>>

    @GET("wsc.app.material/1.0.0/favor")
    fun getFavor(@Query("id") id: Long): Observable<Response<FavorResponse>>

    /**
     * Cancelling uses its own path rather than a flag on the favor endpoint, and takes only the
     * material id.
     */
    @GET("wsc.app.material.favor/1.0.0/cancel")
    fun cancelFavor(@Query("id") id: Long): Observable<Response<FavorCancelResponse>>
}
