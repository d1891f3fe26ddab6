package app.valleza.event.network;

import android.support.annotation.Keep;

import app.valleza.event.model.Payload;

import d.b.i;
import d.b.o;
import d.b_2;

import okhttp3.ad;

@Keep
public interface PipelineClient {
    @o(a = "/publish")
    b_2<ad> publish(@i(a = "Content-Type") String contentType, @d.b.a_2 Payload payload);

    @o(a = "/verify")
    b_2<ad> verify(@i(a = "Content-Type") String contentType, @i(a = "access-token") String accessToken);
}
