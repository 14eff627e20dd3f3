package base

/** AudioDubber's check of the shared storage while it copies the dubbed audio: NoArgDispatcher kind 26. */
typealias CopyLambda = app.dispatch2.NoArgDispatcher
