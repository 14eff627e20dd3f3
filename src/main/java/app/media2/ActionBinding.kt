/*
 * Implements a zero-argument function whose behaviour is chosen by the integer `kind`, with the
 * two untyped operands `first` and `second` cast to whatever that branch needs. Kinds 1 to 4 read
 * and write a StudioQueueStore's encrypted manifest and audio files. Several kinds pass one value
 * on to a callback, a MutableState or a channel, and kinds 11 to 20 hand both operands to Intercom
 * SDK helpers. The remaining kinds reach into Compose, material3 and navigation internals, through
 * hiddenField where those members are private, to build outlines, place a selection magnifier,
 * trim a back stack or detach listeners. Operands are cast only when invoke runs, so an operand
 * that does not match its kind fails with ClassCastException at that point, not at construction.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import android.content.Context
import android.os.Build
import android.view.Window
import android.view.accessibility.AccessibilityManager
import io.intercom.android.sdk.blocks.ConversationRatingCard
import io.intercom.android.sdk.helpcenter.search.ArticleSearchResultRow
import io.intercom.android.sdk.m5.conversation.states.AttributeData
import io.intercom.android.sdk.m5.helpcenter.states.CollectionDetailsRow
import io.intercom.android.sdk.m5.helpcenter.states.CollectionRowData
import io.intercom.android.sdk.m5.helpcenter.ui.components.ArticleResultRowComponentKt
import io.intercom.android.sdk.m5.helpcenter.ui.components.ArticleRowComponentKt
import io.intercom.android.sdk.m5.helpcenter.ui.components.CollectionRowComponentKt
import io.intercom.android.sdk.m5.home.ui.HomeScreenKt
import io.intercom.android.sdk.models.CountryAreaCode
import io.intercom.android.sdk.models.PoweredBy
import io.intercom.android.sdk.survey.model.SurveyData
import io.intercom.android.sdk.survey.ui.questiontype.numericscale.EmojiQuestionKt
import io.intercom.android.sdk.ui.coil.PdfDecoder
import io.intercom.android.sdk.ui.component.MediaPickerButtonKt
import io.intercom.android.sdk.views.compose.TextAttributeCollectorKt
import java.io.File
import java.nio.file.Files
import java.util.Arrays
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.TooltipState
import androidx.compose.runtime.RecomposeScope
import kotlin.jvm.internal.Ref
import androidx.compose.foundation.FocusableNode
import androidx.compose.foundation.text.Handle
import androidx.compose.foundation.text.selection.SelectionManager
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.layout.LocalPinnableContainer
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.unit.IntSize
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavigatorState
import androidx.navigation.compose.DialogNavigator
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.MutableStateFlow

// Bundles several small callbacks; `kind` selects the one that runs.
class ActionBinding(val kind: Int, val first: Any?, val second: Any?) : Function0<Any?> {

    /**
     * Builds kind 22: each invoke launches block in scope without dispatching first.
     */
    constructor(scope: CoroutineScope, block: suspend () -> Unit) : this(22, scope, block)

    /**
     * Builds kind 24: invoking removes entry and every entry after it from the owner's back stack.
     */
    constructor(owner: NavigatorState, entry: NavBackStackEntry, flag: Boolean) : this(24, owner, entry)

        /**
         * Side-effect branches return Unit, the delegating kinds 11 to 21 and 23 return their
         * computed value, and kind 26 and the else branch return true.
         */
        override operator fun invoke(): Any? {
            when (kind) {
                0 -> {
                    // Kind 0 passes the file to the callback and ignores the callback's result.
                    val onResult = first as Function1<File, Any?>
                    val file = second as File
                    onResult.invoke(file)
                    return Unit
                }
                1 -> {
                    // Kind 1 rewrites the manifest from filesList, but only on a store that kind 2
                    // has already marked closed.
                    val range = first as StudioQueueStore
                    val filesList = second as ArrayList<*>
                    // The value read back from the manifest must still equal lastError, which
                    // holds the fingerprint recorded by the last write through kind 1 or kind 2.
                    // An open store or a different value throws BatchRestoreException before
                    // anything is written.
                    if (!range.closed || range.readManifest().second != range.lastError) {
                        throw BatchRestoreException()
                    }
                    // The job list is serialized, turned into UTF-8 bytes and encrypted with the
                    // store's seed bytes. The ciphertext and the target file
                    // rootDir/queueId/queueFolderName/manifest then go to unlockHandler inside a
                    // MultiActionLambda2 of kind 9.
                    val managerName = range.queueSeedBytes()
                    val manifestContent = AudioDecoder.serializeJobs(filesList)
                    val newManagerName = range.hasher.encrypt(managerName, manifestContent.toByteArray(Charsets.UTF_8))
                    val upManifest = File(File(File(range.rootDir, range.queueId), StudioQueueStore.queueFolderName), "manifest")
                    range.unlockHandler.invoke(MultiActionLambda2(9, range, upManifest, newManagerName))
                    // Recording the new fingerprint gives the next kind 1 call the value its guard
                    // compares against.
                    range.lastError = ChannelRenderer.fingerprint(newManagerName)
                    return Unit
                }
                2 -> {
                    // Kind 2 opens the store. If readManifest reports no value, it writes a fresh
                    // manifest exactly as kind 1 does. Otherwise it takes the existing value as
                    // lastError without writing anything.
                    val range = first as StudioQueueStore
                    val filesList = second as List<*>
                    val audioBatchHash = range.readManifest().second as String?
                    if (audioBatchHash == null) {
                        val managerName = range.queueSeedBytes()
                        val manifestContent = AudioDecoder.serializeJobs(filesList)
                        val newManagerName = range.hasher.encrypt(managerName, manifestContent.toByteArray(Charsets.UTF_8))
                        val upManifest = File(File(File(range.rootDir, range.queueId), StudioQueueStore.queueFolderName), "manifest")
                        range.unlockHandler.invoke(MultiActionLambda2(9, range, upManifest, newManagerName))
                        range.lastError = ChannelRenderer.fingerprint(newManagerName)
                    } else {
                        range.lastError = audioBatchHash
                    }
                    // Set on both paths, so a later kind 1 call always gets past the closed check.
                    range.closed = true
                    return Unit
                }
                3 -> {
                    // Kind 3 calls ensureOwnerActive both before and after block and returns the
                    // block's result unchanged. The second call also covers anything the block
                    // itself changed.
                    val range = first as StudioQueueStore
                    val block = second as Function0<*>
                    range.ensureOwnerActive()
                    val result = block.invoke()
                    range.ensureOwnerActive()
                    return result
                }
                4 -> {
                    // Kind 4 does nothing unless the manifest file exists. When it does, the
                    // stored audio must be missing or byte-for-byte equal to audio. Equal bytes
                    // are left in place, missing bytes are written through unlockHandler, and any
                    // other content throws BatchRestoreException.
                    val range = first as StudioQueueStore
                    val audio = second as ByteArray
                    val manifestFile = File(File(File(range.rootDir, range.queueId), StudioQueueStore.queueFolderName), "manifest")
                    val target = range.queueFile
                    if (manifestFile.exists()) {
                        val directoryName = StudioQueueStore.queueFolderName
                        val existing = TsStreamUtils.readFileLimited(File(File(File(range.rootDir, range.queueId), StudioQueueStore.queueFolderName), "audio"), 8388864)
                        // Arrays.equals compares contents, so a different array holding the same
                        // bytes passes this check.
                        if (existing != null && !Arrays.equals(existing, audio)) {
                            throw BatchRestoreException()
                        }
                        if (existing == null) {
                            val audioFile = File(File(File(range.rootDir, range.queueId), StudioQueueStore.queueFolderName), "audio")
                            range.unlockHandler.invoke(MultiActionLambda2(9, range, audioFile, audio))
                        }
                        // Ownership is checked again right before queueFile is removed.
                        range.ensureOwnerActive()
                        // Files.delete throws NoSuchFileException when queueFile is already gone,
                        // so this branch cannot run twice in a row unless the file is created
                        // again in between.
                        Files.delete(target.toPath())
                        // parentFile is null only for a path with no parent component. That case
                        // throws here instead of passing null to forceSync.
                        val parent = target.parentFile
                            ?: throw IllegalArgumentException("Required value was null.")
                        TsStreamUtils.forceSync(parent)
                    }
                    return Unit
                }
                5 -> {
                    val callback = first as Function1<Any?, Any?>
                    // Kind 5 passes only the capture names, in list order. Rows named "a" and "b"
                    // reach the callback as ["a", "b"].
                    val captures = second as List<CaptureRow>
                    val names = ArrayList<String>(captures.size)
                    for (capture in captures) {
                        names.add(capture.name)
                    }
                    callback.invoke(names.toList())
                    return Unit
                }
                6 -> {
                    val callback = first as Function1<Any?, Any?>
                    // Kind 6 passes only the entry's languageCode.
                    val language = second as LanguageEntry
                    callback.invoke(language.languageCode)
                    return Unit
                }
                7 -> {
                    val status = first as PlaybackStatus
                    // Kind 7 stores status in the state, so Compose readers of that state see the
                    // new value.
                    val state = second as MutableState<Any?>
                    state.value = status
                    return Unit
                }
                8 -> {
                    // trySend never suspends. When the channel is full or closed the value is
                    // dropped, and the result is not checked.
                    val channel = first as SendChannel<Any?>
                    channel.trySend(second)
                    return Unit
                }
                9 -> {
                    // foundation's BackgroundNode, private to its file: its shape and tmpOutline by reflection.
                    val layoutNode = first as Modifier.Node
                    val drawParams = second as ContentDrawScope
                    // The shape is read on every call, so the outline follows the current draw
                    // size and layout direction.
                    val shape = hiddenField(layoutNode, "shape") as Shape
                    setHiddenField(layoutNode, "tmpOutline", shape.createOutline(drawParams.size, drawParams.layoutDirection, drawParams))
                    return Unit
                }
                10 -> {
                    // Kind 10 reads LocalPinnableContainer as the focusable node sees it and
                    // stores it in the shared ref for the caller to read.
                    val firstScrollRef = first as Ref.ObjectRef<Any?>
                    val state = second as FocusableNode
                    firstScrollRef.element = state.currentValueOf(LocalPinnableContainer)
                    return Unit
                }
                11 -> {
                    // Kinds 11 to 20 each pass both operands to a static helper of an Intercom SDK
                    // component and return whatever that helper returns.
                    val receiver = first as ConversationRatingCard
                    val context = second as Context
                    return ConversationRatingCard.a(receiver, context)
                }
                12 -> {
                    val onOpenArticle = first as Function1<Any?, Unit>
                    val articleRow = second as ArticleSearchResultRow.ArticleResultRow
                    return ArticleResultRowComponentKt.a(onOpenArticle, articleRow)
                }
                13 -> {
                    val onArticleClick = first as Function1<Any?, Unit>
                    val articleRow = second as CollectionDetailsRow.ArticleRow
                    return ArticleRowComponentKt.a(onArticleClick, articleRow)
                }
                14 -> {
                    val callback = first as Function1<Any?, Unit>
                    val collectionRow = second as CollectionRowData
                    return CollectionRowComponentKt.a(callback, collectionRow)
                }
                15 -> {
                    val window = first as Window
                    val homeState = second as androidx.compose.runtime.State<*>
                    return HomeScreenKt.d(window, homeState)
                }
                16 -> {
                    val poweredBy = first as PoweredBy
                    val context = second as Context
                    return HomeScreenKt.b(poweredBy, context)
                }
                17 -> {
                    val callback = first as Function1<Any?, Unit>
                    val ratingOption = second as SurveyData.Step.Question.NumericRatingQuestionModel.RatingOption.EmojiRatingOption
                    return EmojiQuestionKt.b(callback, ratingOption)
                }
                18 -> {
                    val decoder = first as PdfDecoder
                    val firstScrollRef = second as Ref.LongRef
                    return PdfDecoder.a(decoder, firstScrollRef)
                }
                19 -> {
                    val onClick = first as Function0<Unit>
                    val launcher = second as androidx.activity.result.ActivityResultLauncher<*>
                    return MediaPickerButtonKt.c(onClick, launcher)
                }
                20 -> {
                    val attributeData = first as AttributeData
                    val code = second as CountryAreaCode
                    return TextAttributeCollectorKt.e(attributeData, code)
                }
                21 -> {
                    // Kind 21 computes the magnifier center for a SelectionContainer. With no
                    // selection, or with no handle being dragged, it returns the unset position.
                    val handler = first as SelectionManager
                    // The packed IntSize holds the width in its high 32 bits and the height in its
                    // low 32 bits.
                    val size = ((second as MutableState<*>).value as IntSize).packedValue
                    // Packed offset whose two halves are NaN, i.e. no position.
                    var position = 9205357640488583168L
                    val params = handler.selection
                    if (params != null) {
                        val handle = handler.draggingHandle
                        // Maps the handle to its branch number (the library's switch map, in its when's order).
                        val branch = when (handle) { null -> -1; Handle.SelectionStart -> 1; Handle.SelectionEnd -> 2; Handle.Cursor -> 3 }
                        if (branch != -1) {
                            // The start handle centers on selection.start and the end handle on
                            // selection.end. A cursor handle throws, because this container has no
                            // cursor.
                            if (branch != 1) {
                                if (branch != 2) {
                                    if (branch != 3) {
                                        throw NoWhenBranchMatchedException()
                                    }
                                    throw IllegalStateException("SelectionContainer does not support cursor")
                                }
                                position = magnifierCenter(handler, size, params.end)
                            } else {
                                position = magnifierCenter(handler, size, params.start)
                            }
                        }
                    }
                    return Offset(position)
                }
                22 -> {
                    // CoroutineStart.UNDISPATCHED runs f on the calling thread until its first
                    // suspension, so that part has finished before invoke returns.
                    val coroutineScope = first as CoroutineScope
                    val f = second as suspend () -> Unit
                    coroutineScope.launch(start = CoroutineStart.UNDISPATCHED, block = { f() })
                    return Unit
                }
                23 -> {
                    // Kind 23 computes the magnifier center for a text field. The result stays
                    // unset when there is no drag position, the text is null or empty, or no
                    // handle is being dragged.
                    val selectionManager = first as TextFieldSelectionManager
                    val size = ((second as MutableState<*>).value as IntSize).packedValue
                    // Packed offset whose two halves are NaN, i.e. no position.
                    var position = 9205357640488583168L
                    val params = selectionManager.currentDragPosition
                    if (params != null) {
                        val p = params.packedValue
                        val value = selectionManager.value
                        if (value != null && value.text.length != 0) {
                            val handle = selectionManager.draggingHandle
                            // Maps the handle to its branch number (the library's switch map, in its when's order).
                            val branch = when (handle) { null -> -1; Handle.Cursor -> 1; Handle.SelectionStart -> 2; Handle.SelectionEnd -> 3 }
                            if (branch != -1) {
                                val l: Long
                                if (branch != 1 && branch != 2) {
                                    if (branch != 3) {
                                        throw NoWhenBranchMatchedException()
                                    }
                                    // A packed TextRange keeps start in its high 32 bits and end
                                    // in its low 32 bits. SelectionEnd takes the low half, while
                                    // Cursor and SelectionStart both take the high half.
                                    val range = selectionManager.value.selection.packedValue
                                    l = range and 0xFFFFFFFFL
                                } else {
                                    val range = selectionManager.value.selection.packedValue
                                    l = range shr 32
                                }
                                val raw = l.toInt()
                                val fieldState = selectionManager.state
                                if (fieldState != null) {
                                    val layoutResult = fieldState.layoutResult
                                    if (layoutResult != null) {
                                        val baseFieldState = selectionManager.state
                                        if (baseFieldState != null) {
                                            val annotatedString = baseFieldState.textDelegate.text
                                            if (annotatedString != null) {
                                                // The offset is mapped into transformed text and
                                                // clamped to the text length, so a mapping that runs
                                                // past the end still selects a valid line.
                                                val rawOffsetRelative = selectionManager.offsetMapping.originalToTransformed(raw).coerceIn(0, annotatedString.text.length)
                                                // The drag position is converted from decoration-box
                                                // coordinates into the coordinates of the inner text
                                                // layout.
                                                val tX = layoutResult.translateDecorationToInnerCoordinates(Offset(p)).x
                                                val multiParagraph = layoutResult.value
                                                val paragraphIntrinsics = multiParagraph.multiParagraph
                                                val paragraph = paragraphIntrinsics.getLineForOffset(rawOffsetRelative)
                                                val c = multiParagraph.getLineLeft(paragraph)
                                                val tX0 = multiParagraph.getLineRight(paragraph)
                                                // x is clamped to the line's span, whichever of left
                                                // and right is smaller. For a line running from 10
                                                // to 110, a touch at x 150 gives a = 110.
                                                val a = tX.coerceIn(min(c, tX0), max(c, tX0))
                                                // The magnifier hides when the finger is more than
                                                // half the magnifier width past the line. With width
                                                // 60, touch 150 and a 110 the gap is 40, which is
                                                // over 30, so the result stays unset. At touch 130
                                                // the gap is 20, so it shows. A zero size skips this
                                                // test.
                                                if (size == 0L || !(abs(tX - a) > (size shr 32).toInt() / 2)) {
                                                    val tY = paragraphIntrinsics.getLineTop(paragraph)
                                                    // y is the middle of the line, so a line from top 20
                                                    // to bottom 40 gives 30.
                                                    val tY1 = (paragraphIntrinsics.getLineBottom(paragraph) - tY) / 2 + tY
                                                    // The raw float bits of x go into the high half and
                                                    // those of y into the low half, the same layout
                                                    // Offset uses.
                                                    position = (a.toRawBits().toLong() shl 32) or (tY1.toRawBits().toLong() and 0xFFFFFFFFL)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return Offset(position)
                }
                24 -> {
                    // NavigatorState.pop: its lock and back stack are private, read by reflection.
                    val owner = first as NavigatorState
                    val item = second as NavBackStackEntry
                    // The copy and store happen under the owner's lock, so two removals cannot interleave.
                    (hiddenField(owner, "backStackLock") as ReentrantLock).withLock {
                        // Kind 24 walks the current back stack and keeps only the entries before
                        // item. [A, B, C] with item B becomes [A]. If item is absent, every entry
                        // is kept.
                        val state = hiddenField(owner, "_backStack") as MutableStateFlow<Any?>
                        val current = state.value as Iterable<*>
                        val next = ArrayList<Any?>()
                        // Keeps the entries that come before the given one.
                        for (m in current) {
                            if (m == item) {
                                break
                            }
                            next.add(m)
                        }
                        // Assigning a new list to the StateFlow notifies its collectors once, with
                        // the trimmed stack.
                        state.value = next
                    }
                    return Unit
                }
                25 -> {
                    // A dialog's dismissal (DialogNavigator.dismiss, inlined): a reading from shape.
                    val item = first as DialogNavigator
                    val observer = second as NavBackStackEntry
                    // false is passed as popBackStack's saveState argument.
                    item.popBackStack(observer, false)
                    return Unit
                }
                26 -> {
                    val scrollState = first as SheetState
                    val scope = second as CoroutineScope
                    // Kind 26 asks the sheet's confirmValueChange whether PartiallyExpanded is
                    // allowed. Only if it is does it launch partialExpand. It returns true either
                    // way.
                    val shouldAnimate = (scrollState.anchoredDraggableState.confirmValueChange as Function1<Any?, Any?>).invoke(SheetValue.PartiallyExpanded) as Boolean
                    if (shouldAnimate) {
                        scope.launch { scrollState.partialExpand() }
                    }
                    return true
                }
                27 -> {
                    // material3 SnackbarHost's FadeInFadeOutState and its items, private to their file:
                    // current, items, scope and each item's key by reflection.
                    val self = first as SnackbarData?
                    val other = second as Any
                    // Nothing happens when self is already the current one.
                    if (self != hiddenField(other, "current")) {
                        (hiddenField(other, "items") as MutableList<Any>).removeAll { hiddenField(it, "key") == self }
                        // Invalidating the scope makes the host recompose without the removed
                        // items. A null scope skips that step.
                        val range = hiddenField(other, "scope") as RecomposeScope?
                        // RecomposeScopeImpl.invalidate (its owner's invalidate(scope, null)), inlined.
                        range?.invalidate()
                    }
                    return Unit
                }
                28 -> {
                    // material3's internal Listener (private to its file): its listeners by reflection.
                    val self = first as AccessibilityManager.AccessibilityStateChangeListener
                    val manager = second as AccessibilityManager
                    // Kind 28 unregisters the state listener first, then the touch-exploration
                    // listener if there is one.
                    manager.removeAccessibilityStateChangeListener(self)
                    val z = hiddenField(self, "touchExplorationListener") as AccessibilityManager.TouchExplorationStateChangeListener?
                    if (z != null) {
                        manager.removeTouchExplorationStateChangeListener(z)
                    }
                    // The services-state listener type only exists from API 33, so the removal is
                    // attempted only there.
                    if (Build.VERSION.SDK_INT >= 33) {
                        val z1 = hiddenField(self, "otherA11yServicesListener")
                        if (z1 != null) {
                            manager.removeAccessibilityServicesStateChangeListener(z1 as AccessibilityManager.AccessibilityServicesStateChangeListener)
                        }
                    }
                    return Unit
                }
                else -> {
                    // Every kind outside 0 to 28 lands here: it launches TooltipState.show in the
                    // given scope and returns true.
                    val coroutineScope = first as CoroutineScope
                    // A reading from shape: material3's tooltip anchor long-click (BasicTooltip), which
                    // shows the tooltip.
                    val scope = second as TooltipState
                    coroutineScope.launch { scope.show() }
                    return true
                }
            }
        }

}
