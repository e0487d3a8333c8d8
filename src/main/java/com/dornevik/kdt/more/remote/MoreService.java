package com.dornevik.kdt.more.remote;

import com.dornevik.kdt.more.remote.response.ExhibitionResponse;
import com.dornevik.kdt.more.remote.response.MenuResponse;
import com.dornevik.kdt.more.remote.response.UreadResponse;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Carmen API of the "mine" (more) tab: its menu for this app version, the advertised items and the
 * unread customer-service counts.
 */
public interface MoreService {

    @GET("wsc.app.moremenu/1.0.0/get")
    Observable<Response<MenuResponse>> getMenu(@Query("version") String version);

    @GET("wsc.app.exhibition/1.0.0/get")
    Observable<Response<ExhibitionResponse>> getExhibitions();

    @GET("wsc.app.service.unread/1.0.0/get")
    Observable<Response<UreadResponse>> getUnreadCount();
}
