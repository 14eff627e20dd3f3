package app.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.ComposableLambdaImpl

/** A composable lambda over [block] (compose runtime's ComposableLambdaImpl, key [key]). */
@Suppress("UNCHECKED_CAST")
fun ContentLambda(block: Any, tracked: Boolean, key: Int): @Composable () -> Unit =
    ComposableLambdaImpl(key, tracked, block) as @Composable () -> Unit
