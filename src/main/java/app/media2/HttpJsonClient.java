package app.media2;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

// HTTP client with JSON support
public final class HttpJsonClient {
    public static final hk.c0_2 client;

    static {
        hk.b0_2 clientBuilder = new hk.b0_2();
        clientBuilder.h = false;
        clientBuilder.i = false;
        clientBuilder.j = hk.q_2.U;
        clientBuilder.f = false;
        clientBuilder.b = new hf.c_2(0, 1L, TimeUnit.MILLISECONDS);
        clientBuilder.b(10L, TimeUnit.SECONDS);
        clientBuilder.c(30L, TimeUnit.SECONDS);
        clientBuilder.e(30L, TimeUnit.SECONDS);
        clientBuilder.a(45L, TimeUnit.SECONDS);
        client = new hk.c0_2(clientBuilder);
    }

    public static Object postJson(String url, String jsonBody, AccountSourcesFetcher continuation) throws SyncLoadException {
        hk.e0_2 request;
        try {
            a0.i_2 requestBuilder = new a0.i_2(6);
            requestBuilder.W(url);
            requestBuilder.H("Accept", "application/json");
            hk.g0_2 factoryCompanion = hk.h0_2.Companion;
            Pattern pattern = hk.y_2.d;
            hk.y_2 mediaType = kd.fd_2.d("application/json; charset=utf-8");
            factoryCompanion.getClass();
            hk.h0_2 body = hk.g0_2.b(jsonBody, mediaType);
            requestBuilder.J("POST", body);
            request = requestBuilder.n();
        } catch (IllegalArgumentException e) {
            throw new SyncLoadException(0);
        }
        gj.k_2 suspendCallback = new gj.k_2(1, ld.u9_2.c(continuation));
        suspendCallback.s();
        lk.i_2 hkCall = client.b(request);
        // This handler is registered before the call is enqueued, so it is already attached when
        // the call completes or fails.
        suspendCallback.u(new CancelOnError(hkCall, 0));
        hkCall.d(new a6.d_2(suspendCallback));
        // Returns either the value the callback resumed with or the coroutine suspended marker.
        Object result = suspendCallback.r();
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        return result;
    }
}
