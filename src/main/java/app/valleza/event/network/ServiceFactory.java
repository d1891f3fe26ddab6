/*
 * Builds Retrofit service implementations for a given base URL with a Gson converter, sharing one
 * static OkHttp client builder across calls. The first call adds a basic-level logging interceptor
 * and a TLS connection spec to that builder, then rebuilds Retrofit with the resulting client
 * before creating the service.
 */
package app.valleza.event.network;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collections;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ServiceFactory {
    private static final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC);
    /**
     * Starts from OkHttp's modern TLS spec and narrows negotiation to the three listed TLS
     * versions and three AES-128-GCM cipher suites.
     */
    private static final ConnectionSpec tlsSpec = (new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)).tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0).cipherSuites(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256).build();
    private static final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    /**
     * Single shared instance created in the static block; the private constructor stops other code
     * creating more.
     */
    public static final ServiceFactory INSTANCE;

    private ServiceFactory() {
    }

    public final <S> S createService(Class<S> serviceClass, String url) {
        Intrinsics.checkParameterIsNotNull(serviceClass, "serviceClass");
        Intrinsics.checkParameterIsNotNull(url, "url");
        Retrofit.Builder retrofitBuilder = (new Retrofit.Builder()).baseUrl(url).addConverterFactory((Converter.Factory) GsonConverterFactory.create());
        Retrofit retrofit = retrofitBuilder.build();
        // The shared client is configured and attached only on the first call
        if (!clientBuilder.interceptors().contains(loggingInterceptor)) {
            clientBuilder.addInterceptor((Interceptor) loggingInterceptor);
            clientBuilder.connectionSpecs(Collections.singletonList(tlsSpec));
            retrofitBuilder.client(clientBuilder.build());
            retrofit = retrofitBuilder.build();
        }

        return retrofit.create(serviceClass);
    }

    static {
        INSTANCE = new ServiceFactory();
    }

}
