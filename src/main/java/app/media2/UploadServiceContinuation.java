package app.media2;

import io.garronor.ray.RayUploadForegroundService;

/**
 * Holds the service and upload state between suspensions of recoverService.
 */
public final class UploadServiceContinuation extends ni.c_2 {
    public RayUploadForegroundService service;
    public UploadFile fileState;
    public TransferJournal retryState;
    public ManagedJob uploadState;
    public Object result;
    public int resultFlags;
    public final RayUploadForegroundService serviceRef;

    public UploadServiceContinuation(RayUploadForegroundService service, ni.c_2 completion) {
        super(completion);
        this.serviceRef = service;
    }

    @Override
    public final Object invokeSuspend(Object f) {
        this.result = f;
        // The sign bit marks this call to recoverService as a resumption, not a fresh start.
        this.resultFlags |= Integer.MIN_VALUE;
        return RayUploadForegroundService.recoverService(this.serviceRef, null, this);
    }
}
