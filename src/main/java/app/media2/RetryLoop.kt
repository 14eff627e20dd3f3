package app.media2

/** Runs [task] once each time it is invoked. */
internal class RetryLoop(val task: BackgroundTask) {
    /**
     * Each call executes the task exactly once, with no retry or delay here.
     */
    suspend operator fun invoke() {
        task.execute()
    }
}
