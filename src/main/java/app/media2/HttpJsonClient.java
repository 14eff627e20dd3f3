/*
 * Sends JSON POST requests through one shared OkHttp client and suspends the calling coroutine
 * until the asynchronous call finishes. postJson builds the request, wraps the caller's
 * continuation in a cancellable one, links cancellation to the OkHttp call, and hands completion
 * to a callback adapter that resumes the coroutine.
 */
package app.media2;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.CancellableContinuationImpl;
import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.CookieJar;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

// HTTP client with JSON support
public final class HttpJsonClient {
    public static final OkHttpClient client;

    static {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Redirects, cookies and automatic retries are all turned off, so each request goes only
        // to the given URL and carries no stored cookies.
        clientBuilder.followRedirects(false);
        clientBuilder.followSslRedirects(false);
        clientBuilder.cookieJar(CookieJar.NO_COOKIES);
        clientBuilder.retryOnConnectionFailure(false);
        // The pool keeps zero idle connections with a 1 ms keep-alive, so connections are not
        // reused between requests.
        clientBuilder.connectionPool(new ConnectionPool(0, 1L, TimeUnit.MILLISECONDS));
        clientBuilder.connectTimeout(10L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(30L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(30L, TimeUnit.SECONDS);
        // Connect timeout is 10 s, read and write timeouts are 30 s each, and 45 s caps the whole
        // call.
        clientBuilder.callTimeout(45L, TimeUnit.SECONDS);
        client = new OkHttpClient(clientBuilder);
    }

    public static Object postJson(String url, String jsonBody, kotlin.coroutines.Continuation continuation) throws SyncLoadException {
        Request request;
        try {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.header("Accept", "application/json");
            RequestBody.Companion factoryCompanion = RequestBody.Companion;
            MediaType mediaType = MediaType.get("application/json; charset=utf-8");
            factoryCompanion.getClass();
            RequestBody body = factoryCompanion.create(jsonBody, mediaType);
            requestBuilder.method("POST", body);
            request = requestBuilder.build();
        } catch (IllegalArgumentException e) {
            throw new SyncLoadException(0);
        }
        // The second argument, 1, selects the cancellable resume mode.
        CancellableContinuationImpl suspendCallback = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        suspendCallback.initCancellability();
        Call hkCall = client.newCall(request);
        // Registers a handler that holds the call and runs if the coroutine is cancelled.
        suspendCallback.invokeOnCancellation(new CancelOnError(hkCall, 0));
        hkCall.enqueue(new app.delegate.DelegateAdapter(suspendCallback));
        // Returns COROUTINE_SUSPENDED while the call is in flight, or the result directly if the
        // callback has already resumed.
        Object result = suspendCallback.getResult();
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        return result;
    }
}
