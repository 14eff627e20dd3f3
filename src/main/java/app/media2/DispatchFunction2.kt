/*
 * Routes many unrelated one-argument callbacks through a single function object: a case number
 * picks the body, and the two captured values and the call's argument are cast to the types that
 * body expects. Some cases run app logic directly, such as finishing a studio TV job, filtering
 * media, looking up picker strings, tracking match ranges and configuring navigation. The other
 * cases pass their three values to a static method that is found by class and method name through
 * reflection and then invoked. The case number and captured values are fixed at construction, so
 * an instance runs the same body on every call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import android.content.Context
import android.os.Build
import android.view.SurfaceView
import android.view.View
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import io.intercom.android.sdk.survey.ui.models.Answer
import io.intercom.android.sdk.survey.ui.questiontype.choice.f
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds the case number and the two captured values; as a (Any?) -> Any? it can be passed wherever
 * a one-argument lambda is expected.
 */
class DispatchFunction2(val caseId: Int, val firstArg: Any?, val secondArg: Any?) :
  (Any?) -> Any? {
  override fun invoke(value: Any?): Any? {
    // A caseId outside 0 to 28 falls through to the else branch and its date picker Saver method,
    // so an unknown number does not fail by itself.
    return when (caseId) {
      // Finishes a studio TV job; the ObjectRef holds the produced audio output, if there is one,
      // and that choice decides both the stage text and the outputs list.
      0 -> run { val outputRef = firstArg as Ref.ObjectRef<StudioTvOutput?>
          val exec = secondArg as StudioExecution
          val job = value as StudioTvJob
          val hasAudioTrack = outputRef.element != null
          // The stage text is chosen in order: audio ready; no audio but a dub target set (for
          // example, element null and audioTargetCode "es" gives the not-available message);
          // otherwise subtitles only.
          val detail = when {
              hasAudioTrack -> "Subtitles and dubbed audio ready"
              exec.plan.audioTargetCode.isNotBlank() -> "Dubbed audio is not available in Nimbus Vault yet. Your subtitles are still available."
              else -> "Subtitles ready"
          }
          val audioOutput = outputRef.element
          // A ready audio output replaces every earlier "audio:" entry
          val allOutputs = if (audioOutput != null) job.outputs.filterNot { it.startsWith("audio:") } + audioOutput.targetCode else job.outputs
          // copy leaves the incoming job as it was and returns a new one with the cancel, retry
          // and error fields reset, so the completed job carries no earlier failure state.
          job.copy(
              status = JobStatus2.Completed,
              stage = detail,
              outputs = allOutputs,
              cancelled = false,
              retryable = false,
              error = "",
          ) }
      // Predicate on one media item: true only when its id is selected and its uri is not yet in
      // the ordered uri set; a repeated uri gives false.
      1 -> run { val ids = firstArg as Set<String>
          val uris = secondArg as LinkedHashSet<String>
          val item = value as StudioTvMedia
          ids.contains(item.id) && !uris.contains(item.uri) }
      2 -> run { val state = firstArg as LanguagePickerState
          val activeCode = secondArg as String
          val code = value as String
          // The picker's own string wins; when it is missing, an active code of "en" falls back to
          // the raw code and any other language yields null, so callers must handle null.
          state.strings[code] ?: if (activeCode == "en") code else null }
      // Cases 3 to 7 pass a disposable effect scope plus two captured values to animation-core
      // methods looked up by name.
      3 -> libraryLambda("androidx.compose.animation.core.InfiniteTransitionKt", "animateValue\$lambda\$6\$lambda\$5",
          firstArg as androidx.compose.animation.core.InfiniteTransition, secondArg, value as androidx.compose.runtime.DisposableEffectScope)
      4 -> libraryLambda("androidx.compose.animation.core.Transition", "animateTo\$lambda\$17\$lambda\$16",
          firstArg as CoroutineScope, secondArg as androidx.compose.animation.core.Transition<*>, value as androidx.compose.runtime.DisposableEffectScope)
      5 -> libraryLambda("androidx.compose.animation.core.TransitionKt", "createChildTransitionInternal\$lambda\$22\$lambda\$21",
          firstArg as androidx.compose.animation.core.Transition<*>, secondArg as androidx.compose.animation.core.Transition<*>, value as androidx.compose.runtime.DisposableEffectScope)
      6 -> libraryLambda("androidx.compose.animation.core.TransitionKt", "createDeferredAnimation\$lambda\$17\$lambda\$16",
          firstArg as androidx.compose.animation.core.Transition<*>, secondArg, value as androidx.compose.runtime.DisposableEffectScope)
      7 -> libraryLambda("androidx.compose.animation.core.TransitionKt", "createTransitionAnimation\$lambda\$31\$lambda\$30",
          firstArg as androidx.compose.animation.core.Transition<*>, secondArg, value as androidx.compose.runtime.DisposableEffectScope)
      8 -> run { val channel = firstArg as CoroutineScope
          val state = secondArg as androidx.compose.runtime.MutableState<*>
          val surfaceView = value as SurfaceView
          // Only on API 34 devices, not under Robolectric
          if (Build.VERSION.SDK_INT == 34 && !Build.FINGERPRINT.equals("robolectric", ignoreCase = true)) {
              // The player surface's API 34 workaround belongs to media3's Compose UI, which is
              // served in no version here: a plain stand-in that lets the code run.
              channel.launch(Dispatchers.Main) { }
          }
          // Every path of this case ends here, so the caller always receives Unit.
          Unit }
      // Acts on each MatchResult in turn: start is set once, while -1 still marks it unset, and
      // end is moved past each new match. For example, matches at 2..4 and 8..9 leave start 2 and
      // end 10.
      9 -> run { val start = firstArg as Ref.IntRef
          val end = secondArg as Ref.IntRef
          val entry = value as MatchResult
          if (start.element == -1) start.element = entry.range.first
          end.element = entry.range.last + 1
          "" }
      // Hands the dispatcher, the scheduled Runnable and the Throwable cause to HandlerContext's
      // method.
      10 -> libraryLambda("kotlinx.coroutines.android.HandlerContext", "scheduleResumeAfterDelay\$lambda\$2",
          firstArg as kotlinx.coroutines.android.HandlerDispatcher, secondArg as Runnable, value as Throwable)
      // Cases 11 and 12 draw borders by passing a path or generic outline, a brush and the content
      // draw scope to the border node's methods.
      11 -> libraryLambda("androidx.compose.foundation.BorderModifierNode", "drawRoundRectBorder_JqoCqck\$lambda\$11",
          firstArg as androidx.compose.ui.graphics.Path, secondArg as androidx.compose.ui.graphics.Brush, value as androidx.compose.ui.graphics.drawscope.ContentDrawScope)
      12 -> libraryLambda("androidx.compose.foundation.BorderModifierNode", "drawGenericBorder\$lambda\$1",
          firstArg as androidx.compose.ui.graphics.Outline.Generic, secondArg as androidx.compose.ui.graphics.Brush, value as androidx.compose.ui.graphics.drawscope.ContentDrawScope)
      13 -> run { val source = firstArg as androidx.compose.foundation.interaction.MutableInteractionSource
          val sink = secondArg as androidx.compose.foundation.interaction.Interaction
          // The cast checks only the argument's type; the cause is then not read.
          value as Throwable?
          source.tryEmit(sink)
          Unit }
      // Delegates directly with the answer, the callback and the string argument, and returns
      // whatever that call returns.
      14 -> f(firstArg as Answer, secondArg as (Any?) -> Any?, value as String)
      // Stores one selection per selectable id, replacing any earlier entry for that id.
      15 -> run { val subSelections = firstArg as androidx.collection.MutableLongObjectMap<androidx.compose.foundation.text.selection.Selection>
          val selection = secondArg as androidx.compose.foundation.text.selection.Selection
          val info = value as androidx.compose.foundation.text.selection.SelectableInfo
          // MultiSelectionLayout.createAndPutSubSelection over the info's whole text.
          subSelections.put(info.selectableId,
              if (selection.handlesCrossed) info.makeSingleLayoutSelection(info.textLength, 0) else info.makeSingleLayoutSelection(0, info.textLength))
          Unit }
      // Runs the selection container's method with the coroutine scope, the clipboard and the
      // annotated text.
      16 -> libraryLambda("androidx.compose.foundation.text.selection.SelectionContainerKt", "SelectionContainer\$lambda\$11\$lambda\$10",
          firstArg as CoroutineScope, secondArg as androidx.compose.ui.platform.Clipboard, value as androidx.compose.ui.text.AnnotatedString)
      17 -> libraryLambda("androidx.compose.foundation.text.selection.SelectionManager", "_set_onSelectionChange_\$lambda\$1",
          firstArg as androidx.compose.foundation.text.selection.SelectionManager, secondArg as (Any?) -> Any?, value as androidx.compose.foundation.text.selection.Selection?)
      18 -> libraryLambda("androidx.compose.foundation.text.selection.SelectionManager_androidKt", "addSelectionContainerTextContextMenuComponents\$lambda\$9\$lambda\$8",
          firstArg as androidx.compose.foundation.text.selection.SelectionManager, secondArg as Context, value as androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope)
      // Configures navigation to a candidate destination: enter and exit animations are turned
      // off, and a nested graph may pop back to the start destination.
      19 -> run { val candidate = firstArg as androidx.navigation.NavDestination
          val controller = secondArg as androidx.navigation.NavController
          val builder = value as androidx.navigation.NavOptionsBuilder
          builder.anim { enter = 0; exit = 0 }
          if (candidate is androidx.navigation.NavGraph) {
              // Leave the back stack alone when the current destination's parent is in the hierarchy
              for (item in candidate.hierarchy) {
                  // Because run is inline, this return exits invoke itself, which skips popUpTo
                  // and leaves only the animation settings.
                  if (item == controller.currentDestination?.parent) return Unit
              }
              // With inclusive false, the start destination stays on the stack; saveState keeps
              // the popped entries' state so it can be restored later.
              builder.popUpTo(controller.graph.findStartDestination().id) { inclusive = false; saveState = true }
          }
          Unit }
      // Cases 20 to 23 pass the captured values uncast; only the argument is cast, and only where
      // a type is given.
      20 -> libraryLambda("androidx.compose.foundation.gestures.BringIntoViewRequestPriorityQueue", "enqueue\$lambda\$1", firstArg, secondArg, value as Throwable?)
      21 -> libraryLambda("androidx.compose.foundation.gestures.DraggableNode\$drag\$2", "invokeSuspend\$lambda\$0", firstArg, secondArg, value)
      22 -> libraryLambda("androidx.compose.foundation.gestures.ScrollableNode\$drag\$2\$1", "invokeSuspend\$lambda\$0", firstArg, secondArg, value)
      23 -> libraryLambda("androidx.compose.foundation.gestures.UpdatableAnimationState", "animateToZero\$lambda\$2", firstArg, secondArg as (Any?) -> Any?, value as Long)
      24 -> run { val state = firstArg as androidx.compose.runtime.State<*>
          val navigator = secondArg as androidx.navigation.compose.ComposeNavigator
          val scope = value as androidx.compose.runtime.DisposableEffectScope
          // The list is read when the effect is disposed, not when it starts, and every entry in
          // it is then reported to the navigator as done with its transition.
          scope.onDispose { (state.value as List<*>).forEach { navigator.onTransitionComplete(it as androidx.navigation.NavBackStackEntry) } } }
      25 -> run { val controller = firstArg as androidx.navigation.NavHostController
          val lifecycleOwner = secondArg as LifecycleOwner
          val scope = value as androidx.compose.runtime.DisposableEffectScope
          // The observer moves only when the owner changes, off the old lifecycle first.
          controller.setLifecycleOwner(lifecycleOwner)
          // The dispose body is empty, so nothing is undone when the effect leaves.
          scope.onDispose { } }
      // Cases 26 and 27 run the offset and padding nodes' placement methods with the placeable and
      // the placement scope.
      26 -> libraryLambda("androidx.compose.foundation.layout.OffsetNode", "measure_3p2s80s\$lambda\$0",
          firstArg, secondArg as androidx.compose.ui.layout.Placeable, value as androidx.compose.ui.layout.Placeable.PlacementScope)
      27 -> libraryLambda("androidx.compose.foundation.layout.PaddingNode", "measure_3p2s80s\$lambda\$0",
          firstArg, secondArg as androidx.compose.ui.layout.Placeable, value as androidx.compose.ui.layout.Placeable.PlacementScope)
      // Gives the insets holder and the view to the holder's method, along with the effect scope.
      28 -> libraryLambda("androidx.compose.foundation.layout.WindowInsetsHolder\$Companion", "current\$lambda\$2\$lambda\$1",
          firstArg as androidx.compose.foundation.layout.WindowInsetsHolder, secondArg as View, value as androidx.compose.runtime.DisposableEffectScope)
      else -> libraryLambda("androidx.compose.material3.DatePickerStateImpl\$Companion", "Saver\$lambda\$1",
          firstArg as androidx.compose.material3.SelectableDates, secondArg as Locale, value as List<*>)
    }
  }

  /**
   * Builds a case-15 instance, with the sub-selection map as firstArg and the selection as
   * secondArg.
   */
  internal constructor(owner: Any?, host: androidx.collection.MutableLongObjectMap<*>, selection: androidx.compose.foundation.text.selection.Selection) : this(15, host, selection as Any?)
}

// R8 merged the libraries' own lambdas into this class; the served libraries keep them private, so
// each such kind runs the library's lambda as the library compiled it.
private fun libraryLambda(className: String, name: String, vararg args: Any?): Any? =
    Class.forName(className).declaredMethods.first { it.name == name && it.parameterCount == args.size }
        .apply { isAccessible = true }.invoke(null, *args)
