/*
 * Holds an immutable retry budget: total time, an attempt cap, and the first and largest delay
 * between attempts. The values are checked on construction and compared by value.
 */
package app.media2;

public final class LiveRetryPolicy {
    public final long budgetMs;

    public final int maxAttempts;

    public final long firstDelayMs;

    public final long maxDelayMs;

    public LiveRetryPolicy(long budgetMs, int maxAttempts, long firstDelayMs, long maxDelayMs) {
        this.budgetMs = budgetMs;
        this.maxAttempts = maxAttempts;
        this.firstDelayMs = firstDelayMs;
        this.maxDelayMs = maxDelayMs;
        // Accepts only a positive budget, 1 to 32 attempts, a positive first delay and a largest
        // delay no smaller than it. Anything else throws IllegalArgumentException, so maxAttempts
        // 0 or maxDelayMs below firstDelayMs never yields an instance.
        if (budgetMs <= 0 || 1 > maxAttempts || maxAttempts >= 33 || firstDelayMs <= 0 || maxDelayMs < firstDelayMs) {
            throw new IllegalArgumentException("Failed requirement.");
        }
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LiveRetryPolicy)) {
            return false;
        }
        LiveRetryPolicy liveRetryPolicy = (LiveRetryPolicy) obj;
        return this.budgetMs == liveRetryPolicy.budgetMs && this.maxAttempts == liveRetryPolicy.maxAttempts && this.firstDelayMs == liveRetryPolicy.firstDelayMs && this.maxDelayMs == liveRetryPolicy.maxDelayMs;
    }

    public final int hashCode() {
        // Folds the four fields in declaration order with multiplier 31, using the same fields
        // equals compares.
        return Long.hashCode(this.maxDelayMs) + (Long.hashCode(this.firstDelayMs) + ((Integer.hashCode(this.maxAttempts) + (Long.hashCode(this.budgetMs) * 31)) * 31)) * 31;
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder("RayLiveProviderRetryPolicy(budgetMs=");
        builder.append(this.budgetMs);
        builder.append(", maxAttempts=");
        builder.append(this.maxAttempts);
        builder.append(", firstDelayMs=").append(this.firstDelayMs).append(", maxDelayMs=");
        return builder.append(this.maxDelayMs).append(")").toString();
    }
}
