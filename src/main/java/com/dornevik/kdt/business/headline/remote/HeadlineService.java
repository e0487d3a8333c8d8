/*
 * Declares the Retrofit endpoints of the headline feature, each returning an RxJava Observable of
 * the whole HTTP Response, so callers see the status code as well as the Gson-mapped body. Paths
 * are relative and resolve against the base URL of the Retrofit instance that builds the
 * implementation, which LeaveWordDialog gets from CarmenServiceFactory. Each @Query argument
 * becomes a query parameter: primitives are always sent, booleans as "true" or "false", and a null
 * String is left out. No request is made until the returned Observable is subscribed.
 */
package com.dornevik.kdt.business.headline.remote;

import com.dornevik.kdt.business.headline.remote.response.HeadlineBannerResponse;
import com.dornevik.kdt.business.headline.remote.response.HeadlineFavorResponse;
import com.dornevik.kdt.business.headline.remote.response.HeadlineLeaveWordResponse;
import com.dornevik.kdt.business.headline.remote.response.HeadlineResponse;
import com.dornevik.kdt.business.headline.remote.response.HeadlineSectionsResponse;
import com.dornevik.kdt.business.headline.remote.response.HeadlineServiceAccountDetailResponse;
import com.dornevik.kdt.business.headline.remote.response.HeadlineServiceAccountResponse;
import com.dornevik.kdt.business.headline.remote.response.HeadlineStatusResponse;
import com.dornevik.kdt.business.headline.remote.response.TopicContentLIstResponse;
import com.dornevik.kdt.business.headline.remote.response.TopicLIstResponse;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface HeadlineService {

    @GET("wsc.cms.sections/1.0.0/get")
    Observable<Response<HeadlineSectionsResponse>> getSections();

    @GET("wsc.cms.status/1.0.0/get")
    Observable<Response<HeadlineStatusResponse>> getStatus(@Query("content_id") long contentId);

    /**
     * Topic and subscribed lists page with camelCase pageNo and pageSize, while the content and
     * favorite lists use page_no and page_size, so a caller moving between them must keep the
     * matching names.
     */
    @GET("wsc.cms.topic/1.0.0/list")
    Observable<Response<TopicLIstResponse>> getTopicList(@Query("pageNo") long pageNo,@Query("pageSize") long pageSize);

    @GET("wsc.cms.topic.content/1.0.0/list")
    Observable<Response<TopicContentLIstResponse>> getTopicContentList(@Query("pageNo") long pageNo,@Query("pageSize") long pageSize,@Query("topicId") long topicId);

    /**
     * This path carries version 1.2.0 where the others carry 1.0.0, so the server route is fixed
     * by this exact string.
     */
    @GET("wsc.cms.content.list/1.2.0/get")
    Observable<Response<HeadlineResponse>> getHeadlineList(@Query("page_no") long pageNo, @Query("page_size") long pageSize, @Query("section_type") String sectionType);

    /**
     * Both this update and updatePushNotice are POSTs that carry their arguments in the query
     * string, and both answer with the same detail type that getServiceAccountDetail returns.
     */
    @POST("wsc.cms.subscribe.status/1.0.0/update")
    Observable<Response<HeadlineServiceAccountDetailResponse>> updateSubscribeStatus(@Query("serviceAccountId") long id,
                                                                                    @Query("status") boolean isSubscribed);

    /**
     * The comment travels as the words query parameter on a GET; LeaveWordDialog reads the reply
     * through getResponse() as a success flag.
     */
    @GET("wsc.cms.bbs.publish/1.0.0/create")
    Observable<Response<HeadlineLeaveWordResponse>> publishLeaveWord(@Query("content_id") long contentId,
                                                                     @Query("is_anonymous") boolean isAnonymous,
                                                                     @Query("words") String word);

    @GET("wsc.cms.content.banner/1.0.0/get")
    Observable<Response<HeadlineBannerResponse>> getBanners(@Query("section_type") String sectionType);

    /**
     * The add and cancel favorite paths both end with a slash, which Retrofit keeps in the request
     * URL.
     */
    @GET("wsc.cms.favorite/1.0.0/save/")
    Observable<Response<HeadlineFavorResponse>> addFavorite(@Query("content_id") long content_id);

    @GET("wsc.cms.favorite.list/1.0.0/get")
    Observable<Response<HeadlineResponse>> getFavoriteList(@Query("page_no") long pageNo, @Query("page_size") long pageSize);

    @POST("wsc.cms.serviceaccount.push/1.0.0/update")
    Observable<Response<HeadlineServiceAccountDetailResponse>> updatePushNotice(@Query("serviceAccountId") long serviceAccountId,
                                                                                @Query("needNotice") boolean needNotice);

    @GET("wsc.cms.serviceaccount/1.0.0/detail")
    Observable<Response<HeadlineServiceAccountDetailResponse>> getServiceAccountDetail(@Query("serviceAccountId") long serviceAccountId);

    @GET("wsc.cms.subscribed/1.0.0/list")
    Observable<Response<HeadlineServiceAccountResponse>> getSubscribedList(@Query("pageNo") long pageNo,
                                                                            @Query("pageSize") long pageSize);

    @GET("wsc.cms.favorite/1.0.0/cancel/")
    Observable<Response<HeadlineFavorResponse>> cancelFavorite(@Query("content_id") long content_id);

}
