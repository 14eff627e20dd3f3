/*
 * Holds one value whose type depends on kind, and implements many unrelated listener,
 * loader-factory and segment-index interfaces over it. Most methods cast value to the one type
 * they need, so calling one on a holder built for another kind throws ClassCastException. The
 * secondary constructors fix kind and build a matching value, while the primary constructor
 * accepts any pair. Several methods ignore value and return constants.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package app.support

import android.os.Build
import android.os.Handler
import android.os.SystemClock
import android.text.Layout
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import android.view.autofill.AutofillManager
import androidx.appcompat.widget.MenuItemHoverListener as p2_2
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.node.Owner
import androidx.compose.animation.core.FloatSpringSpec as ChannelFactory
import androidx.compose.animation.core.FloatAnimationSpec as ChannelSpec
import app.animation.ValueSource
import app.audio.AudioRenderer
import audio.DispatchRunnable
import androidx.collection.MutableLongList as LongBuffer
import androidx.media3.datasource.cache.Cache as CacheStore
import androidx.media3.datasource.cache.CacheSpan as StoredSpan
import app.delegate.LibrarySegmentHolder
import eventbus.DispatchTask
import app.extractor.ExtractorSession
import androidx.media3.exoplayer.dash.DashSegmentIndex as SeekableExtractor
import androidx.concurrent.futures.ResolvableFuture as SubscriptionHandle
import androidx.media3.exoplayer.source.CompositeSequenceableLoaderFactory as Holder
import app.jobs.TaskFactory
import androidx.media3.common.util.Log as MediaLog
import androidx.media3.common.C as SourceType
import androidx.media3.common.TrackGroup
import app.menu.CascadingMenu
import androidx.appcompat.view.menu.MenuBuilder as LibrarySegment
import androidx.appcompat.view.menu.MenuPresenter.Callback as MenuCallback
import app.menu.MenuInfo
import androidx.compose.ui.node.DepthSortedSet as LoadState
import app.period.LazyItemsHolder
import app.period.PeriodPart
import androidx.media3.decoder.CryptoConfig as Record
import app.results.DispatchListener
import androidx.media3.exoplayer.dash.manifest.RangedUri as SeekPoint
import androidx.media3.exoplayer.source.CompositeSequenceableLoader as LoaderGroup
import androidx.media3.exoplayer.source.SequenceableLoader as SequenceLoader
import app.source.StateListener
import androidx.media3.exoplayer.source.TrackGroupArray
import app.source.Watcher
import app.sync.LoaderChain
import app.media2.Observation
import app.media2.UploadIncompleteException
import app.tasks.Callbacks
import app.tasks.CompletedTask
import app.time.TimeSources
import app.work.CompletionBridge
import androidx.media3.exoplayer.source.DefaultCompositeSequenceableLoaderFactory
import io.sentry.android.replay.util.i_2
import java.util.AbstractList
import java.util.ArrayDeque
import java.util.Arrays
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

class TypedHolder(
  val kind: Int,
  var value: Any?
) : DispatchListener, Holder, SeekableExtractor, Callbacks, Watcher, ValueSource, StateListener,
    MenuCallback, i_2, p2_2 {
  /**
   * Chooses the value by kind: 2 a layout-node set with assertions taken from Owner, 10 an unset
   * AtomicBoolean, 11 an ArrayDeque, 12 the default loader factory, 26 an empty mutable map and 28
   * null; any other kind, including 1, 14 and 18, gets an empty HashSet.
   */
  constructor(arg: Int) : this(
    arg,
    when (arg) {
      2 ->
        LoadState(Owner.enableExtraAssertions)
      10 ->
        AtomicBoolean(false)
      11 ->
        ArrayDeque<Any>()
      12 ->
        DefaultCompositeSequenceableLoaderFactory()
      24 ->
        io.sentry.util.LazyEvaluator(TaskFactory(29))
      25 ->
        io.sentry.transport.p_2()
      26 ->
        mutableMapOf<Any, Any>()
      28 ->
        null
      else -> HashSet<Any>()
    }
  )

  /**
   * Fixed to kind 18, with value built from the default time source and the given arg, timeout and
   * unit.
   */
  constructor(
    arg: Int,
    timeout: Long,
    unit: TimeUnit
  ) : this(
    18,
    io.sentry.android.core.internal.util.f_2(
      TimeSources.DEFAULT,
      arg,
      timeout,
      unit
    )
  )

  constructor(
    arg: Map<Any?, Any?>
  ) : this(
    26,
    arg.toMutableMap()
  )

  override fun getSegmentUrl(
    arg: Long
  ): SeekPoint {
    return value as SeekPoint
  }

  /**
   * Fixed to kind 1; the buffer gets its own copy of the array.
   */
  constructor(arg: LongArray?) : this(
    1,
    createLongBuffer(arg)
  )

  /**
   * Fixed to kind 14: a spring spec that takes the two floats as damping ratio and stiffness.
   */
  constructor(arg: Float, value: Float) : this(
    14,
    ChannelFactory(arg, value, 0.01f)
  )

  fun addNode(arg: LayoutNode) {
    if (!arg.isAttached) {
      throw IllegalStateException("DepthSortedSet.add called on an unattached node")
    }
    val assertions = value as LoadState
    assertions.add(arg)
  }

  // Drops observations older than 30 seconds, then returns the smallest remaining value minus one minute.
  fun oldestTimestamp(
    arg: Long
  ): Long {
    // Divides by 1000 to match the observations' second field; with arg 100000, now is 100 and
    // entries whose second is below 70 are dropped.
    val now = arg / 1000
    val observations = value as ArrayDeque<Observation>
    while (true) {
      val oldest = observations.peekFirst()
      // Only the head is checked, so the loop relies on the deque holding observations oldest
      // first; it stops at the first entry inside the window or when the deque is empty.
      if ((oldest == null) || (oldest.second >= (now - 30))) {
        break
      }
      observations.removeFirst()
    }
    // With a smallest minimumMs of 90000 the result is 30000; 45000 would give -15000, so 0 is
    // returned, as it is for an empty deque.
    val minLatencyMs = observations.minOfOrNull { it.minimumMs }
    if (minLatencyMs != null) {
      val confidentTime = minLatencyMs - 60_000
      if (confidentTime >= 0) {
        return confidentTime
      }
    }
    return 0
  }

  fun currentRecord(): Record? {
    return null
  }

  fun getCache(): CacheStore {
    return value as CacheStore
  }

  val sessionId: UUID
    get() {
      return SourceType.UUID_NIL
    }

  override fun onError(arg: Throwable) {
    (value as SubscriptionHandle<Any?>).setException(arg)
  }

  val mode: Int
    get() {
      return 1
    }

  /**
   * This call exists only from API 27, so on older devices the method does nothing.
   */
  fun notifyAutofillVisibility(
    decor: View,
    visibility: Int,
    arg: Boolean
  ) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
      (value as AutofillManager).notifyViewVisibilityChanged(
        decor,
        visibility,
        arg
      )
    }
  }

  /**
   * The error is always logged, but it reaches the renderer's listeners only when the dispatcher
   * has a handler, and then asynchronously on that handler's thread.
   */
  fun onAudioSinkError(arg: Exception) {
    MediaLog.e("MediaCodecAudioRenderer", "Audio sink error", arg)
    val eventDispatcher = (value as AudioRenderer).eventDispatcher
    val handler = eventDispatcher.handler as Handler?
    if (handler != null) {
      handler.post(
        DispatchRunnable(eventDispatcher, arg, 7)
      )
    }
  }

  /**
   * Counts down the pending parts; only the call that brings the count to zero or below builds the
   * track groups, so with three parts the first two calls return early.
   */
  fun finalizeLayouts() {
    val assertions = value as LazyItemsHolder
    assertions.pendingPrepareCount--
    if (assertions.pendingPrepareCount > 0) {
      return
    }
    // The first pass sizes the array and the second fills it in part order: for parts with 2 and 3
    // groups, slots 0-1 hold the first part's groups and 2-4 the second's.
    var count = 0
    for (prepared in assertions.parts) {
      prepared.assertPrepared()
      count += prepared.groups.length
    }
    val groups = arrayOfNulls<TrackGroup>(count)
    var k = 0
    for (prepared in assertions.parts) {
      prepared.assertPrepared()
      for (j in 0 until prepared.groups.length) {
        val index = k++
        prepared.assertPrepared()
        groups[index] = prepared.groups.get(j)
      }
    }
    assertions.trackGroups = TrackGroupArray(*groups.requireNoNulls())
    assertions.callback.onPrepared(assertions)
  }

  override fun attachLayout(
    arg: SequenceLoader
  ) {
    // The cast only checks that the loader is a PeriodPart; the request is forwarded for the whole
    // holder, not for that part.
    arg as PeriodPart
    val assertions = value as LazyItemsHolder
    assertions.callback.onContinueLoadingRequested(assertions)
  }

  // Input layout: a 12-byte IV followed by the ciphertext and tag.
  fun decrypt(
    aad: ByteArray,
    arg: ByteArray
  ): ByteArray {
    // 28 bytes is the 12-byte IV plus the 16-byte tag around an empty plaintext, so shorter input
    // is refused, as is input of 65565 bytes or more.
    val text = arg.size
    if ((28 > text) || (text >= 65565)) {
      throw UploadIncompleteException(null, "storage", null)
    }
    // Any failure, including a tag mismatch from altered data or a different aad, becomes the same
    // UploadIncompleteException without its cause.
    return try {
      val streamBlockCipher = Cipher.getInstance(
        "AES/GCM/NoPadding"
      )
      streamBlockCipher.init(
        Cipher.DECRYPT_MODE,
        value as SecretKeySpec,
        GCMParameterSpec(
          128, arg.copyOfRange(
            0,
            12
          )
        )
      )
      streamBlockCipher.updateAAD(aad)
      streamBlockCipher.doFinal(
        arg,
        12,
        arg.size - 12
      )
    } catch (result: Exception) {
      throw UploadIncompleteException(null, "storage", null)
    }
  }

  /**
   * Reports the submenu to the window callback when one exists, and returns true either way.
   */
  override fun onOpenSubMenu(menuBuilder: LibrarySegment): Boolean {
    val callback = (value as LibrarySegmentHolder).window.callback
    callback?.onMenuOpened(
      108,
      menuBuilder
    )
    return true
  }

  fun onStateEvent(arg: StoredSpan) {
  }

  fun onLoadEvent(arg: StoredSpan) {
  }

  /**
   * When the text is ellipsized to less than the full width, every line's left edge is 0; an
   * ellipsizedWidth of 0 means no ellipsis, so the real line bounds are used.
   */
  override fun v(i: Int): Float {
    val layout = value as Layout
    if (layout.ellipsizedWidth > 0 && layout.ellipsizedWidth < layout.width) {
      return 0f
    } else {
      return layout.getLineLeft(i)
    }
  }

  /**
   * Pairs with v: for width 300 and ellipsizedWidth 200, every line spans 0 to 200.
   */
  override fun q(i: Int): Float {
    val layout = value as Layout
    if (layout.ellipsizedWidth > 0 && layout.ellipsizedWidth < layout.width) {
      return layout.ellipsizedWidth.toFloat()
    } else {
      return layout.getLineRight(i)
    }
  }

  override fun h(i: Int): Int {
    return (value as Layout).getLineTop(i)
  }

  override fun l(i: Int): Int {
    return (value as Layout).getLineBottom(i)
  }

  override fun p(): Int {
    return (value as Layout).lineCount
  }

  // Returns the opaque color of the foreground span that covers the most characters.
  override fun s(): Int? {
    val layout = value as Layout
    if (layout.text !is Spanned) {
      return null
    }
    // Starting below any possible length lets the first valid span win; ties keep the earlier span
    // because the test is strict.
    var longestStride = Integer.MIN_VALUE
    var color: Int? = null
    for (foregroundSpan in (layout.text as Spanned).getSpans(
      0, layout.text.length,
      ForegroundColorSpan::class.java
    )) {
      val spanStart = (layout.text as Spanned).getSpanStart(foregroundSpan)
      val spanEnd = (layout.text as Spanned).getSpanEnd(foregroundSpan)
      if ((spanStart != -1) && (spanEnd != -1)) {
        val spanLength = spanEnd - spanStart
        if (spanLength > longestStride) {
          longestStride = spanLength
          color = foregroundSpan.foregroundColor
        }
      }
    }
    if (color != null) {
      // Forces the alpha byte to 0xFF, so 0x00FF0000 becomes 0xFFFF0000.
      return color or -0x1000000
    } else {
      return null
    }
  }

  fun isEnabled(arg: String): Boolean {
    return false
  }

  // Output layout: the generated IV followed by the ciphertext and tag.
  fun encrypt(
    aad: ByteArray,
    arg: ByteArray
  ): ByteArray {
    // No IV is given, so the cipher generates a fresh one on init; it is read back after init and
    // placed in front of the output.
    val matcher = Cipher.getInstance(
      "AES/GCM/NoPadding"
    )
    matcher.init(
      Cipher.ENCRYPT_MODE,
      value as SecretKeySpec
    )
    matcher.updateAAD(aad)
    val iv = matcher.iv
    val ciphertext = matcher.doFinal(arg)
    // decrypt takes the first 12 bytes as the IV; with a 12-byte IV, an empty plaintext gives the
    // 28-byte minimum that decrypt accepts.
    return iv + ciphertext
  }

  /**
   * These segment-index methods describe a single segment numbered 0, starting at time 0 and
   * lasting as long as the period duration passed to getDurationUs.
   */
  override fun getTimeUs(
    loadingInfo: Long
  ): Long {
    return 0
  }

  /**
   * The loader's own error is thrown first; a stored pending error is thrown only if the loader
   * has none.
   */
  override fun checkError() {
    val session = value as ExtractorSession
    session.loader.maybeThrowError()
    val cause = session.pendingError
    if (cause != null) {
      throw cause
    }
  }

  override fun onCloseMenu(menuBuilder: LibrarySegment, z: Boolean) {
    (value as LibrarySegmentHolder).closeMenu(menuBuilder)
  }

  override fun getDurationUs(
    leftTimeUs: Long,
    arg: Long
  ): Long {
    return arg
  }

  override fun getSegmentNum(
    arg: Long,
    lookaheadUs: Long
  ): Long {
    return 0
  }

  @Deprecated("media3's older form of create")
  override fun createCompositeSequenceableLoader(vararg loaders: SequenceLoader): SequenceLoader = LoaderGroup(arrayOf(*loaders))

  override fun empty(): SequenceLoader {
    return (value as DefaultCompositeSequenceableLoaderFactory).empty()
  }

  /**
   * Returns -Long.MAX_VALUE, the same value as media3's C.TIME_UNSET.
   */
  override fun getNextSegmentAvailableTimeUs(
    leftTimeUs: Long,
    rootTimeUs: Long
  ): Long {
    return -Long.MAX_VALUE
  }

  override fun get(i: Int): ChannelSpec {
    return value as ChannelFactory
  }

  /**
   * Cancels callbacks posted with this menu as token, including the delayed task from
   * onItemHoverEnter.
   */
  override fun onItemHoverExit(menuBuilder: LibrarySegment, item: MenuItem) {
    (value as CascadingMenu).handler.removeCallbacksAndMessages(menuBuilder)
  }

  override fun onDetach(arg: CompletedTask?) {
    (value as CompletionBridge).target.signal.complete(null)
  }

  override fun create(
    loaders: List<SequenceLoader>,
    list: List<List<Int>>
  ): SequenceLoader {
    val group = LoaderGroup(loaders, list)
    val loaderList = loaders.toList()
    return LoaderChain(group, loaderList)
  }

  override fun getFirstAvailableSegmentNum(
    leftTimeUs: Long,
    arg: Long
  ): Long {
    return 0
  }

  override fun onSuccess(arg: Any?) {
    val subscriptionHandle = value as SubscriptionHandle<Any?>
    try {
      subscriptionHandle.set(arg)
    } catch (error: Throwable) {
      subscriptionHandle.setException(error)
    }
  }

  /**
   * Clears all pending handler callbacks, then finds the hovered menu among the showing menus:
   * with A, B, C showing, hovering A selects B, hovering C selects null, and a menu that is not
   * shown stops here.
   */
  override fun onItemHoverEnter(
    menuBuilder: LibrarySegment,
    anchorView: MenuItem
  ) {
    val d = (value as CascadingMenu).also { it.handler.removeCallbacksAndMessages(null) }
    val size = d.showingMenus.size
    var current = 0
    while (true) {
      if (current >= size) {
        current = -1
        break
      }
      if (menuBuilder === d.showingMenus[current].menu) {
        break
      }
      current++
    }
    if (current == -1) {
      return
    }
    val menuState: MenuInfo? =
      if (++current < d.showingMenus.size) d.showingMenus[current] else null
    // The task runs 200 ms later with menuBuilder as token, so onItemHoverExit for that menu can
    // still cancel it.
    d.handler.postAtTime(
      DispatchTask(this, menuState, anchorView, menuBuilder, 2),
      menuBuilder, SystemClock.uptimeMillis() + 200
    )
  }

  override fun toString(): String {
    return when (kind) {
      2 -> (value as LoadState).toString()
      else -> super.toString()
    }
  }

  override fun isExplicit(): Boolean {
      return true
    }

  override fun getFirstSegmentNum(): Long {
    return 0
  }

  override fun getSegmentCount(
    arg: Long
  ): Long {
    return 1
  }

  override fun getAvailableSegmentCount(
    arg: Long,
    lookaheadUs: Long
  ): Long {
    return 1
  }

  fun removeNode(arg: LayoutNode): Boolean {
    if (!arg.isAttached) {
      throw IllegalStateException("DepthSortedSet.remove called on an unattached node")
    }
    val assertions = value as LoadState
    return assertions.remove(arg)
  }

  companion object {
    @Volatile
    @JvmField
    var instance: TypedHolder? = null

    /**
     * Appends a copy of values to a new buffer sized to fit, so [5, 7, 9] gives a buffer of size 3
     * holding 5, 7, 9; null gives an empty buffer with room for 16.
     */
    private fun createLongBuffer(values: LongArray?): LongBuffer {
      val buffer: LongBuffer
      if (values != null) {
        val copy = Arrays.copyOf(values, values.size)
        buffer = LongBuffer(copy.size)
        val index = buffer.size
        if (index < 0) {
          throw IndexOutOfBoundsException("")
        }
        if (copy.size != 0) {
          val required = copy.size + index
          val content = buffer.content
          if (content.size < required) {
            buffer.content = Arrays.copyOf(content, Math.max(required, content.size * 3 / 2))
          }
          val grown = buffer.content
          val size = buffer.size
          if (index != size) {
            grown.copyInto(grown, copy.size + index, index, size)
          }
          copy.copyInto(grown, index, 0, copy.size)
          buffer._size += copy.size
        }
      } else {
        buffer = LongBuffer(16)
      }
      return buffer
    }
  }
}
