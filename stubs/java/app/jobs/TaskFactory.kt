// Stand-in for the evaluator that TypedHolder kind 24 builds (R8 merged it under one class with
// others): no file of the first commit holds its body. Nothing in the app makes kind 24. It
// evaluates to nothing.
package app.jobs

import io.sentry.util.LazyEvaluator

/** The evaluator R8 merged under one class (TypedHolder kind 24 builds kind 29); no file holds its body. */
class TaskFactory(@JvmField val kind: Int) : LazyEvaluator.Evaluator<Any> {
    override fun evaluate(): Any = Unit
}
