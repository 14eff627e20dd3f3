/*
 * Groups an Android JobParameters with its job id and tag. Its three volatile fields, for the
 * task, the session and the finished flag, make writes to them visible to other threads without
 * locking.
 */
package app.media2;

import android.app.job.JobParameters;

public final class JobWrapper {
    public final JobParameters params;
    public final int jobId;
    public final String tag;
    public volatile ManagedJob pendingTask;
    public volatile SubtitleTransferElement pendingSession;
    public volatile boolean finished;

    public JobWrapper(JobParameters params, int jobId, String tag) {
        this.params = params;
        this.jobId = jobId;
        this.tag = tag;
    }
}
