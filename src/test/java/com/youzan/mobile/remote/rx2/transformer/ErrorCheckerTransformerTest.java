/*
 * Runs single Retrofit replies through ErrorCheckerTransformer and checks the failure it raises. A
 * gateway code 40010 becomes the app's token message plus a local LOGIN broadcast. Any other
 * gateway code keeps the server's message and sends nothing. An HTTP error keeps its status, and a
 * reply without an error passes on unchanged.
 */
package com.youzan.mobile.remote.rx2.transformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.ErrorResponseException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ErrorCheckerTransformerTest {

    private Application app;
    private Intent loginRequest;

    @Before
    public void listenForTheLoginRequest() {
        app = RuntimeEnvironment.getApplication();
        // Registered on the local broadcast manager before each test, so a login request sent by
        // the transformer lands in loginRequest.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loginRequest = intent;
            }
        }, new IntentFilter("com.dornevik.account.action.LOGIN"));
    }

    /**
     * Subscribes a test observer and takes its first error; if the reply passed instead, the list
     * is empty and get(0) throws.
     */
    private ErrorResponseException failureOf(Response<BaseResponse> reply) {
        Observable<BaseResponse> checked = Observable.just(reply).compose(new ErrorCheckerTransformer<Response<BaseResponse>, BaseResponse>(app));
        ErrorResponseException failure = (ErrorResponseException) checked.test().errors().get(0);
        // Local broadcasts are delivered on the main looper, so it is run before the caller reads
        // loginRequest.
        ShadowLooper.idleMainLooper();
        return failure;
    }

    /**
     * Builds a successful body whose errorResponse carries the given code and message, the part
     * the transformer inspects.
     */
    private static BaseResponse gatewayError(int code, String msg) {
        BaseResponse body = new BaseResponse();
        body.errorResponse = new BaseResponse.ErrorResponse();
        body.errorResponse.code = code;
        body.errorResponse.msg = msg;
        return body;
    }

    @Test
    public void anExpiredTokenFailsTheCallAndAsksTheAppToSignInAgain() {
        ErrorResponseException failure = failureOf(Response.success(gatewayError(40010, "token expired")));

        String expected = app.getString(com.youzan.mobile.remote.R.string.zan_remote_token_valid);
        assertEquals(40010, failure.code);
        assertEquals(expected, failure.getMessage());
        assertEquals(expected, loginRequest.getStringExtra("extra_message"));
    }

    @Test
    public void anotherGatewayErrorCarriesTheServersMessageWithoutSigningOut() {
        ErrorResponseException failure = failureOf(Response.success(gatewayError(101, "no such goods")));

        assertEquals(101, failure.code);
        assertEquals("no such goods", failure.getMessage());
        assertNull(loginRequest);
    }

    @Test
    public void anHttpFailureCarriesItsStatus() {
        Response<BaseResponse> reply = Response.error(502, ResponseBody.create(MediaType.parse("text/plain"), "bad gateway"));

        // A 502 has no gateway body, so the failure's code is the HTTP status itself.
        assertEquals(502, failureOf(reply).code);
    }

    @Test
    public void aReplyWithoutAnErrorPassesThrough() {
        BaseResponse body = new BaseResponse();

        Observable.just(Response.success(body)).compose(new ErrorCheckerTransformer<Response<BaseResponse>, BaseResponse>(app))
                .test().assertValue(body);
    }
}
