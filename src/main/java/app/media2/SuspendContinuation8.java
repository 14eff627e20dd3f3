/*
 * Keeps a suspended fetchTicketStatus call's ticket, repository, call handle, attempt, result and
 * label between resumptions.
 */
package app.media2;

import common.CallHandle;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation8 extends ContinuationImpl {
	public RaySourceCreationTicket ticket;
	public PartsRepository repository;
	public Object result;
	public int label;
	public CallHandle handle;
	public RaySourceCreationAttempt attempt;

	public SuspendContinuation8(Continuation continuation0) {
		super(continuation0);
	}

	@Override  // suspension.ContinuationImpl
	public final Object invokeSuspend(Object result) {
		// Stores the resumed result and sets the label's highest bit, then re-enters
		// fetchTicketStatus with null for the four value arguments and this object as its
		// continuation.
		this.result = result;
		this.label |= 0x80000000;
		return SyncUtils.fetchTicketStatus(null, null, null, null, this);
	}
}
