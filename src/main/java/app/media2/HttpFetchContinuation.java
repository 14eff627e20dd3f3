package app.media2;

import java.net.HttpURLConnection;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Keeps the request, connection and call info of ConnectionCanceller.unregister across a suspension so
 * the call can resume with them.
 */
public final class HttpFetchContinuation extends ContinuationImpl {
	public ConnectionCanceller request;
	public HttpURLConnection response;
	public HttpConnectionHolder callInfo;
	public Object result;
	public int suspendFlags;
	public final ConnectionCanceller owner;

	public HttpFetchContinuation(ConnectionCanceller fetchSegmentImpl, ContinuationImpl continuation2) {
		super(continuation2);
		this.owner = fetchSegmentImpl;
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		this.result = obj;
		// Marks the continuation as resumed before re-entering the suspend function.
		this.suspendFlags |= Integer.MIN_VALUE;
		// The null argument is a placeholder on resume.
		return this.owner.unregister(null, this);
	}
}
