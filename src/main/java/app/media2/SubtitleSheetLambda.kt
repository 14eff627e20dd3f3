/*
 * Renders the body of a subtitle sheet into a caller-supplied ColumnScope, in one of two layouts
 * fixed by the constructor used. invoke dispatches on variant. The card layout wraps a single-line
 * text field, an optional coloured status line and two full-width buttons in its own padded column
 * node. The player-sheet layout emits a tall monospace field, a message derived from a
 * CloudSubtitleState, and a row of two equally weighted action buttons. Text edits leave through
 * onTextChange and taps through onCopy and onSave; every field is a val, so the object holds no
 * mutable state.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.Alignment
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.runtime.Updater
import androidx.compose.ui.materialize
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.material3.Text
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.ui.text.TextStyle
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Download
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.KeyboardType

/**
 * Captured arguments for the sheet body; the constructor used fixes variant, and content is a
 * String? for variant 0 and a CloudSubtitleState? for variant 1.
 */
class SubtitleSheetLambda {
  val variant: Int
  val disabled: Boolean
  val title: String?
  val onTextChange: Function1<String, kotlin.Unit>
  val onCopy: Function0<kotlin.Unit>
  val onSave: Function0<kotlin.Unit>
  val content: Any?

  constructor(title: String?, onTextChange: Function1<String, kotlin.Unit>, content: String?, disabled: Boolean, onCopy: Function0<kotlin.Unit>, onSave: Function0<kotlin.Unit>) {
    this.variant = 0
    this.title = title
    this.onTextChange = onTextChange
    this.content = content
    this.disabled = disabled
    this.onCopy = onCopy
    this.onSave = onSave
  }

  constructor(disabled: Boolean, title: String?, onTextChange: Function1<String, kotlin.Unit>, content: CloudSubtitleState?, onCopy: Function0<kotlin.Unit>, onSave: Function0<kotlin.Unit>) {
    this.variant = 1
    this.disabled = disabled
    this.title = title
    this.onTextChange = onTextChange
    this.content = content
    this.onCopy = onCopy
    this.onSave = onSave
  }

  /**
   * Any variant other than 0 falls to the player sheet, and only the first constructor sets 0, so
   * only that constructor yields the card.
   */
  @Composable
  fun invoke(scope: ColumnScope, composer: Composer, dirty: Int): kotlin.Unit {
    when (variant) {
      0 -> return invokeCard(scope, composer, dirty)
      else -> return invokePlayerSheet(scope, composer, dirty)
    }
  }

  // Card body: text field, optional status line and the two action buttons.
  @Composable
  private fun invokeCard(scope: ColumnScope, composer: Composer, dirty: Int): kotlin.Unit {
    // The body returns early only when dirty masked with 0x11 is exactly 16 (bit 0x10 set, bit
    // 0x01 clear) and the composer reports skipping; the group's previous output is then kept.
    if ((dirty and 0x11) == 16) {
      val skippingComposer = composer as Composer
      if (skippingComposer.skipping) {
        skippingComposer.skipToGroupEnd()
        return kotlin.Unit
      }
    }
    val paddedModifier = Modifier.padding(24.dp)
    val spacing = Arrangement.spacedBy(16.dp)
    // videoTitle is the first constructor's content; despite its name it is shown under the field
    // as a status line when non-null.
    val videoTitle = this.content as String?
    val measurePolicy = columnMeasurePolicy(spacing, Alignment.Start)
    val composerImpl = composer as Composer
    val compositeKeyHash = composerImpl.compoundKeyHash
    val localMap = composerImpl.currentCompositionLocalMap
    val materializedModifier = composer.materialize(paddedModifier)
    val nodeFactory = ComposeUiNode.Constructor
    // Opens the column's layout node, creating it on first composition and reusing it afterwards;
    // everything emitted until endNode becomes its child, so the start and end calls must stay
    // balanced.
    composerImpl.startReusableNode()
    if (composerImpl.inserting) {
      composerImpl.createNode(nodeFactory)
    } else {
      composerImpl.useNode()
    }
    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
    // The composite key hash is cached in a remembered slot and pushed to the node only on
    // insertion or when it differs from the cached value.
    if (composerImpl.inserting || composerImpl.rememberedValue() != compositeKeyHash) {
      run { composerImpl.updateRememberedValue(compositeKeyHash); composerImpl.apply(compositeKeyHash, setCompositeKeyHash) }
    }
    Updater<ComposeUiNode>(composer).set(materializedModifier, ComposeUiNode.SetModifier)
    val keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
    val fieldModifier = Modifier.fillMaxWidth(1.0f)
    val fieldLabel = SubtitleSheetSingletons.fieldLabel
    val fieldPlaceholder = SubtitleSheetSingletons.fieldPlaceholder
    // A null title shows an empty field; the field keeps no text of its own, so typed text appears
    // only after the caller passes it back as title.
    OutlinedTextField(title.orEmpty(), onTextChange, fieldModifier, label = fieldLabel, placeholder = fieldPlaceholder, keyboardOptions = keyboardOptions, singleLine = true)
    // The replace group keeps slot positions stable while the status line appears and disappears.
    composerImpl.startReplaceGroup(1230695074)
    if (videoTitle != null) {
      // The colour pair is picked by a case-insensitive match on "sent", then by
      // PlayerColors.isDark; e.g. "Email sent" takes the first pair and "Failed" the second.
      val statusColor = if (videoTitle.contains("sent", true)) Color(if (PlayerColors.isDark) 4281713771L else 4279994196L) else Color(if (PlayerColors.isDark) 4292911930L else 4287261202L)
      Text(videoTitle, color = statusColor, fontWeight = FontWeight.SemiBold)
    }
    composerImpl.endReplaceGroup()
    // Here disabled turns off both buttons, while in the player sheet it only shrinks the text
    // field.
    val enabled = !disabled
    val copyColors = ButtonDefaults.buttonColors(containerColor = Color(4279271154L))
    val copyModifier = Modifier.fillMaxWidth(1.0f)
    val copyContent: @Composable RowScope.() -> Unit = { SheetButtonContent(disabled, 1).Content() }
    Button(onCopy, copyModifier, enabled, colors = copyColors, content = copyContent)
    val saveColors = ButtonDefaults.buttonColors(containerColor = Color(if (PlayerColors.isDark) 4280624421L else 4294046453L))
    val saveModifier = Modifier.fillMaxWidth(1.0f)
    val saveContent = SubtitleSheetSingletons.saveButtonContent
    Button(onSave, saveModifier, enabled, colors = saveColors, content = saveContent)
    // Closes the column node opened above, ending its children.
    composerImpl.endNode()
    return kotlin.Unit
  }

  // Player sheet body: text field, cloud subtitle status and the Copy / Save SRT row.
  @Composable
  private fun invokePlayerSheet(scope: ColumnScope, composer: Composer, dirty: Int): kotlin.Unit {
    // The cast holds because variant 1 is only built by the constructor taking a
    // CloudSubtitleState?.
    val state = this.content as CloudSubtitleState?
    if ((dirty and 0x11) == 16) {
      val skippingComposer = composer as Composer
      if (skippingComposer.skipping) {
        skippingComposer.skipToGroupEnd()
        return kotlin.Unit
      }
    }
    val textStyle = TextStyle(color = PlayerColors.text(), fontSize = 12.sp, fontWeight = FontWeight.Normal, fontFamily = FontFamily.Monospace)
    val focusedContainer = PlayerColors.fieldBackground()
    val unfocusedContainer = PlayerColors.fieldBackground()
    // Only border alpha separates the focus states; both container colours come from the same
    // field background.
    val focusedBorder = PlayerColors.outline().copy(alpha = 0.42f)
    val unfocusedBorder = PlayerColors.outline().copy(alpha = 0.22f)
    val fieldColors = OutlinedTextFieldDefaults.colors(focusedContainerColor = focusedContainer, unfocusedContainerColor = unfocusedContainer, cursorColor = Color(4279271154L), focusedBorderColor = focusedBorder, unfocusedBorderColor = unfocusedBorder)
    val fieldShape = RoundedCornerShape(12.dp)
    // The field is 160 dp tall when disabled and 330 dp otherwise.
    val fieldModifier = Modifier.fillMaxWidth(1.0f).height((if (disabled) 160 else 330).dp)
    OutlinedTextField(title.orEmpty(), onTextChange, fieldModifier, textStyle = textStyle, shape = fieldShape, colors = fieldColors)
    // Maps the state to the line under the field. For example, a paused Running state with no
    // statusText shows "Paused", an unpaused one shows the creating message, and a null or
    // unmatched state shows no line.
    val audioSheetMessage: String? = when {
      state == CloudSubtitleSignedOut -> "Sign in to Ray before creating cloud subtitles."
      state is CloudSubtitleReady -> "${state.lineCount} subtitle lines ready"
      state is CloudSubtitleFailed -> state.message
      state is CloudSubtitleStarting -> "Ray is creating subtitles for this video."
      state is CloudSubtitleRunning -> if (state.paused) state.statusText ?: "Paused" else "Ray is creating subtitles for this video."
      else -> null
    }
    val composerImpl = composer as Composer
    composerImpl.startReplaceGroup(-1433880663)
    if (audioSheetMessage != null) {
      Text(audioSheetMessage, color = PlayerColors.mutedText(), fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
    }
    composerImpl.endReplaceGroup()
    val rowModifier = Modifier.fillMaxWidth(1.0f)
    // Unlike the card, this layout adds no wrapping column: the field and message go straight into
    // the caller's scope, and only the button row gets its own node.
    val measurePolicy = rowMeasurePolicy(Arrangement.spacedBy(10.dp), Alignment.Top)
    val compositeKeyHash = composerImpl.compoundKeyHash
    val localMap = composerImpl.currentCompositionLocalMap
    val materializedModifier = composerImpl.materialize(rowModifier)
    val nodeFactory = ComposeUiNode.Constructor
    composerImpl.startReusableNode()
    if (composerImpl.inserting) {
      composerImpl.createNode(nodeFactory)
    } else {
      composerImpl.useNode()
    }
    Updater<ComposeUiNode>(composerImpl).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
    Updater<ComposeUiNode>(composerImpl).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
    if (composerImpl.inserting || composerImpl.rememberedValue() != compositeKeyHash) {
      run { composerImpl.updateRememberedValue(compositeKeyHash); composerImpl.apply(compositeKeyHash, setCompositeKeyHash) }
    }
    Updater<ComposeUiNode>(composerImpl).set(materializedModifier, ComposeUiNode.SetModifier)
    val copyIcon = Icons.Filled.ContentCopy
    if (!(1.0f > 0.0)) {
      throw IllegalArgumentException("invalid weight; must be greater than zero")
    }
    // Both buttons get weight 1 with fill, so they split the row width equally around the 10 dp
    // gap.
    val copyWeight = LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f, true)
    SheetActionButtons.actionButton("Copy", copyIcon, false, onCopy, copyWeight, composerImpl, 390)
    // Builds and caches the "Filled.Download" vector icon on first use.
    val downloadIcon = Icons.Filled.Download
    if (!(1.0f > 0.0)) {
      throw IllegalArgumentException("invalid weight; must be greater than zero")
    }
    val saveWeight = LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f, true)
    SheetActionButtons.actionButton("Save SRT", downloadIcon, true, onSave, saveWeight, composerImpl, 390)
    // Closes the row node opened above.
    composerImpl.endNode()
    return kotlin.Unit
  }
}
