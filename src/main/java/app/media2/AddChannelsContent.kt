/*
 * Draws a full-screen dimmed overlay with a centred card for adding channel sources. The card
 * shows one of three bodies, chosen from shared state: a phone-handoff panel with a QR code and a
 * grouped verification code when handoffSession holds a session, a progress view while isLoading
 * is true, and otherwise a scrollable form whose fields follow the selected source type. All
 * inputs live in MutableState fields supplied by the caller, so each read subscribes the card to
 * that state, and the remembered handlers receive the same state objects. Below the body, an error
 * line appears whenever there is one, and unless loading, a right-aligned row holds a back button,
 * plus phone and add buttons when no session is open. Card emits layout nodes directly on the
 * composer, so every node start and replace-group start must be matched by its end in the same
 * nesting order.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.media2

import android.graphics.Bitmap
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.runtime.Updater
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.ui.materialize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.foundation.Image
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.material3.Text
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.runtime.State
import androidx.compose.foundation.layout.Arrangement
import androidx.tv.material3.Text as TvText

/**
 * Holds every state, focus requester and callback the card uses, and implements a two-argument
 * function so an instance can serve as a composable body that takes a composer and change flags.
 * Most state fields are typed MutableState<Any?> and cast at each read. The caller must therefore
 * store Booleans in isLoading, isAddingFromPhone and passwordVisible, Strings in the text fields,
 * a Number in loadingStartedAt and a HandoffSession or null in handoffSession. Any other value
 * throws ClassCastException during composition.
 */
class AddChannelsContent(
    val keyboardController: SoftwareKeyboardController,
    val handoffSession: MutableState<Any?>,
    val isAddingFromPhone: MutableState<Any?>,
    val isLoading: MutableState<Any?>,
    val progress: State<*>,
    val scope: CoroutineScope,
    val channelsManager: ChannelsManager,
    val onResult: Function2<Any?, Any?, Any?>,
    val loadingStartedAt: MutableState<Any?>,
    val sourceType: MutableState<Any?>,
    val importJob: MutableState<Any?>,
    val focusedField: MutableState<Any?>,
    val urlFocus: FocusRequester,
    val epgFocus: FocusRequester,
    val usernameFocus: FocusRequester,
    val stalkerFocus: FocusRequester,
    val phoneButtonFocus: FocusRequester,
    val passwordFocus: FocusRequester,
    val typeSelectorFocus: FocusRequester,
    val nameFocus: FocusRequester,
    val passwordVisible: MutableState<Any?>,
    val notice: MutableState<Any?>,
    val errorMessage: MutableState<Any?>,
    val nameText: MutableState<Any?>,
    val urlText: MutableState<Any?>,
    val epgUrlText: MutableState<Any?>,
    val usernameText: MutableState<Any?>,
    val passwordText: MutableState<Any?>,
    val passwordToggleFocus: FocusRequester,
    val stalkerFieldText: MutableState<Any?>,
    val onBack: Function0<Any?>,
    val focusManager: FocusManager,
    val onAddStream: Function2<Any?, Any?, Any?>,
    val onAddPlaylist: Function2<Any?, Any?, Any?>,
    val onAddXtream: Function2<Any?, Any?, Any?>,
    val onAddStalker: Function2<Any?, Any?, Any?>,
    val importResult: MutableState<Any?>
) : Function2<Any?, Any?, Any?> {

    // The card's body is a composable; invoke hands it the caller's composer.
    private val card: @Composable () -> Unit = { Card(currentComposer, 0) }

    // Runs the card body with the caller's composer. composerArg must be a Composer and changed a
    // Number, or the casts throw. A composable lambda is called with the composer and change flags
    // as extra arguments, and the cast of card to a two-argument function follows that Compose
    // calling convention.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composerArg: Any?, changed: Any?): Any? =
        (card as (Composer, Int) -> Unit).invoke(composerArg as Composer, (changed as Number).toInt())

    // Emits the whole card by building layout nodes by hand. For each node it materializes the
    // modifier, starts a reusable node, creates it on first composition or reuses the existing
    // one, then sets the measure policy, composition locals, key hash and modifier. It returns
    // Unit on every path.
    @Composable
    private fun Card(composer: Composer, changed: Int): Any? {
        // Only the lowest two bits of changed are tested. The value 2 together with a skipping
        // composer lets the call jump to the group end and keep the nodes from the last
        // composition.
        val changedBits = changed and 3
        val unit = Unit
        if (changedBits == 2) {
            val composerImpl = composer
            if (composerImpl.skipping) {
                composerImpl.skipToGroupEnd()
                return unit
            }
        }
        val modifier = Modifier
        val fillMaxSize = modifier.fillMaxSize()
        // The scrim is black at 76% opacity, so the screen behind stays faintly visible; the 24dp
        // vertical padding keeps the card off the top and bottom edges.
        val backdrop = fillMaxSize.background((Color.Black).copy(alpha = 0.76F))
        val outerPadding = 24f
        val paddedBackdrop = backdrop.padding(vertical = outerPadding.dp)
        val center = Alignment.Center
        // Centre-aligned box policy; the false argument means minimum constraints are not
        // propagated to the child, so the card keeps its own width.
        val boxPolicy = maybeCachedBoxMeasurePolicy(center, false)
        val boxKeyHash = composer.compoundKeyHash
        val composerImpl = composer
        val boxLocals = composerImpl.currentCompositionLocalMap
        // materialize resolves the modifier against the current composition before it is stored on
        // the node.
        val boxModifier = composerImpl.materialize(paddedBackdrop)
        composerImpl.startReusableNode()
        val boxFactory = ComposeUiNode.Constructor
        // On first composition a fresh node is created; on recomposition the node already in the
        // tree is reused, so nothing is reallocated.
        if (composerImpl.inserting) {
            composerImpl.createNode(boxFactory)
        } else {
            composerImpl.useNode()
        }
        // Updater.set applies a value only when the node is new or the value differs from the one
        // stored in the slot table, so unchanged policies and locals cost no node writes.
        Updater<ComposeUiNode>(composerImpl).set(boxPolicy, ComposeUiNode.SetMeasurePolicy)
        Updater<ComposeUiNode>(composerImpl).set(boxLocals, ComposeUiNode.SetResolvedCompositionLocals)
        val boxSetter = ComposeUiNode.SetCompositeKeyHash
        // The composite key hash is written only when the node is new or the stored hash differs.
        // rememberedValue consumes a slot here, so this check must run in the same position on
        // every composition.
        if (composerImpl.inserting || composerImpl.rememberedValue() != boxKeyHash) {
            composerImpl.updateRememberedValue(boxKeyHash); composerImpl.apply(boxKeyHash, boxSetter)
        }
        // The modifier is set after policy, locals and key hash; every node below repeats this
        // order.
        Updater<ComposeUiNode>(composerImpl).set(boxModifier, ComposeUiNode.SetModifier)

        // The card takes 62% of the available width, e.g. 620px of a 1000px box. It has a 20dp
        // rounded panel background and 22dp inner padding, and it stacks its children 14dp apart
        // against the start edge.
        val card = modifier.fillMaxWidth(0.62F)
        val cardColor = ThemeColors.panelColor()
        val cardCorner = 20f
        val cardModifier = (card.background(cardColor, RoundedCornerShape(cardCorner.dp))).padding(22f.dp)
        val cardSpacing = 14f
        val cardArrangement = Arrangement.spacedBy(cardSpacing.dp)
        val alignStart = Alignment.Start
        val cardPolicy = columnMeasurePolicy(cardArrangement, alignStart)
        val cardKeyHash = composerImpl.compoundKeyHash
        val cardLocals = composerImpl.currentCompositionLocalMap
        val cardNodeModifier = composerImpl.materialize(cardModifier)
        val cardFactory = ComposeUiNode.Constructor
        composerImpl.startReusableNode()
        if (composerImpl.inserting) {
            composerImpl.createNode(cardFactory)
        } else {
            composerImpl.useNode()
        }
        Updater<ComposeUiNode>(composerImpl).set(cardPolicy, ComposeUiNode.SetMeasurePolicy)
        Updater<ComposeUiNode>(composerImpl).set(cardLocals, ComposeUiNode.SetResolvedCompositionLocals)
        val cardSetter = ComposeUiNode.SetCompositeKeyHash
        if (composerImpl.inserting || composerImpl.rememberedValue() != cardKeyHash) {
            composerImpl.updateRememberedValue(cardKeyHash); composerImpl.apply(cardKeyHash, cardSetter)
        }
        Updater<ComposeUiNode>(composerImpl).set(cardNodeModifier, ComposeUiNode.SetModifier)

        // The header column holds the title and subtitle 6dp apart and is closed by the endNode
        // right after the subtitle.
        val headerPolicy = columnMeasurePolicy(Arrangement.spacedBy(6f.dp), alignStart)
        val headerKeyHash = composerImpl.compoundKeyHash
        val headerLocals = composerImpl.currentCompositionLocalMap
        val headerNodeModifier = composerImpl.materialize(modifier)
        val headerFactory = ComposeUiNode.Constructor
        composerImpl.startReusableNode()
        if (composerImpl.inserting) {
            composerImpl.createNode(headerFactory)
        } else {
            composerImpl.useNode()
        }
        Updater<ComposeUiNode>(composerImpl).set(headerPolicy, ComposeUiNode.SetMeasurePolicy)
        Updater<ComposeUiNode>(composerImpl).set(headerLocals, ComposeUiNode.SetResolvedCompositionLocals)
        val headerSetter = ComposeUiNode.SetCompositeKeyHash
        if (composerImpl.inserting || composerImpl.rememberedValue() != headerKeyHash) {
            composerImpl.updateRememberedValue(headerKeyHash); composerImpl.apply(headerKeyHash, headerSetter)
        }
        Updater<ComposeUiNode>(composerImpl).set(headerNodeModifier, ComposeUiNode.SetModifier)
        val title = Localizer.translate("Add Channels")
        val titleColor = ThemeColors.textPrimary()
        val titleSize = 28.sp
        TvText(title, color = titleColor, fontSize = titleSize, fontWeight = FontWeight.Bold)
        TvText(Localizer.translate("Add a live stream, M3U playlist, Xtream account, or Stalker portal you provide."), color = ThemeColors.textSecondary(), fontSize = 15.sp)
        composerImpl.endNode()

        // The three bodies are exclusive and checked in priority order: an open handoff session
        // wins over loading, and loading wins over the form. Each branch sits in its own replace
        // group with a distinct key, so switching modes replaces that group's slots instead of
        // misreading another branch's.
        val session = handoffSession.value as HandoffSession?
        val empty = Composer.Empty
        if (session != null) {
            composerImpl.startReplaceGroup(608568458)
            val currentSession = (handoffSession.value as HandoffSession?)!!
            val payload = currentSession.payload()
            composerImpl.startReplaceGroup(-534557744)
            // The QR bitmap is cached in the slot table. It is rebuilt only when the payload
            // differs from the last composition, or when the slot is still Composer.Empty, so
            // image generation does not repeat on each recomposition.
            val payloadChanged = composerImpl.changed(payload)
            var cachedQr = composerImpl.rememberedValue()
            if (payloadChanged || cachedQr === empty) {
                // Generation runs during composition, so a slow qrBitmap delays a frame only when
                // the payload changes.
                cachedQr = AddChannelsUtils.qrBitmap(currentSession.payload())
                composerImpl.updateRememberedValue(cachedQr)
            }
            // The bitmap may be null; then the white QR frame below is left out and only the
            // instructions column shows beside nothing.
            val bitmap = cachedQr as Bitmap?
            composerImpl.endReplaceGroup()
            // The row holds the QR frame and the instructions 28dp apart, vertically centred, with
            // 8dp padding above and below.
            val handoffRowModifier = (modifier.fillMaxWidth()).padding(vertical = 8f.dp)
            val handoffRowArrangement = Arrangement.spacedBy(28f.dp)
            val centerVertically = Alignment.CenterVertically
            val handoffRowPolicy = rowMeasurePolicy(handoffRowArrangement, centerVertically)
            val handoffRowKeyHash = composerImpl.compoundKeyHash
            val handoffRowLocals = composerImpl.currentCompositionLocalMap
            val handoffRowNodeModifier = composerImpl.materialize(handoffRowModifier)
            val handoffRowFactory = ComposeUiNode.Constructor
            composerImpl.startReusableNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(handoffRowFactory)
            } else {
                composerImpl.useNode()
            }
            Updater<ComposeUiNode>(composerImpl).set(handoffRowPolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composerImpl).set(handoffRowLocals, ComposeUiNode.SetResolvedCompositionLocals)
            val handoffRowSetter = ComposeUiNode.SetCompositeKeyHash
            if (composerImpl.inserting || composerImpl.rememberedValue() != handoffRowKeyHash) {
                composerImpl.updateRememberedValue(handoffRowKeyHash); composerImpl.apply(handoffRowKeyHash, handoffRowSetter)
            }
            Updater<ComposeUiNode>(composerImpl).set(handoffRowNodeModifier, ComposeUiNode.SetModifier)
            // This replace group is opened and closed whether or not the bitmap exists, so the
            // slots after it line up in both cases.
            composerImpl.startReplaceGroup(19972303)
            if (bitmap != null) {
                // A 230dp white rounded square with 12dp padding frames the code; the image fills
                // the remaining 206dp square (230 − 2 × 12).
                val qrFrame = ((modifier.size(230f.dp)).background(Color.White, RoundedCornerShape(16f.dp))).padding(12f.dp)
                val qrPolicy = maybeCachedBoxMeasurePolicy(center, false)
                val qrKeyHash = composerImpl.compoundKeyHash
                val qrLocals = composerImpl.currentCompositionLocalMap
                val qrNodeModifier = composerImpl.materialize(qrFrame)
                val qrFactory = ComposeUiNode.Constructor
                composerImpl.startReusableNode()
                if (composerImpl.inserting) {
                    composerImpl.createNode(qrFactory)
                } else {
                    composerImpl.useNode()
                }
                Updater<ComposeUiNode>(composerImpl).set(qrPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composerImpl).set(qrLocals, ComposeUiNode.SetResolvedCompositionLocals)
                val qrSetter = ComposeUiNode.SetCompositeKeyHash
                if (composerImpl.inserting || composerImpl.rememberedValue() != qrKeyHash) {
                    composerImpl.updateRememberedValue(qrKeyHash); composerImpl.apply(qrKeyHash, qrSetter)
                }
                Updater<ComposeUiNode>(composerImpl).set(qrNodeModifier, ComposeUiNode.SetModifier)
                // The image fills the padded frame, and its content description gives
                // accessibility services a label for it.
                Image(bitmap.asImageBitmap(), "Secure channel handoff QR code", modifier.fillMaxSize())
                composerImpl.endNode()
            }
            composerImpl.endReplaceGroup()
            if (!(1.0F > 0.0)) {
                throw IllegalArgumentException("invalid weight; must be greater than zero")
            }
            // Weight 1 with fill true makes the instructions column take all row width left after
            // the QR frame and the gap, e.g. 400dp of a 658dp row (658 − 230 − 28).
            val weightElement = LayoutWeightElement(1.0F, true)
            val instructionsPolicy = columnMeasurePolicy(Arrangement.spacedBy(12f.dp), alignStart)
            val instructionsKeyHash = composerImpl.compoundKeyHash
            val instructionsLocals = composerImpl.currentCompositionLocalMap
            val instructionsNodeModifier = composerImpl.materialize(weightElement)
            val instructionsFactory = ComposeUiNode.Constructor
            composerImpl.startReusableNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(instructionsFactory)
            } else {
                composerImpl.useNode()
            }
            Updater<ComposeUiNode>(composerImpl).set(instructionsPolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composerImpl).set(instructionsLocals, ComposeUiNode.SetResolvedCompositionLocals)
            val instructionsSetter = ComposeUiNode.SetCompositeKeyHash
            if (composerImpl.inserting || composerImpl.rememberedValue() != instructionsKeyHash) {
                composerImpl.updateRememberedValue(instructionsKeyHash); composerImpl.apply(instructionsKeyHash, instructionsSetter)
            }
            Updater<ComposeUiNode>(composerImpl).set(instructionsNodeModifier, ComposeUiNode.SetModifier)
            TvText(Localizer.translate("Add with your phone"), color = ThemeColors.textPrimary(), fontSize = 24.sp, fontWeight = FontWeight.Bold)
            TvText(Localizer.translate("On your signed-in Ray phone, open Channels, choose Add Channels, then scan this code. Your provider details are encrypted end to end."), color = ThemeColors.textSecondary(), fontSize = 15.sp)
            TvText(Localizer.translate("Verification code"), color = ThemeColors.textSecondary(), fontSize = 13.sp)
            // Splits the verification code into groups of three characters
            val code = currentSession.verificationCode
            // Example: a 7-character code ABCDEFG gives fullChunks 2 and partialChunk 1, so
            // capacity 3. The loop yields ABC, DEF and G, shown as "ABC DEF G". An empty code
            // yields no chunks and an empty line.
            val length = code.length
            val fullChunks = length / 3
            val partialChunk = if (length % 3 == 0) 0 else 1
            val chunks = ArrayList<String>(fullChunks + partialChunk)
            var chunkStart = 0
            // chunkStart >= 0 stops the loop if adding 3 overflows Int. The end index is clamped
            // to length by the same kind of test, so the last chunk may hold one or two
            // characters.
            while (chunkStart >= 0 && chunkStart < length) {
                val chunkEnd = chunkStart + 3
                val chunk = code.subSequence(chunkStart, if (chunkEnd >= 0 && chunkEnd <= length) chunkEnd else length)
                chunks.add(chunk.toString())
                chunkStart = chunkEnd
            }
            // The grouped code is joined with single spaces and drawn at 30sp bold in the primary
            // text colour.
            TvText(chunks.joinToString(" "), color = ThemeColors.textPrimary(), fontSize = 30.sp, fontWeight = FontWeight.Bold)
            TvText(Localizer.translate("This code confirms the TV after scanning; provider details are sent only through the QR code."), color = ThemeColors.textMuted(), fontSize = 12.sp)
            // The status row holds a 20dp spinner, which reuses the card corner value as its size,
            // beside a line of status text 10dp away.
            val statusPolicy = rowMeasurePolicy(Arrangement.spacedBy(10f.dp), centerVertically)
            val statusKeyHash = composerImpl.compoundKeyHash
            val statusLocals = composerImpl.currentCompositionLocalMap
            val statusNodeModifier = composerImpl.materialize(modifier)
            val statusFactory = ComposeUiNode.Constructor
            composerImpl.startReusableNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(statusFactory)
            } else {
                composerImpl.useNode()
            }
            Updater<ComposeUiNode>(composerImpl).set(statusPolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composerImpl).set(statusLocals, ComposeUiNode.SetResolvedCompositionLocals)
            val statusSetter = ComposeUiNode.SetCompositeKeyHash
            if (composerImpl.inserting || composerImpl.rememberedValue() != statusKeyHash) {
                composerImpl.updateRememberedValue(statusKeyHash); composerImpl.apply(statusKeyHash, statusSetter)
            }
            Updater<ComposeUiNode>(composerImpl).set(statusNodeModifier, ComposeUiNode.SetModifier)
            CircularProgressIndicator(modifier.size(cardCorner.dp), ThemeColors.accentColor(), 2f.dp)
            // The text switches from waiting to adding once isAddingFromPhone turns true; the
            // indeterminate spinner keeps turning in both states.
            TvText(Localizer.translate(if (isAddingFromPhone.value as Boolean) "Adding channels\u2026"
                else "Waiting for your phone\u2026"), color = ThemeColors.textSecondary(), fontSize = 14.sp)
            // These three endNode calls close the status row, the instructions column and the
            // handoff row, in that order; the QR box was closed inside its own branch.
            composerImpl.endNode()
            composerImpl.endNode()
            composerImpl.endNode()
            composerImpl.endReplaceGroup()
        } else if (isLoading.value as Boolean) {
            // The loading body is a full-width column with 24dp vertical padding. It holds an
            // indeterminate bar, the progress details and, for some sources, a cancel button.
            composerImpl.startReplaceGroup(610973748)
            val loadingModifier = (modifier.fillMaxWidth()).padding(vertical = outerPadding.dp)
            val loadingSpacing = 12f
            val loadingPolicy = columnMeasurePolicy(Arrangement.spacedBy(loadingSpacing.dp), alignStart)
            val loadingKeyHash = composerImpl.compoundKeyHash
            val loadingLocals = composerImpl.currentCompositionLocalMap
            val loadingNodeModifier = composerImpl.materialize(loadingModifier)
            val loadingFactory = ComposeUiNode.Constructor
            composerImpl.startReusableNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(loadingFactory)
            } else {
                composerImpl.useNode()
            }
            Updater<ComposeUiNode>(composerImpl).set(loadingPolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composerImpl).set(loadingLocals, ComposeUiNode.SetResolvedCompositionLocals)
            val loadingSetter = ComposeUiNode.SetCompositeKeyHash
            if (composerImpl.inserting || composerImpl.rememberedValue() != loadingKeyHash) {
                composerImpl.updateRememberedValue(loadingKeyHash); composerImpl.apply(loadingKeyHash, loadingSetter)
            }
            Updater<ComposeUiNode>(composerImpl).set(loadingNodeModifier, ComposeUiNode.SetModifier)
            // LinearProgressIndicator without a progress value animates indeterminately; its track
            // colour comes from themedColor.
            LinearProgressIndicator(modifier.fillMaxWidth(), ThemeColors.accentColor(), ThemeColors.themedColor(4281348144L, 4292533730L))
            // Progress is read from the progress state, and the start time from loadingStartedAt,
            // which must hold a Number and is widened to Long.
            ChannelsComponents.ProgressIndicator(AddChannelsUtils.readProgress(progress),
                (loadingStartedAt.value as Number).toLong())
            // The cancel button sits in its own replace group, so it can appear or disappear
            // without shifting the slots of what follows.
            composerImpl.startReplaceGroup(20054216)
            // Cancel is offered only for Stalker and Xtream sources; Stream URL and playlist loads
            // show progress without it.
            if (AddChannelsUtils.readSourceType(sourceType) == SourceType.Stalker
                || AddChannelsUtils.readSourceType(sourceType) == SourceType.Xtream) {
                val cancelShape = RoundedCornerShape(loadingSpacing.dp)
                val cancelColor = ThemeColors.alertColor()
                // The cancel button is at least 180dp wide and 50dp tall, with 12dp corners and
                // content in the alert colour.
                val cancelModifier = (modifier.height(50f.dp)).widthIn(min = 180f.dp)
                composerImpl.startReplaceGroup(20057732)
                // The non-short-circuit or makes every changed call run, and each call consumes
                // its own slot, so || would shift slots whenever an early input changed. The
                // action is rebuilt when progress, scope, channelsManager or onResult changes.
                val cancelChanged = composerImpl.changed(progress) or composerImpl.changedInstance(scope) or
                    composerImpl.changedInstance(channelsManager) or composerImpl.changedInstance(onResult)
                var cachedCancel = composerImpl.rememberedValue()
                if (cancelChanged || cachedCancel === empty) {
                    // The cancel action is built with scope, progress, channelsManager, onResult
                    // and importJob.
                    cachedCancel = LaunchAction(scope, progress, channelsManager, onResult, importJob, 7)
                    composerImpl.updateRememberedValue(cachedCancel)
                }
                val onCancel = cachedCancel as Function0<Any?>
                composerImpl.endReplaceGroup()
                TvComponents.TvButton(onCancel, modifier = cancelModifier, shape = cancelShape, contentColor = cancelColor,
                    content = AddChannelsTexts.loadingButtonContent)
            }
            composerImpl.endReplaceGroup()
            composerImpl.endNode()
            composerImpl.endReplaceGroup()
        } else {
            // The form body: a scrolling column of the source selector and the fields for the
            // chosen source.
            composerImpl.startReplaceGroup(612931646)
            if (!(1.0F > 0.0)) {
                throw IllegalArgumentException("invalid weight; must be greater than zero")
            }
            // Weight 1 without fill lets the column use the card's leftover height without being
            // stretched to it. verticalScroll lets taller forms, such as Xtream with username and
            // password, scroll inside the card.
            val formModifier = (LayoutWeightElement(1.0F, false)).verticalScroll(rememberScrollState(0))
            composerImpl.startReplaceGroup(-534419837)
            // The key handler is rebuilt only when keyboardController changes; the focus
            // requesters and states it receives are fixed fields of this object.
            val keyboardChanged = composerImpl.changed(keyboardController)
            var cachedKeyHandler = composerImpl.rememberedValue()
            if (keyboardChanged || cachedKeyHandler === empty) {
                cachedKeyHandler = KeyEventHandler5(focusedField, urlFocus, epgFocus, usernameFocus, stalkerFocus,
                    phoneButtonFocus, passwordFocus, typeSelectorFocus, nameFocus, keyboardController, sourceType)
                composerImpl.updateRememberedValue(cachedKeyHandler)
            }
            val onFormKey = cachedKeyHandler as Function1<Any?, Any?>
            composerImpl.endReplaceGroup()
            // onPreviewKeyEvent gives the handler each key event before the focused child sees it,
            // and returning true consumes the event.
            val keyedForm = formModifier.onPreviewKeyEvent(onFormKey as (KeyEvent) -> Boolean)
            val formPolicy = columnMeasurePolicy(Arrangement.spacedBy(cardSpacing.dp), alignStart)
            val formKeyHash = composerImpl.compoundKeyHash
            val formLocals = composerImpl.currentCompositionLocalMap
            val formNodeModifier = composerImpl.materialize(keyedForm)
            val formFactory = ComposeUiNode.Constructor
            composerImpl.startReusableNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(formFactory)
            } else {
                composerImpl.useNode()
            }
            Updater<ComposeUiNode>(composerImpl).set(formPolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composerImpl).set(formLocals, ComposeUiNode.SetResolvedCompositionLocals)
            val formSetter = ComposeUiNode.SetCompositeKeyHash
            if (composerImpl.inserting || composerImpl.rememberedValue() != formKeyHash) {
                composerImpl.updateRememberedValue(formKeyHash); composerImpl.apply(formKeyHash, formSetter)
            }
            Updater<ComposeUiNode>(composerImpl).set(formNodeModifier, ComposeUiNode.SetModifier)
            // The notice banner shows only when readNotice returns non-null; its replace group
            // stays in place either way.
            val currentNotice = AddChannelsUtils.readNotice(notice)
            composerImpl.startReplaceGroup(20117029)
            if (currentNotice != null) {
                ChannelsComponents.NoticeBanner(currentNotice)
            }
            composerImpl.endReplaceGroup()
            // The selector highlights the entry at the source type's ordinal, so these four names
            // must follow SourceType's declaration order; e.g. ordinal 2 highlights Xtream.
            val sourceTypeNames = listOf("Stream URL", "M3U Playlist", "Xtream", "Stalker")
            val selectedIndex = AddChannelsUtils.readSourceType(sourceType).ordinal
            val selectorModifier = modifier.fillMaxWidth()
            composerImpl.startReplaceGroup(20134306)
            var cachedSelect = composerImpl.rememberedValue()
            if (cachedSelect === empty) {
                // Remembered with no keys, so one handler lives as long as this slot. It is built
                // with sourceType, errorMessage and notice.
                cachedSelect = SelectionHandler(5, sourceType, errorMessage, notice)
                composerImpl.updateRememberedValue(cachedSelect)
            }
            val onSelect = cachedSelect as Function1<Any?, Any?>
            composerImpl.endReplaceGroup()
            // The selector spans the card width and carries typeSelectorFocus, the requester that
            // is also given to the key handler and the launched effect.
            TvComponents.OptionSelector(sourceTypeNames, selectedIndex, selectorModifier, typeSelectorFocus, onSelect)
            composerImpl.startReplaceGroup(20141301)
            var cachedEffect = composerImpl.rememberedValue()
            if (cachedEffect === empty) {
                cachedEffect = RequestFocusEffect(typeSelectorFocus, null, 0)
                composerImpl.updateRememberedValue(cachedEffect)
            }
            val focusEffect = cachedEffect as Function2<Any?, Any?, Any?>
            composerImpl.endReplaceGroup()
            // Keyed on Unit, the effect starts once when the form enters composition and is not
            // restarted by recomposition. It is cancelled when the form leaves, e.g. when loading
            // starts, and starts again when the form returns.
            LaunchedEffect(unit, focusEffect as suspend CoroutineScope.() -> Unit)

            // Reading nameText.value here subscribes the card, so any write to that state
            // recomposes the field with the new text.
            val nameValue = nameText.value as String
            // Every field takes its colours from the same helper and a 12dp rounded shape. Each
            // pairs a FocusRequester, which the key handlers also receive, with an onFocusChanged
            // setter built on focusedField.
            val nameColors = AddChannelsUtils.textFieldColors(composerImpl)
            val fieldCorner = 12f
            val nameShape = RoundedCornerShape(fieldCorner.dp)
            val nameFocused = (modifier.fillMaxWidth()).focusRequester(nameFocus)
            composerImpl.startReplaceGroup(20174229)
            var cachedNameFocus = composerImpl.rememberedValue()
            if (cachedNameFocus === empty) {
                // The focus and text setters are remembered once with no keys; the states they
                // hold are fixed fields of this object, so the keyless cache still points at the
                // live states.
                cachedNameFocus = StateSetter(focusedField, 24)
                composerImpl.updateRememberedValue(cachedNameFocus)
            }
            val onNameFocus = cachedNameFocus as Function1<Any?, Any?>
            composerImpl.endReplaceGroup()
            val nameFieldModifier = nameFocused.onFocusChanged(onNameFocus as (FocusState) -> Unit)
            composerImpl.startReplaceGroup(20148396)
            var cachedNameChange = composerImpl.rememberedValue()
            if (cachedNameChange === empty) {
                cachedNameChange = StateSetter(nameText, 18)
                composerImpl.updateRememberedValue(cachedNameChange)
            }
            val onNameChange = cachedNameChange as Function1<Any?, Any?>
            composerImpl.endReplaceGroup()
            // The label and placeholder are content lambdas built with sourceType, so their text
            // can follow the selected source. rememberComposableLambda keeps one lambda instance
            // per key and passes it the new block on each composition.
            OutlinedTextField(nameValue, onNameChange as (String) -> Unit, modifier = nameFieldModifier, label = rememberComposableLambda(508037424, true, ComposableContentLambda(sourceType, 11)) as @Composable () -> Unit, placeholder = rememberComposableLambda(-521237425, true, ComposableContentLambda(sourceType, 12)) as @Composable () -> Unit, singleLine = true, shape = nameShape, colors = nameColors)

            val urlValue = urlText.value as String
            // The Uri keyboard type requests a soft keyboard layout suited to typing addresses.
            val uriKeyboard = KeyboardOptions(keyboardType = KeyboardType.Uri)
            val urlColors = AddChannelsUtils.textFieldColors(composerImpl)
            val urlShape = RoundedCornerShape(fieldCorner.dp)
            val urlFocused = (modifier.fillMaxWidth()).focusRequester(urlFocus)
            composerImpl.startReplaceGroup(20232181)
            var cachedUrlFocus = composerImpl.rememberedValue()
            if (cachedUrlFocus === empty) {
                cachedUrlFocus = StateSetter(focusedField, 19)
                composerImpl.updateRememberedValue(cachedUrlFocus)
            }
            val onUrlFocus = cachedUrlFocus as Function1<Any?, Any?>
            composerImpl.endReplaceGroup()
            val urlFieldModifier = urlFocused.onFocusChanged(onUrlFocus as (FocusState) -> Unit)
            composerImpl.startReplaceGroup(20181154)
            var cachedUrlChange = composerImpl.rememberedValue()
            if (cachedUrlChange === empty) {
                // FieldUpdater is built with urlText and errorMessage. The EPG, username, password
                // and portal fields use the same pattern with a different first argument and their
                // own text state.
                cachedUrlChange = FieldUpdater(10, urlText, errorMessage)
                composerImpl.updateRememberedValue(cachedUrlChange)
            }
            val onUrlChange = cachedUrlChange as Function1<Any?, Any?>
            composerImpl.endReplaceGroup()
            OutlinedTextField(urlValue, onUrlChange as (String) -> Unit, modifier = urlFieldModifier, label = rememberComposableLambda(1222695015, true, ComposableContentLambda(sourceType, 9)) as @Composable () -> Unit, placeholder = rememberComposableLambda(-67956794, true, ComposableContentLambda(sourceType, 10)) as @Composable () -> Unit, keyboardOptions = uriKeyboard, singleLine = true, shape = urlShape, colors = urlColors)

            // Extra fields per source: Playlist adds an EPG URL, Xtream adds username and
            // password, Stalker adds a portal field and a note, and Stream URL adds nothing. Each
            // condition reads the source type again through readSourceType.
            if (AddChannelsUtils.readSourceType(sourceType) == SourceType.Playlist) {
                composerImpl.startReplaceGroup(627379738)
                val epgValue = epgUrlText.value as String
                val epgKeyboard = KeyboardOptions(keyboardType = KeyboardType.Uri)
                val epgColors = AddChannelsUtils.textFieldColors(composerImpl)
                val epgShape = RoundedCornerShape(fieldCorner.dp)
                val epgFocused = (modifier.fillMaxWidth()).focusRequester(epgFocus)
                composerImpl.startReplaceGroup(20259189)
                var cachedEpgFocus = composerImpl.rememberedValue()
                if (cachedEpgFocus === empty) {
                    cachedEpgFocus = StateSetter(focusedField, 20)
                    composerImpl.updateRememberedValue(cachedEpgFocus)
                }
                val onEpgFocus = cachedEpgFocus as Function1<Any?, Any?>
                composerImpl.endReplaceGroup()
                val epgFieldModifier = epgFocused.onFocusChanged(onEpgFocus as (FocusState) -> Unit)
                composerImpl.startReplaceGroup(20241214)
                var cachedEpgChange = composerImpl.rememberedValue()
                if (cachedEpgChange === empty) {
                    cachedEpgChange = FieldUpdater(11, epgUrlText, errorMessage)
                    composerImpl.updateRememberedValue(cachedEpgChange)
                }
                val onEpgChange = cachedEpgChange as Function1<Any?, Any?>
                composerImpl.endReplaceGroup()
                // The EPG field uses shared static label content rather than a lambda built with
                // sourceType.
                OutlinedTextField(epgValue, onEpgChange as (String) -> Unit, modifier = epgFieldModifier, label = AddChannelsTexts.playlistLabel, keyboardOptions = epgKeyboard, singleLine = true, shape = epgShape, colors = epgColors)
                composerImpl.endReplaceGroup()
            } else {
                // Xtream is tested by inequality, so its fields are in the else branch; the inner
                // test then separates Stalker from Stream URL.
                if (AddChannelsUtils.readSourceType(sourceType) != SourceType.Xtream) {
                    if (AddChannelsUtils.readSourceType(sourceType) == SourceType.Stalker) {
                        composerImpl.startReplaceGroup(630646301)
                        val stalkerValue = stalkerFieldText.value as String
                        val stalkerColors = AddChannelsUtils.textFieldColors(composerImpl)
                        val stalkerShape = RoundedCornerShape(fieldCorner.dp)
                        val stalkerFocused = (modifier.fillMaxWidth()).focusRequester(stalkerFocus)
                        composerImpl.startReplaceGroup(20364565)
                        var cachedStalkerFocus = composerImpl.rememberedValue()
                        if (cachedStalkerFocus === empty) {
                            cachedStalkerFocus = StateSetter(focusedField, 23)
                            composerImpl.updateRememberedValue(cachedStalkerFocus)
                        }
                        val onStalkerFocus = cachedStalkerFocus as Function1<Any?, Any?>
                        composerImpl.endReplaceGroup()
                        val stalkerFieldModifier = stalkerFocused.onFocusChanged(onStalkerFocus as (FocusState) -> Unit)
                        composerImpl.startReplaceGroup(20346421)
                        var cachedStalkerChange = composerImpl.rememberedValue()
                        if (cachedStalkerChange === empty) {
                            cachedStalkerChange = FieldUpdater(14, stalkerFieldText, errorMessage)
                            composerImpl.updateRememberedValue(cachedStalkerChange)
                        }
                        val onStalkerChange = cachedStalkerChange as Function1<Any?, Any?>
                        composerImpl.endReplaceGroup()
                        // The portal field has static label and placeholder content and is
                        // followed by a 13sp note in the secondary colour.
                        OutlinedTextField(stalkerValue, onStalkerChange as (String) -> Unit, modifier = stalkerFieldModifier, label = AddChannelsTexts.stalkerLabel, placeholder = AddChannelsTexts.stalkerPlaceholder, singleLine = true, shape = stalkerShape, colors = stalkerColors)
                        TvText(Localizer.translate("Portal details stay encrypted on this TV and are never synced."), color = ThemeColors.textSecondary(), fontSize = 13.sp)
                        composerImpl.endReplaceGroup()
                    } else {
                        // Stream URL still emits an empty group with its own key, so every source
                        // choice leaves one group at this position.
                        composerImpl.startReplaceGroup(631666883)
                        composerImpl.endReplaceGroup()
                    }
                } else {
                    composerImpl.startReplaceGroup(628273902)
                    val usernameValue = usernameText.value as String
                    val usernameColors = AddChannelsUtils.textFieldColors(composerImpl)
                    val usernameShape = RoundedCornerShape(fieldCorner.dp)
                    val usernameFocused = (modifier.fillMaxWidth()).focusRequester(usernameFocus)
                    composerImpl.startReplaceGroup(20282901)
                    var cachedUsernameFocus = composerImpl.rememberedValue()
                    if (cachedUsernameFocus === empty) {
                        cachedUsernameFocus = StateSetter(focusedField, 21)
                        composerImpl.updateRememberedValue(cachedUsernameFocus)
                    }
                    val onUsernameFocus = cachedUsernameFocus as Function1<Any?, Any?>
                    composerImpl.endReplaceGroup()
                    val usernameFieldModifier = usernameFocused.onFocusChanged(onUsernameFocus as (FocusState) -> Unit)
                    composerImpl.startReplaceGroup(20268478)
                    var cachedUsernameChange = composerImpl.rememberedValue()
                    if (cachedUsernameChange === empty) {
                        cachedUsernameChange = FieldUpdater(12, usernameText, errorMessage)
                        composerImpl.updateRememberedValue(cachedUsernameChange)
                    }
                    val onUsernameChange = cachedUsernameChange as Function1<Any?, Any?>
                    composerImpl.endReplaceGroup()
                    // The username field has no placeholder and uses the default keyboard type.
                    OutlinedTextField(usernameValue, onUsernameChange as (String) -> Unit, modifier = usernameFieldModifier, label = AddChannelsTexts.usernameLabel, singleLine = true, shape = usernameShape, colors = usernameColors)

                    val passwordValue = passwordText.value as String
                    // The password keyboard turns autocorrect off. The visual transformation is
                    // derived from passwordVisible, which the trailing toggle also receives.
                    val passwordKeyboard = KeyboardOptions(autoCorrectEnabled = false, keyboardType = KeyboardType.Password)
                    val passwordTransformation =
                        ChannelsComponents.passwordTransformation(passwordVisible.value as Boolean)
                    val passwordColors = AddChannelsUtils.textFieldColors(composerImpl)
                    val passwordShape = RoundedCornerShape(fieldCorner.dp)
                    val passwordFocused = (modifier.fillMaxWidth()).focusRequester(passwordFocus)
                    composerImpl.startReplaceGroup(20325557)
                    var cachedPasswordFocus = composerImpl.rememberedValue()
                    if (cachedPasswordFocus === empty) {
                        cachedPasswordFocus = StateSetter(focusedField, 22)
                        composerImpl.updateRememberedValue(cachedPasswordFocus)
                    }
                    val onPasswordFocus = cachedPasswordFocus as Function1<Any?, Any?>
                    composerImpl.endReplaceGroup()
                    val passwordFocusModifier = passwordFocused.onFocusChanged(onPasswordFocus as (FocusState) -> Unit)
                    composerImpl.startReplaceGroup(20330069)
                    // KeyMover is rebuilt only when keyboardController changes and is built with
                    // passwordToggleFocus and focusedField.
                    val passwordKeyboardChanged = composerImpl.changed(keyboardController)
                    var cachedPasswordKey = composerImpl.rememberedValue()
                    if (passwordKeyboardChanged || cachedPasswordKey === empty) {
                        cachedPasswordKey = KeyMover(0, keyboardController, passwordToggleFocus, focusedField)
                        composerImpl.updateRememberedValue(cachedPasswordKey)
                    }
                    val onPasswordKey = cachedPasswordKey as Function1<Any?, Any?>
                    composerImpl.endReplaceGroup()
                    // Preview key handling is chained after onFocusChanged on the same modifier,
                    // so the password field both reports focus and sees keys before its text input
                    // does.
                    val passwordFieldModifier = passwordFocusModifier.onPreviewKeyEvent(onPasswordKey as (KeyEvent) -> Boolean)
                    composerImpl.startReplaceGroup(20290206)
                    var cachedPasswordChange = composerImpl.rememberedValue()
                    if (cachedPasswordChange === empty) {
                        cachedPasswordChange = FieldUpdater(13, passwordText, errorMessage)
                        composerImpl.updateRememberedValue(cachedPasswordChange)
                    }
                    val onPasswordChange = cachedPasswordChange as Function1<Any?, Any?>
                    composerImpl.endReplaceGroup()
                    val passwordLabel: @Composable () -> Unit = AddChannelsTexts.passwordLabel
                    // PasswordToggle is created anew on each composition without remember.
                    // rememberComposableLambda keeps a stable lambda and updates its block, so the
                    // trailing icon uses the newest instance.
                    val passwordToggle = PasswordToggle(passwordVisible, passwordToggleFocus, isLoading, passwordFocus,
                        usernameFocus, phoneButtonFocus)
                    OutlinedTextField(passwordValue, onPasswordChange as (String) -> Unit, modifier = passwordFieldModifier, label = passwordLabel, trailingIcon = rememberComposableLambda(912137480, true, passwordToggle) as @Composable () -> Unit, visualTransformation = passwordTransformation, keyboardOptions = passwordKeyboard, singleLine = true, shape = passwordShape, colors = passwordColors)
                    composerImpl.endReplaceGroup()
                }
            }
            // Closes the scrolling form column; the replace group that follows closes the form
            // branch.
            composerImpl.endNode()
            composerImpl.endReplaceGroup()
        }

        // The error line shows under whichever body is active, including the handoff and loading
        // ones, at 13sp semibold in the alert colour; nothing is drawn when readError returns
        // null.
        val error = AddChannelsUtils.readError(errorMessage)
        composerImpl.startReplaceGroup(-534138428)
        if (error != null) {
            TvText(Localizer.translate(error), color = ThemeColors.alertColor(), fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        }
        composerImpl.endReplaceGroup()
        composerImpl.startReplaceGroup(-534123714)
        // The whole button row is hidden while loading; the loading body has its own cancel button
        // for Stalker and Xtream.
        if (!(isLoading.value as Boolean)) {
            val buttonRowModifier = TvComponents.focusGroup(modifier.fillMaxWidth())
            // spacedBy with Alignment.End packs the buttons against the right edge, 14dp apart,
            // with their tops aligned.
            val buttonRowPolicy = rowMeasurePolicy(Arrangement.spacedBy(cardSpacing.dp, Alignment.End), Alignment.Top)
            val buttonRowKeyHash = composerImpl.compoundKeyHash
            val buttonRowLocals = composerImpl.currentCompositionLocalMap
            val buttonRowNodeModifier = composerImpl.materialize(buttonRowModifier)
            val buttonRowFactory = ComposeUiNode.Constructor
            composerImpl.startReusableNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(buttonRowFactory)
            } else {
                composerImpl.useNode()
            }
            Updater<ComposeUiNode>(composerImpl).set(buttonRowPolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composerImpl).set(buttonRowLocals, ComposeUiNode.SetResolvedCompositionLocals)
            val buttonRowSetter = ComposeUiNode.SetCompositeKeyHash
            if (composerImpl.inserting || composerImpl.rememberedValue() != buttonRowKeyHash) {
                composerImpl.updateRememberedValue(buttonRowKeyHash); composerImpl.apply(buttonRowKeyHash, buttonRowSetter)
            }
            Updater<ComposeUiNode>(composerImpl).set(buttonRowNodeModifier, ComposeUiNode.SetModifier)
            composerImpl.startReplaceGroup(20395994)
            // The phone and add buttons check the same handoffSession state as the body, so one
            // change to it swaps the body and the buttons together.
            if ((handoffSession.value as HandoffSession?) == null) {
                // The phone button is disabled while an add from the phone is in progress.
                val phoneEnabled = !(isAddingFromPhone.value as Boolean)
                val phoneShape = RoundedCornerShape(12f.dp)
                val phoneColor = ThemeColors.secondaryButtonColor()
                val phoneFocusedColor = ThemeColors.secondaryButtonColor()
                val phoneContentColor = Color.White
                val phoneModifier = ((modifier.widthIn(min = 160f.dp)).height(50f.dp)).focusRequester(phoneButtonFocus)
                composerImpl.startReplaceGroup(20397368)
                // The phone action is rebuilt when scope or channelsManager changes, and it is
                // built with isAddingFromPhone, errorMessage and handoffSession.
                val phoneChanged = composerImpl.changedInstance(scope) or composerImpl.changedInstance(channelsManager)
                var cachedPhone = composerImpl.rememberedValue()
                if (phoneChanged || cachedPhone === empty) {
                    cachedPhone = LaunchAction(scope, isAddingFromPhone, errorMessage, channelsManager, handoffSession)
                    composerImpl.updateRememberedValue(cachedPhone)
                }
                val onPhone = cachedPhone as Function0<Any?>
                composerImpl.endReplaceGroup()
                // The button uses the secondary button colour for both normal and focused states
                // and the same 1.03 focused scale as the other buttons. Its text comes from
                // ButtonContent built with isAddingFromPhone.
                TvComponents.TvButton(onPhone, null, phoneModifier, phoneEnabled, phoneShape, phoneColor,
                    phoneFocusedColor, 1.03F, phoneContentColor,
                    rememberComposableLambda(494019557, true, ButtonContent(isAddingFromPhone, 4)).asFunction<@Composable androidx.compose.foundation.layout.BoxScope.() -> Unit>())
            }
            composerImpl.endReplaceGroup()
            val backEnabled = !(isLoading.value as Boolean)
            val buttonCorner = 12f
            val backShape = RoundedCornerShape(buttonCorner.dp)
            val backColor = ThemeColors.alertColor()
            val backWidth = modifier.widthIn(min = 96f.dp)
            val buttonHeight = 50f
            val backModifier = backWidth.height(buttonHeight.dp)
            composerImpl.startReplaceGroup(20451033)
            val scopeChanged = composerImpl.changedInstance(scope) or composerImpl.changedInstance(channelsManager)
            // The back action is rebuilt when scope, channelsManager or onBack changes, and it is
            // also built with handoffSession and isLoading.
            val backChanged = scopeChanged or composerImpl.changed(onBack)
            var cachedBack = composerImpl.rememberedValue()
            if (backChanged || cachedBack === empty) {
                cachedBack = ValueLaunchAction(scope, onBack, handoffSession, channelsManager, isLoading, 1)
                composerImpl.updateRememberedValue(cachedBack)
            }
            val onBackClick = cachedBack as Function0<Any?>
            composerImpl.endReplaceGroup()
            // The back label comes from ButtonContent built with handoffSession, so its text can
            // depend on whether a session is open.
            TvComponents.TvButton(onBackClick, null, backModifier, backEnabled, backShape, focusedScale = 1.03F, contentColor = backColor,
                content = rememberComposableLambda(-1244178614, true, ButtonContent(handoffSession, 5)).asFunction<@Composable androidx.compose.foundation.layout.BoxScope.() -> Unit>())
            composerImpl.startReplaceGroup(20491219)
            // Add is the last button, so with no session the row reads phone, back, add from left
            // to right; with a session only back remains.
            if ((handoffSession.value as HandoffSession?) == null) {
                val addEnabled = !(isLoading.value as Boolean)
                val addShape = RoundedCornerShape(buttonCorner.dp)
                val addColor = (Color.White).copy(alpha = 0.2F)
                val addFocusedColor = (Color.White).copy(alpha = 0.32F)
                val addContentColor = Color.White
                val addModifier = (modifier.widthIn(min = 124f.dp)).height(buttonHeight.dp)
                composerImpl.startReplaceGroup(20492592)
                // Eight inputs are checked with non-short-circuit or, so each check consumes its
                // slot in order; a change to any of them rebuilds the validator.
                val addChanged = composerImpl.changedInstance(focusManager) or composerImpl.changed(keyboardController) or
                    composerImpl.changedInstance(scope) or composerImpl.changedInstance(onAddStream) or composerImpl.changedInstance(onAddPlaylist) or
                    composerImpl.changedInstance(onAddXtream) or composerImpl.changedInstance(onAddStalker) or composerImpl.changedInstance(onResult)
                var cachedAdd = composerImpl.rememberedValue()
                if (addChanged || cachedAdd === empty) {
                    // The validator receives every form state through typed casts. These casts are
                    // unchecked, so a state holding another type fails only when the validator
                    // reads it.
                    cachedAdd = SourceFormValidator(isLoading as MutableState<Boolean>, sourceType as MutableState<SourceKind>, nameText as MutableState<String>, urlText as MutableState<String>, usernameText as MutableState<String>, passwordText as MutableState<String>,
                        errorMessage as MutableState<String>, stalkerFieldText as MutableState<String>, epgUrlText as MutableState<String>, focusManager, keyboardController, scope, notice as MutableState<String?>,
                        onResult, onAddStream, onAddPlaylist, onAddStalker, onAddXtream, importResult as MutableState<Boolean>, importJob as MutableState<kotlinx.coroutines.Job?>)
                    composerImpl.updateRememberedValue(cachedAdd)
                }
                val onAdd = cachedAdd as Function0<Any?>
                composerImpl.endReplaceGroup()
                // The add label comes from AddButtonContent built with isLoading and notice, and
                // the button's background is white at 20% opacity, rising to 32% when focused.
                TvComponents.TvButton(onAdd, null, addModifier, addEnabled, addShape, addColor, addFocusedColor,
                    1.03F, addContentColor,
                    rememberComposableLambda(-74943844, true, AddButtonContent(1, isLoading, notice)) as @Composable () -> Unit)
            }
            composerImpl.endReplaceGroup()
            // Closes the button row. The two endNode calls after the group close the card column
            // and then the full-screen box, balancing the three nodes opened at the top.
            composerImpl.endNode()
        }
        composerImpl.endReplaceGroup()
        composerImpl.endNode()
        composerImpl.endNode()
        return unit
    }
}
