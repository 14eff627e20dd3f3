package app.media2;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

public final class RetryAfterInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        RealInterceptorChain realInterceptorChain = (RealInterceptorChain) chain;
        Response proceed = realInterceptorChain.proceed(realInterceptorChain.request());
        // The Retry-After value is copied to the request's CachedLabel tag for every status,
        // before the 503 branch strips it, so callers read it from the tag.
        CachedLabel retryAfterHolder = realInterceptorChain.request().tag(CachedLabel.class);
        if (retryAfterHolder != null) {
            retryAfterHolder.value = proceed.header("Retry-After");
        }
        if (proceed.code() != 503) {
            return proceed;
        }
        Response.Builder newBuilder = proceed.newBuilder();
        newBuilder.removeHeader("Retry-After");
        return newBuilder.build();
    }
}
