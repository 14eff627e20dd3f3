/*
 * Keeps the server, sockets and host of PairingServer.handleConnection across a suspension.
 * Resuming stores the outcome in result and calls handleConnection again on owner with this
 * continuation.
 */
package app.media2;

import java.net.Socket;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SocketConnectContinuation extends ContinuationImpl {
	public PairingServer server;
	public Socket socket;
	public Socket socket2;
	public String host;
	public Object result;
	public int suspendFlags;
	public final PairingServer owner;

	public SocketConnectContinuation(PairingServer manager, ContinuationImpl continuation3) {
		super(continuation3);
		this.owner = manager;
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		this.result = obj;
		// Marks the continuation as resumed before re-entering the suspend function.
		this.suspendFlags |= Integer.MIN_VALUE;
		// The first argument is null on every resume; owner supplies the receiver.
		return this.owner.handleConnection(null, this);
	}
}
