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
import kotlin.jvm.internal.Ref

// Bundles several small callbacks; `kind` selects the one that runs.
class ActionBinding(val kind: Int, val first: Any?, val second: Any?) : Function0<Any?> {

    /**
     * Builds a kind 22 binding, which launches the block in the scope.
     */
    constructor(scope: CoroutineScope, block: suspend () -> Unit) : this(22, scope, block)

    /**
     * Builds a kind 24 binding, which cuts the owner's list back to the entries before the given
     * one.
     */
    constructor(owner: j9.m_2, entry: j9.i_2, flag: Boolean) : this(24, owner, entry)

        /**
         * Each kind casts first and second to its own types, so a mismatched pair throws
         * ClassCastException. Any kind not listed falls to the last branch, which expects a
         * coroutine scope.
         */
        override operator fun invoke(): Any? {
            when (kind) {
                0 -> {
                    val onResult = first as Function1<File, Any?>
                    val file = second as File
                    onResult.invoke(file)
                    return Unit
                }
                // Rewrites the manifest. It refuses with BatchRestoreException until kind 2 has
                // run, or when the stored manifest no longer matches the hash this snapshot last
                // recorded.
                1 -> {
                    val range = first as QueueSnapshot
                    val filesList = second as ArrayList<*>
                    if (!range.initialized || range.storedManifest().V != range.manifestHash) {
                        throw BatchRestoreException()
                    }
                    val managerName = range.manifestKey()
                    val manifestContent = AudioDecoder.serialize(filesList)
                    val newManagerName = range.cipher.O(managerName, manifestContent.toByteArray(Charsets.UTF_8))
                    val upManifest = File(File(File(range.rootDir, range.folderName), QueueSnapshot.DIRECTORY_NAME), "manifest")
                    // The hash is updated only after the write call returns, so a failed write
                    // leaves the old hash in place.
                    range.runWrite.invoke(MultiActionLambda2(9, range, upManifest, newManagerName))
                    range.manifestHash = Marker.encode(newManagerName)
                    return Unit
                }
                // First load. With no stored value it writes a manifest from the list; otherwise
                // it adopts the stored hash. Either way it sets initialized, which kind 1
                // requires.
                2 -> {
                    val range = first as QueueSnapshot
                    val filesList = second as List<*>
                    val audioBatchHash = range.storedManifest().V as String?
                    if (audioBatchHash == null) {
                        val managerName = range.manifestKey()
                        val manifestContent = AudioDecoder.serialize(filesList)
                        val newManagerName = range.cipher.O(managerName, manifestContent.toByteArray(Charsets.UTF_8))
                        val upManifest = File(File(File(range.rootDir, range.folderName), QueueSnapshot.DIRECTORY_NAME), "manifest")
                        range.runWrite.invoke(MultiActionLambda2(9, range, upManifest, newManagerName))
                        range.manifestHash = Marker.encode(newManagerName)
                    } else {
                        range.manifestHash = audioBatchHash
                    }
                    range.initialized = true
                    return Unit
                }
                // Verifies before and after the block, so a change made while the block runs
                // throws instead of returning its result.
                3 -> {
                    val range = first as QueueSnapshot
                    val block = second as Function0<*>
                    range.verify()
                    val result = block.invoke()
                    range.verify()
                    return result
                }
                // Does nothing unless the manifest exists. A stored audio file must match the
                // given bytes exactly, or BatchRestoreException is thrown. A missing one is
                // written from them.
                4 -> {
                    val range = first as QueueSnapshot
                    val audio = second as ByteArray
                    val manifestFile = File(File(File(range.rootDir, range.folderName), QueueSnapshot.DIRECTORY_NAME), "manifest")
                    val target = range.pendingFile
                    if (manifestFile.exists()) {
                        val directoryName = QueueSnapshot.DIRECTORY_NAME
                        val existing = TsStreamUtils.readFile(File(File(File(range.rootDir, range.folderName), QueueSnapshot.DIRECTORY_NAME), "audio"), 8388864)
                        if (existing != null && !Arrays.equals(existing, audio)) {
                            throw BatchRestoreException()
                        }
                        if (existing == null) {
                            val audioFile = File(File(File(range.rootDir, range.folderName), QueueSnapshot.DIRECTORY_NAME), "audio")
                            range.runWrite.invoke(MultiActionLambda2(9, range, audioFile, audio))
                        }
                        // Verifies before deleting, so the pending file is only removed once the
                        // check passes. Files.delete throws if the file is already gone.
                        range.verify()
                        Files.delete(target.toPath())
                        val parent = target.parentFile
                            ?: throw IllegalArgumentException("Required value was null.")
                        TsStreamUtils.pruneDirectory(parent)
                    }
                    return Unit
                }
                // Passes on the capture names in list order; an empty list yields no names.
                5 -> {
                    val callback = first as Function1<Any?, Any?>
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
                    val language = second as LanguageEntry
                    callback.invoke(language.code)
                    return Unit
                }
                7 -> {
                    val status = first as PlaybackStatus
                    val state = second as MutableState<Any?>
                    val local = PlaybackLocals.localStatus
                    state.value = status
                    return Unit
                }
                8 -> {
                    // Hands the second value to the channel unchanged.
                    val channel = first as ij.n_2<Any?>
                    channel.j(second)
                    return Unit
                }
                9 -> {
                    val layoutNode = first as i1.k_2
                    val drawParams = second as c4.j0_2
                    layoutNode.q0 = layoutNode.l0.createOutline(drawParams.U.d(), drawParams.layoutDirection, drawParams)
                    return Unit
                }
                10 -> {
                    val firstScrollRef = first as Ref.ObjectRef<Any?>
                    val state = second as i1.e0_2
                    firstScrollRef.element = c4.g_2.i(state, a4.e1_2.a)
                    return Unit
                }
                11 -> {
                    // Kinds 11 to 20 only pass their two values to Intercom SDK helpers and return
                    // whatever those return.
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
                    val homeState = second as r2.r2_2<*>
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
                    val firstScrollRef = second as kotlin.jvm.internal.t_2
                    return PdfDecoder.a(decoder, firstScrollRef)
                }
                19 -> {
                    val onClick = first as Function0<Unit>
                    val launcher = second as d.n_2
                    return MediaPickerButtonKt.c(onClick, launcher)
                }
                20 -> {
                    val attributeData = first as AttributeData
                    val code = second as CountryAreaCode
                    return TextAttributeCollectorKt.e(attributeData, code)
                }
                21 -> {
                    val handler = first as j2.v0_2
                    // Reads the size before resolving the handle; the position stays unset when
                    // params or the handle is null.
                    val size = ((second as MutableState<*>).value as z4.l_2).a
                    // Packed offset whose two halves are NaN, i.e. no position.
                    var position = 9205357640488583168L
                    val params = handler.g()
                    if (params != null) {
                        val handle = handler.f()
                        // Maps the handle's ordinal to its branch number.
                        val branch = if (handle == null) -1 else j2.w0_2.`$SwitchMap$y1$d0_2`[handle.ordinal]
                        // Branch 1 uses params.a, branch 2 uses params.b, branch 3 rejects
                        // cursors, and any other branch throws.
                        if (branch != -1) {
                            if (branch != 1) {
                                if (branch != 2) {
                                    if (branch != 3) {
                                        throw NoWhenBranchMatchedException()
                                    }
                                    throw IllegalStateException("SelectionContainer does not support cursor")
                                }
                                position = j2.x0_2.s(handler, size, params.b)
                            } else {
                                position = j2.x0_2.s(handler, size, params.a)
                            }
                        }
                    }
                    return j3.b_2(position)
                }
                22 -> {
                    val coroutineScope = first as CoroutineScope
                    val f = second as Function1<Any?, Any?>
                    // UNDISPATCHED runs the block in the caller's frame up to its first
                    // suspension.
                    coroutineScope.launch(start = CoroutineStart.UNDISPATCHED, block = SuspendLambda2(f, null, 1))
                    return Unit
                }
                23 -> {
                    val selectionManager = first as j2.o1_2
                    val size = ((second as MutableState<*>).value as z4.l_2).a
                    // Packed offset whose two halves are NaN, i.e. no position.
                    var position = 9205357640488583168L
                    val params = selectionManager.i()
                    if (params != null) {
                        val p = params.a
                        val value = selectionManager.l()
                        // An empty text keeps the unset position.
                        if (value != null && value.V.length != 0) {
                            val handle = selectionManager.r.value as y1.d0_2?
                            // Maps the handle's ordinal to its branch number.
                            val branch = if (handle == null) -1 else j2.q1_2.`$SwitchMap$y1$d0_2`[handle.ordinal]
                            if (branch != -1) {
                                val l: Long
                                // Branches 1 and 2 take the high 32 bits of the packed range, and
                                // branch 3 the low 32. For example, 0x0000000500000009 gives 5 or
                                // 9.
                                if (branch != 1 && branch != 2) {
                                    if (branch != 3) {
                                        throw NoWhenBranchMatchedException()
                                    }
                                    val range = selectionManager.m().b
                                    val rangeConstant = n4.n0_2.c
                                    l = range and 0xFFFFFFFFL
                                } else {
                                    val range = selectionManager.m().b
                                    val rangeConstant = n4.n0_2.c
                                    l = range shr 32
                                }
                                val raw = l.toInt()
                                val fieldState = selectionManager.d
                                if (fieldState != null) {
                                    val layoutResult = fieldState.d()
                                    if (layoutResult != null) {
                                        val baseFieldState = selectionManager.d
                                        if (baseFieldState != null) {
                                            val annotatedString = baseFieldState.a.a
                                            if (annotatedString != null) {
                                                // Clamps the mapped offset into 0..text length so
                                                // the paragraph lookup stays in range.
                                                val rawOffsetRelative = kd.t0.h(selectionManager.b.v(raw), 0, annotatedString.V.length)
                                                val tX = Float.fromBits((layoutResult.d(p) shr 32).toInt())
                                                val multiParagraph = layoutResult.a
                                                val paragraphIntrinsics = multiParagraph.b
                                                val paragraph = paragraphIntrinsics.d(rawOffsetRelative)
                                                val c = multiParagraph.e(paragraph)
                                                val tX0 = multiParagraph.f(paragraph)
                                                // The two line bounds may come in either order, so
                                                // min and max fix the clamp interval.
                                                val a = kd.t0.g(tX, min(c, tX0), max(c, tX0))
                                                // A zero size always shows the position. Otherwise
                                                // the position is dropped when the clamped x is more
                                                // than half the width from the original x, e.g.
                                                // width 40 allows a gap of up to 20.
                                                if (z4.l_2.a(size, 0L) || !(abs(tX - a) > (size shr 32).toInt() / 2)) {
                                                    val tY = paragraphIntrinsics.f(paragraph)
                                                    val tY1 = (paragraphIntrinsics.b(paragraph) - tY) / 2 + tY
                                                    // Packs x into the high half and the line's vertical
                                                    // middle into the low half. For example, top 10 and
                                                    // bottom 30 give y 20.
                                                    position = (a.toRawBits().toLong() shl 32) or (tY1.toRawBits().toLong() and 0xFFFFFFFFL)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return j3.b_2(position)
                }
                24 -> {
                    val owner = first as j9.m_2
                    val item = second as j9.i_2
                    // The copy and store happen under owner.a, so two removals cannot interleave.
                    synchronized(owner.a) {
                        val state = owner.b
                        val current = state.value as Iterable<*>
                        val next = ArrayList<Any?>()
                        // Keeps the entries that come before the given one.
                        for (m in current) {
                            // Stops at the first equal entry; if the item is absent, every entry
                            // is kept.
                            if (m == item) {
                                break
                            }
                            next.add(m)
                        }
                        state.l(null, next)
                    }
                    return Unit
                }
                25 -> {
                    val item = first as k9.m_2
                    val observer = second as j9.i_2
                    item.e(observer, false)
                    return Unit
                }
                26 -> {
                    val scrollState = first as SheetState
                    val scope = second as CoroutineScope
                    // Always returns true; the animation is launched only when the check accepts
                    // PartiallyExpanded.
                    val shouldAnimate = (scrollState.d.d as Function1<Any?, Any?>).invoke(SheetValue.PartiallyExpanded) as Boolean
                    if (shouldAnimate) {
                        scope.launch(block = o2.q4_2(scrollState, null, 7))
                    }
                    return true
                }
                27 -> {
                    val self = first as o2.s6_2
                    val other = second as o2.h3_2
                    // Nothing happens when self is already other.a.
                    if (self != other.a) {
                        ii.s_2.s(other.b, LambdaDispatcher(18, self))
                        val range = other.c
                        if (range != null) {
                            val controller = range.a
                            controller?.r(range, null)
                        }
                    }
                    return Unit
                }
                28 -> {
                    val self = first as p2.l0_2
                    val manager = second as AccessibilityManager
                    manager.removeAccessibilityStateChangeListener(self)
                    val z = self.X
                    if (z != null) {
                        manager.removeTouchExplorationStateChangeListener(z)
                    }
                    // The third listener exists only from API 33 on.
                    if (Build.VERSION.SDK_INT >= 33) {
                        val z1 = self.Y
                        if (z1 != null) {
                            p2.i0_2.b(manager, o4.f_2.f(z1))
                        }
                    }
                    return Unit
                }
                else -> {
                    val coroutineScope = first as CoroutineScope
                    val scope = second as o2.f9_2
                    coroutineScope.launch(block = p2.p_2(scope, null, 0))
                    return true
                }
            }
        }

}
