package app.media2

import android.content.Context
import android.os.Build
import android.view.SurfaceView
import android.view.View
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import io.intercom.android.sdk.survey.ui.models.Answer
import io.intercom.android.sdk.survey.ui.questiontype.choice.f
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Each instance runs one behavior chosen by caseId, with firstArg and secondArg fixed at
 * construction and value passed per call. The casts throw ClassCastException when the arguments do
 * not match the types that case expects.
 */
class DispatchFunction2(val caseId: Int, val firstArg: Any?, val secondArg: Any?) :
  (Any?) -> Any? {
  override fun invoke(value: Any?): Any? {
    return when (caseId) {
      0 -> run { val outputRef = firstArg as Ref.ObjectRef<StudioTvOutput?>
          val exec = secondArg as StudioExecution
          val job = value as StudioTvJob
          val hasAudioTrack = outputRef.element != null
          val detail = when {
              hasAudioTrack -> "Subtitles and dubbed audio ready"
              // The branch order matters: a ready audio output always wins, and the dubbing notice
              // appears only when a dubbing language was requested and no audio output exists.
              exec.plan.dubbingLanguage.isNotBlank() -> "Dubbed audio is not available in Nimbus Vault yet. Your subtitles are still available."
              else -> "Subtitles ready"
          }
          val audioOutput = outputRef.element
          // A ready audio output replaces every earlier "audio:" entry
          val allOutputs = if (audioOutput != null) job.outputs.filterNot { it.targetCode.startsWith("audio:") } + audioOutput else job.outputs
          // Completion clears every in-flight and failure field, so a job finished after a retry
          // or a cancel request carries none of that state.
          job.copy(
              status = JobStatus2.Completed,
              detail = detail,
              progress = 100,
              outputs = allOutputs,
              stage = "",
              cancelRequested = false,
              warning = "",
              failed = false,
              retrying = false,
              error = null,
              remainingMillis = 0L,
          ) }
      1 -> run { val ids = firstArg as Set<String>
          val uris = secondArg as LinkedHashSet<String>
          val item = value as StudioTvMedia
          // The item is kept only when its id is selected and its uri is absent from uris. Nothing
          // is added to uris here, so repeated uris within one pass are not filtered by this
          // check.
          ids.contains(item.id) && !uris.contains(item.uri) }
      2 -> run { val state = firstArg as LanguagePickerState
          val activeCode = secondArg as String
          val code = value as String
          // A missing translation falls back to the raw code only while the active language is
          // "en". Otherwise the result is null.
          state.strings[code] ?: if (activeCode == "en") code else null }
      3 -> run { val owner = firstArg as g1.g0_2
          val listener = secondArg as g1.e0_2
          val scope = value as androidx.compose.runtime.DisposableEffectScope
          owner.a.b(listener)
          owner.b.value = true
          d4.r0_2(2, owner, listener) }
      4 -> run { val channel = firstArg as CoroutineScope
          val observer = secondArg as g1.t1_2
          val scope = value as androidx.compose.runtime.DisposableEffectScope
          channel.launch(start = CoroutineStart.UNDISPATCHED, block = g1.r1_2(observer, null))
          g1.s1_2() }
      5 -> run { val observer = firstArg as g1.t1_2
          val otherWorker = secondArg as g1.t1_2
          val scope = value as androidx.compose.runtime.DisposableEffectScope
          observer.j.add(otherWorker)
          d4.r0_2(3, observer, otherWorker) }
      6 -> run { val observer = firstArg as g1.t1_2
          val source = secondArg as g1.m1_2
          val scope = value as androidx.compose.runtime.DisposableEffectScope
          d4.r0_2(4, observer, source) }
      7 -> run { val observer = firstArg as g1.t1_2
          val otherWorker = secondArg as g1.p1_2
          val scope = value as androidx.compose.runtime.DisposableEffectScope
          observer.i.add(otherWorker)
          d4.r0_2(5, observer, otherWorker) }
      8 -> run { val channel = firstArg as CoroutineScope
          val state = secondArg as androidx.compose.runtime.MutableState<*>
          val surfaceView = value as SurfaceView
          // Only on API 34 devices, not under Robolectric
          if (Build.VERSION.SDK_INT == 34 && !Build.FINGERPRINT.equals("robolectric", ignoreCase = true)) {
              channel.launch(Dispatchers.Main, block = SurfaceViewTask(surfaceView, state, null, 4))
          }
          Unit }
      9 -> run { val start = firstArg as Ref.IntRef
          val end = secondArg as Ref.IntRef
          val entry = value as MatchResult
          // Only the first match sets start, and every match moves end past itself. Matches at
          // 2..4 and 7..8 give start 2 and end 9, an exclusive end. start stays -1 when nothing
          // matched.
          if (start.element == -1) start.element = entry.range.first
          end.element = entry.range.last + 1
          "" }
      10 -> run { val size = firstArg as hj.d_2
          val dispatch = secondArg as com.google.android.gms.internal.play_billing.w0_2
          // The cast makes a null or non-Throwable argument throw before the callback is removed.
          value as Throwable
          size.W.removeCallbacks(dispatch)
          Unit }
      11 -> run { val path = firstArg as k3.i_2
          val fill = secondArg as k3.n_2
          val target = value as m3.c_2 as c4.j0_2
          target.a()
          m3.e_2.y0(target, path, fill, 0.0f, null, 60)
          Unit }
      12 -> run { val brush = firstArg as k3.d0_2
          val fill = secondArg as k3.n_2
          val target = value as m3.c_2 as c4.j0_2
          target.a()
          m3.e_2.y0(target, brush.a, fill, 0.0f, null, 60)
          Unit }
      13 -> run { val source = firstArg as m1.k_2
          val sink = secondArg as m1.j
          value as Throwable
          (source as m1.l_2).b(sink)
          Unit }
      14 -> f(firstArg as Answer, secondArg as (Any?) -> Any?, value as String)
      15 -> run { val initialText = firstArg as d1.d0_2
          val selection = secondArg as j2.v_2
          val state = value as j2.s_2
          j2.k_2.m(initialText, selection, state, 0, state.f.a.a.V.length)
          Unit }
      16 -> run { val scope = firstArg as CoroutineScope
          val mutableState = secondArg as d4.q1_2
          val textValue = value as n4.f_2
          scope.launch(start = CoroutineStart.UNDISPATCHED, block = StudioTvScreen2(mutableState, textValue, null, 15))
          Unit }
      17 -> run { val manager = firstArg as j2.v0_2
          val updateValue = secondArg as (Any?) -> Any?
          val selection = value as j2.v_2
          manager.m(selection)
          updateValue(selection)
          Unit }
      18 -> run { val session = firstArg as j2.v0_2
          val context = secondArg as Context
          val holder = value as a2.a_2
          holder.a()
          val items = holder.a
          val canCopy = session.i()
          val copyAction = j2.a0_2(session, 5)
          val copyResources = context.resources
          val copyDispatch = ActionModeDispatch(copyAction, null, 2)
          // Copy is offered only when session.i() is true.
          if (canCopy) {
            items.a(
              b2.d_2(
                b2.e_2.b,
                copyResources.getString(android.R.string.copy),
                android.R.attr.actionModeCopyDrawable,
                copyDispatch
              )
            )
          }
          val layouts = session.a
          val layoutItems = layouts.c(session.k())
          // True when every non-empty selectable is already fully selected
          var allSelected = true
          // Empty texts are skipped. If there are no layouts, allSelected stays true and Select
          // All is not offered.
          for (index in 0 until layoutItems.size) {
            val layoutItem = layoutItems[index] as j2.l_2
            val layoutText = layoutItem.d()
            if (layoutText.V.length != 0) {
              val layoutSelection = layouts.a().e(layoutItem.a) as j2.v_2?
              if (layoutSelection == null || abs(layoutSelection.a.b - layoutSelection.b.b) != layoutText.V.length) {
                allSelected = false
                break
              }
            }
          }
          val selectAllAction = j2.a0_2(session, 6)
          val selectAllPerform = j2.a0_2(session, 7)
          val selectAllResources = context.resources
          val selectAllDispatch = ActionModeDispatch(selectAllPerform, selectAllAction, 2)
          if (!allSelected) {
            items.a(
              b2.d_2(
                b2.e_2.d,
                selectAllResources.getString(android.R.string.selectAll),
                android.R.attr.actionModeSelectAllDrawable,
                selectAllDispatch
              )
            )
          }
          holder.a()
          Unit }
      19 -> run { val candidate = firstArg as j9.v_2
          val controller = (secondArg as j9.a0_2).b
          val builder = value as j9.e0_2
          val options = builder.a
          options.e = 0
          options.f = 0
          if (candidate is j9.x_2) {
              // Leave the back stack alone when the current destination's parent is in the hierarchy
              for (item in kd.of_2.b(candidate)) {
                  if (item == controller.g()?.W) return Unit
              }
              builder.d = kd.pf_2.a(controller.h()).V.a
              builder.f = false
              builder.g = true
          }
          Unit }
      20 -> run { val signal = firstArg as k1.a_2
          val sink = secondArg as k1.g_2
          value as Throwable
          signal.a.l(sink)
          Unit }
      21 -> run { val holder = firstArg as p2.m_2
          val settings = secondArg as k1.m0_2
          // For bits 0x3F800000_40000000, the non-vertical branch reads 1.0f from the high half
          // and the vertical branch reads 2.0f from the low half.
          val bits = j3.b_2.g(1.0f, (value as k1.n_2).a)
          // Packed as x in the high 32 bits and y in the low 32 bits
          val velocity = Float.fromBits((if (settings.u0 == k1.a1_2.Vertical) bits and 0xffffffffL else bits shr 32).toInt())
          val scrollState = holder.a
          p2.l_2.a(scrollState.n as p2.l_2, scrollState.n(velocity))
          Unit }
      22 -> run { val animator = firstArg as k1.x1_2
          val state = secondArg as k1.z1_2
          val velocity = (value as k1.n_2).a
          animator.a(1, if (state.d == k1.a1_2.Horizontal) j3.b_2.a(0.0f, 1, velocity) else j3.b_2.a(0.0f, 2, velocity))
          Unit }
      23 -> run { val behavior = firstArg as k1.p2_2
          val output = secondArg as (Any?) -> Any?
          value as Long
          val offset = behavior.e
          // The offset is zeroed before it is emitted, so each accumulated amount is delivered
          // once even if output triggers another call.
          behavior.e = 0.0f
          output(offset)
          Unit }
      24 -> run { val state = firstArg as androidx.compose.runtime.State<*>
          val updateValue = secondArg as k9.i_2
          val scope = value as androidx.compose.runtime.DisposableEffectScope
          d4.r0_2(8, state, updateValue) }
      25 -> run { val controller = firstArg as j9.a0_2
          val lifecycleOwner = secondArg as LifecycleOwner
          val scope = value as androidx.compose.runtime.DisposableEffectScope
          val impl = controller.b
          val observer = impl.r
          // The observer is moved only when the owner changes. It is removed from the old
          // lifecycle first so it is never registered on two lifecycles at once.
          if (lifecycleOwner != impl.n) {
              impl.n?.lifecycle?.removeObserver(observer)
              impl.n = lifecycleOwner
              lifecycleOwner.lifecycle.addObserver(observer)
          }
          k9.p_2() }
      26 -> run { val state = firstArg as o1.f1_2
          val placeable = secondArg as a4.g1_2
          val receiver = value as a4.f1_2
          if (state.k0) a4.f1_2.i(receiver, placeable, receiver.h0(state.i0), receiver.h0(state.j0))
          else receiver.f(placeable, receiver.h0(state.i0), receiver.h0(state.j0), 0.0f)
          Unit }
      27 -> run { val items = firstArg as o1.g1_2
          val placeable = secondArg as a4.g1_2
          val receiver = value as a4.f1_2
          if (items.m0) a4.f1_2.i(receiver, placeable, receiver.h0(items.i0), receiver.h0(items.j0))
          else receiver.f(placeable, receiver.h0(items.i0), receiver.h0(items.j0), 0.0f)
          Unit }
      28 -> run { val state = firstArg as o1.a2_2
          val view = secondArg as View
          val scope = value as androidx.compose.runtime.DisposableEffectScope
          val l = state.u
          // Listeners are attached only for the first accessor
          if (state.t++ == 0) {
              ViewCompat.setOnApplyWindowInsetsListener(view, l)
              // The inset request is made only while the view is attached to a window.
              if (view.isAttachedToWindow) view.requestApplyInsets()
              view.addOnAttachStateChangeListener(l)
              ViewCompat.setWindowInsetsAnimationCallback(view, l)
          }
          d4.r0_2(10, state, view) }
      else -> run { val measurer = firstArg as o2.m1_2
          val locale = secondArg as Locale
          val array = value as List<*>
          // The list is read by position: 0 and 1 are nullable Longs, 2 and 3 are the inclusive
          // bounds of the range, and 4 is an Int. A shorter list throws IndexOutOfBoundsException.
          o2.m2(array[0] as Long?, array[1] as Long?, IntRange(array[2] as Int, array[3] as Int), array[4] as Int, measurer, locale) }
    }
  }

  /**
   * owner is not used. This constructor always builds case 15 with host and selection.
   */
  constructor(owner: j2.k_2, host: d1.d0_2, selection: j2.v_2) : this(15, host, selection)
}
