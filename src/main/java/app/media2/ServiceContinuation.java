/*
 * A suspended call to RayApiClient.runOnSyncDispatcher, saved so it can resume later. It stores
 * the delivered result, flags label, and re-enters the client with itself.
 */
package app.media2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ServiceContinuation extends ContinuationImpl {
  public Object result;

  public int label;

  public final RayApiClient owner;

  public ServiceContinuation(RayApiClient rayApiClient, ContinuationImpl continuationImpl2) {
    super(continuationImpl2);
    this.owner=rayApiClient;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result=result;
    // Marks the continuation as resumed for the suspending call.
    this.label|=-2147483648;
    // Passes null as the argument, and hands this continuation back so the call continues from its
    // saved label and result.
    return this.owner.runOnSyncDispatcher(null, this);
  }
}
