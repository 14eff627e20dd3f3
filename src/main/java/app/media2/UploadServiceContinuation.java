/*
 * Continuation frame for the suspend method RayUploadForegroundService.recoverService. It holds
 * that method's locals across suspension and re-enters the method on resume.
 */
package app.media2;

import io.garronor.ray.RayUploadForegroundService;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UploadServiceContinuation extends ContinuationImpl {
    public RayUploadForegroundService service;
    public TransferItem fileState;
    public TransferJournal retryState;
    public ManagedJob uploadState;
    public Object result;
    public int resultFlags;
    /**
     * The service whose recoverService is re-entered. The mutable service field, by contrast, is
     * one of the suspended method's saved locals.
     */
    public final RayUploadForegroundService serviceRef;

    public UploadServiceContinuation(RayUploadForegroundService service, ContinuationImpl completion) {
        super(completion);
        this.serviceRef = service;
    }

    @Override
    public final Object invokeSuspend(Object f) {
        this.result = f;
        // The sign bit marks a resume, so recoverService restores its state from this frame rather
        // than using the null argument.
        this.resultFlags |= Integer.MIN_VALUE;
        return this.serviceRef.recoverService(null, this);
    }
}
