@file:JvmName("ComposableAdapterStandIns")

// Stand-in for the composables that ComposableAdapter's kinds 2, 3, 4, 6, 7, 19, 22 and 23 restart
// (R8 merged their restart lambdas into it). No file of the first commit holds them, and none of the
// served libraries has one of their shape; they may be library internals of versions not served
// here. Nothing in the app makes these kinds. Each is the called member only, and draws nothing.
package app.dispatch2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import app.coroutines.ClickState
import app.media2.ImportResult

/** The state kind 2 hands on. */
interface ModelHolder

/** The controller kind 22 hands on. */
interface ListController

/** Kind 2's default content, which its constructor reads. */
@JvmField
val defaultContent: ComposableLambda = composableLambdaInstance(0, false) { _: Composer, _: Int -> }

fun modelContent(modifier: Modifier, model: ModelHolder, content: ComposableLambda, composer: Composer, changed: Int) {}

internal fun uploadResultContent(result: ImportResult, onDismiss: Function0<*>, onRetry: Function0<*>, composer: Composer, changed: Int, defaults: Int) {}

fun drawHeader(title: String, subtitle: String, modifier: Modifier, composer: Composer, changed: Int) {}

fun labeledInput(label: String, value: String, onValueChange: Function1<*, *>, composer: Composer, changed: Int) {}

fun showTopBar(title: String, subtitle: String, onBack: Function0<*>, composer: Composer, changed: Int) {}

fun slotLayout(first: ComposableLambda, modifier: Modifier, second: ComposableLambda, composer: Composer, changed: Int) {}

fun listLayout(controller: ListController, modifier: Modifier, content: Function3<*, *, *, *>, composer: Composer, changed: Int) {}

fun clickable(click: ClickState, state: MutableState<*>, content: ComposableLambda, composer: Composer, changed: Int) {}
