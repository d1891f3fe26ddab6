/*
 * Declares two Retrofit POST calls: publish sends a Payload as the body and verify sends only an
 * access-token header; both take the Content-Type from the caller and return the raw response
 * body.
 */
package app.valleza.event.network;

import android.support.annotation.Keep;

import app.valleza.event.model.Payload;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

@Keep
public interface PipelineClient {
    @POST("/publish")
    Call<ResponseBody> publish(@Header("Content-Type") String contentType, @Body Payload payload);

    @POST("/verify")
    Call<ResponseBody> verify(@Header("Content-Type") String contentType, @Header("access-token") String accessToken);
}
