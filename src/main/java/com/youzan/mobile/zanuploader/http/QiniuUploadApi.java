package com.youzan.mobile.zanuploader.http;

import com.youzan.mobile.zanuploader.http.response.BlockUploadResponse;
import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

import rx.Observable;

public interface QiniuUploadApi {

    /**
     * Multipart upload file to qiniu
     *
     * @param url  target url
     * @param file
     * @param data
     */
    @Multipart
    @POST
    Observable<Response<QiNiuUploadResponse>> uploadMultipart(
            @Url String url,
            @Part MultipartBody.Part file,
            @Part MultipartBody.Part data);

    /**
     * Upload file per block and will return a block upload result
     *
     * @param url           target url
     * @param UploadHost    value of the Host header
     * @param Content_type  value of the Content-Type header
     * @param Content_Lenth value of the Content-Length header
     * @param Authorization value of the Authorization header
     * @param data          raw request body
     */
    @POST
    Observable<Response<BlockUploadResponse>> uploadBlock(
            @Url String url,
            @Header("Host") String UploadHost,
            @Header("Content-Type") String Content_type,
            @Header("Content-Length") long Content_Lenth,
            @Header("Authorization") String Authorization,
            @Body RequestBody data);

    /**
     * Upload file per block and will return a block upload result
     *
     * @param url           target url
     * @param UploadHost    value of the Host header
     * @param Content_type  value of the Content-Type header
     * @param Content_Lenth value of the Content-Length header
     * @param Authorization value of the Authorization header
     * @param data          raw request body
     */
    @POST
    Observable<Response<BlockUploadResponse>> uploadBlockRaw(
            @Url String url,
            @Header("Host") String UploadHost,
            @Header("Content-Type") String Content_type,
            @Header("Content-Length") long Content_Lenth,
            @Header("Authorization") String Authorization,
            @Body RequestBody data);

    /**
     * Upload a raw request body and will return the upload result
     *
     * @param url           target url
     * @param UploadHost    value of the Host header
     * @param Content_type  value of the Content-Type header
     * @param Content_Lenth value of the Content-Length header
     * @param Authorization value of the Authorization header
     * @param data          raw request body
     */
    @POST
    Observable<Response<QiNiuUploadResponse>> uploadFile(
            @Url String url,
            @Header("Host") String UploadHost,
            @Header("Content-Type") String Content_type,
            @Header("Content-Length") long Content_Lenth,
            @Header("Authorization") String Authorization,
            @Body RequestBody data);

}
