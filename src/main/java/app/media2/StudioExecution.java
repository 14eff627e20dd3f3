/*
 * Pairs a StudioTvJob with its StudioTvPlan and the targets still to process. Equality and hashing
 * cover all three fields.
 */
package app.media2;

import java.util.ArrayList;

public final class StudioExecution {
    public final StudioTvJob job;

    public final StudioTvPlan plan;

    public final ArrayList remainingTargets;

    public StudioExecution(StudioTvJob job, StudioTvPlan plan, ArrayList remainingTargets) {
        this.job = job;
        this.plan = plan;
        this.remainingTargets = remainingTargets;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StudioExecution)) {
            return false;
        }
        StudioExecution value = (StudioExecution) other;
        // equals is called on job and plan directly, so both must be non-null.
        return this.job.equals(value.job)
            && this.plan.equals(value.plan)
            && this.remainingTargets.equals(value.remainingTargets);
    }

    @Override
    public final int hashCode() {
        // The hash is (job * 31 + plan) * 31 + list hash. The list is a mutable ArrayList, so
        // changing it after the object goes into a hash set or map changes the hash and hides the
        // entry.
        return this.remainingTargets.hashCode() + ((this.plan.hashCode() + (this.job.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "RayTvStudioExecution(job=" + this.job + ", plan=" + this.plan + ", remainingTargets=" + this.remainingTargets + ")";
    }
}
