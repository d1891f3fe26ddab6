package app.valleza.event.network;

import b.f.b.g;

import d.f;
import d.s;

import java.util.Collections;

import okhttp3.af;
import okhttp3.h;
import okhttp3.k;
import okhttp3.u;
import okhttp3.x;

public final class ServiceFactory {
    private static final okhttp3.a.a_2 loggingInterceptor = new okhttp3.a.a_2().a(okhttp3.a.a_2.a_3.BASIC);
    private static final k tlsSpec = (new k.a_2(k.c)).a(af.TLS_1_2, af.TLS_1_1, af.TLS_1_0).a(h.aX, h.bi, h.ay, h.az).a();
    private static final x.a_2 clientBuilder = new x.a_2();
    public static final ServiceFactory INSTANCE;

    private ServiceFactory() {
    }

    public final <S> S createService(Class<S> serviceClass, String url) {
        g.b(serviceClass, "serviceClass");
        g.b(url, "url");
        s.a_2 retrofitBuilder = (new s.a_2()).a(url).a((f.a_2) d.a.a.a_2.a());
        s retrofit = retrofitBuilder.a();
        // The shared client is configured and attached only on the first call
        if (!clientBuilder.a().contains(loggingInterceptor)) {
            clientBuilder.a((u) loggingInterceptor);
            clientBuilder.a(Collections.singletonList(tlsSpec));
            retrofitBuilder.a(clientBuilder.b());
            retrofit = retrofitBuilder.a();
        }

        return retrofit.a(serviceClass);
    }

    static {
        INSTANCE = new ServiceFactory();
    }

}
