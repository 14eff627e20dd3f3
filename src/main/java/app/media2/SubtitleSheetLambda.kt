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

/**
 * One renderer class with two bodies chosen by variant: 0 renders the card, anything else renders
 * the player sheet. content holds a String? for the card and a CloudSubtitleState? for the sheet.
 */
class SubtitleSheetLambda : Function3<ColumnScope, Composer, Int, kotlin.Unit> {
  val variant: Int
  val disabled: Boolean
  val title: String?
  val onTextChange: Function1<String, kotlin.Unit>
  val onCopy: Function0<kotlin.Unit>
  val onSave: Function0<kotlin.Unit>
  val content: Any?

  constructor(title: String?, onTextChange: Function1<String, kotlin.Unit>, content: String?, disabled: Boolean, onCopy: Function0<kotlin.Unit>, onSave: Function0<kotlin.Unit>) {
    // Variant 0: content is the status line text, which may be null.
    this.variant = 0
    this.title = title
    this.onTextChange = onTextChange
    this.content = content
    this.disabled = disabled
    this.onCopy = onCopy
    this.onSave = onSave
  }

  constructor(disabled: Boolean, title: String?, onTextChange: Function1<String, kotlin.Unit>, content: CloudSubtitleState?, onCopy: Function0<kotlin.Unit>, onSave: Function0<kotlin.Unit>) {
    // Variant 1: content is the subtitle state that the sheet turns into its message.
    this.variant = 1
    this.disabled = disabled
    this.title = title
    this.onTextChange = onTextChange
    this.content = content
    this.onCopy = onCopy
    this.onSave = onSave
  }

  override fun invoke(scope: ColumnScope, composer: Composer, dirty: Int): kotlin.Unit {
    when (variant) {
      0 -> return invokeCard(scope, composer, dirty)
      else -> return invokePlayerSheet(scope, composer, dirty)
    }
  }

  // Card body: text field, optional status line and the two action buttons.
  private fun invokeCard(scope: ColumnScope, composer: Composer, dirty: Int): kotlin.Unit {
    // When the masked flags equal 16 and E() is true, V() runs and the body emits nothing more.
    if ((dirty and 0x11) == 16) {
      val skippingComposer = composer as Composer
      if (skippingComposer.skipping) {
        skippingComposer.skipToGroupEnd()
        return kotlin.Unit
      }
    }
    val paddedModifier = Modifier.padding(24.dp)
    val spacing = Arrangement.spacedBy(16.dp)
    // This cast holds only because variant 0 is set by the constructor that takes a String?
    // content.
    val videoTitle = this.content as String?
    val measurePolicy = columnMeasurePolicy(spacing, Alignment.Start, composer, 6)
    val composerImpl = composer as Composer
    val compositeKeyHash = java.lang.Long.hashCode(composerImpl.compoundKeyHash)
    val localMap = composerImpl.currentCompositionLocalMap
    val materializedModifier = composer.materialize(paddedModifier)
    val nodeFactory = ComposeUiNode.Constructor
    composerImpl.startReusableNode()
    if (composerImpl.inserting) {
      composerImpl.createNode(nodeFactory)
    } else {
      composerImpl.useNode()
    }
    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
    // The hash is written when S is set or when P() differs from the current hash, and skipped
    // otherwise.
    if (composerImpl.inserting || composerImpl.rememberedValue() != compositeKeyHash) {
      run { composerImpl.updateRememberedValue(compositeKeyHash); composerImpl.apply(compositeKeyHash, setCompositeKeyHash) }
    }
    Updater<ComposeUiNode>(composer).set(materializedModifier, ComposeUiNode.SetModifier)
    val keyboardOptions = KeyboardOptions(6, 0, 123)
    val fieldModifier = Modifier.fillMaxWidth(1.0f)
    val fieldLabel = SubtitleSheetSingletons.fieldLabel
    val fieldPlaceholder = SubtitleSheetSingletons.fieldPlaceholder
    OutlinedTextField(title, onTextChange, fieldModifier, false, false, null, fieldLabel, fieldPlaceholder, null, null, null, false, null, keyboardOptions, null, true, 0, 0, null, null, composer, 14156160, 12779520, 8224568)
    // b0 and the p(false) below must stay paired around the optional status line, whether or not
    // the text is shown.
    composerImpl.startReplaceGroup(1230695074)
    if (videoTitle != null) {
      // Text that matches "sent" through dj.p_2.v gets one pair of colours and any other text gets
      // the other. PlayerColors.isDark picks within each pair.
      val statusColor = if (videoTitle.contains("sent", true)) Color(if (PlayerColors.isDark) 4281713771L else 4279994196L) else Color(if (PlayerColors.isDark) 4292911930L else 4287261202L)
      Text(videoTitle, null, statusColor, 0L, FontWeight.SemiBold, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1572864, 0, 262074)
    }
    composerImpl.endReplaceGroup()
    // A single flag enables or disables both buttons together.
    val enabled = !disabled
    val copyColors = ButtonDefaults.buttonColors(Color(4279271154L), 0L, 0L, 0L, composer, 14)
    val copyModifier = Modifier.fillMaxWidth(1.0f)
    val copyContent = rememberComposableLambda(957957421, true, SheetButtonContent(disabled, 1))
    Button(onCopy, copyModifier, enabled, null, copyColors, null, null, null, copyContent, composer, 805306416, 488)
    val saveColors = ButtonDefaults.buttonColors(Color(if (PlayerColors.isDark) 4280624421L else 4294046453L), 0L, 0L, 0L, composer, 14)
    val saveModifier = Modifier.fillMaxWidth(1.0f)
    val saveContent = SubtitleSheetSingletons.saveButtonContent
    Button(onSave, saveModifier, enabled, null, saveColors, null, null, null, saveContent, composer, 805306416, 488)
    // Every child of the column must be emitted before this call.
    composerImpl.endNode()
    return kotlin.Unit
  }

  // Player sheet body: text field, cloud subtitle status and the Copy / Save SRT row.
  private fun invokePlayerSheet(scope: ColumnScope, composer: Composer, dirty: Int): kotlin.Unit {
    // This cast holds only because variant 1 is set by the constructor that takes a
    // CloudSubtitleState? content.
    val state = this.content as CloudSubtitleState?
    if ((dirty and 0x11) == 16) {
      val skippingComposer = composer as Composer
      if (skippingComposer.skipping) {
        skippingComposer.skipToGroupEnd()
        return kotlin.Unit
      }
    }
    val textStyle = TextStyle(PlayerColors.text(), 12.sp, FontWeight.Normal, r4.i_2.X, 0L, null, 0, 0L, 16777176)
    val focusedContainer = PlayerColors.fieldBackground()
    val unfocusedContainer = PlayerColors.fieldBackground()
    val focusedBorder = PlayerColors.outline().copy(alpha = 0.42f)
    val unfocusedBorder = PlayerColors.outline().copy(alpha = 0.22f)
    val fieldColors = OutlinedTextFieldDefaults.colors(0L, 0L, focusedContainer, unfocusedContainer, Color(4279271154L), focusedBorder, unfocusedBorder, 0L, 0L, 0L, 0L, composer, 2147477199)
    val fieldShape = RoundedCornerShape(12.dp)
    val fieldModifier = Modifier.fillMaxWidth(1.0f).height((if (disabled) 160 else 330).dp)
    OutlinedTextField(title, onTextChange, fieldModifier, false, false, textStyle, null, null, null, null, null, false, null, null, null, false, 0, 0, fieldShape, fieldColors, composer, 0, 0, 2097112)
    // Unlisted states and null give no message, so the line is hidden. A running, unpaused job
    // shows the same text as Starting. A paused job shows its statusText, or "Paused" when that is
    // null. Ready with lineCount 42 shows "42 subtitle lines ready".
    val audioSheetMessage: String? = when {
      state == CloudSubtitleSignedOut -> "Sign in to Ray before creating cloud subtitles."
      state is CloudSubtitleReady -> "${state.lineCount} subtitle lines ready"
      state is CloudSubtitleFailed -> state.message
      state is CloudSubtitleStarting -> "Ray is creating subtitles for this video."
      state is CloudSubtitleRunning -> if (state.paused) state.statusText ?: "Paused" else "Ray is creating subtitles for this video."
      else -> null
    }
    val composerImpl = composer as Composer
    // b0 and p(false) must stay paired around the optional message.
    composerImpl.startReplaceGroup(-1433880663)
    if (audioSheetMessage != null) {
      Text(audioSheetMessage, null, PlayerColors.mutedText(), 11.sp, FontWeight.SemiBold, null, 0L, null, 0L, 0, false, 0, 0, null, null, composerImpl, 1597440, 0, 262058)
    }
    composerImpl.endReplaceGroup()
    val rowModifier = Modifier.fillMaxWidth(1.0f)
    val measurePolicy = rowMeasurePolicy(Arrangement.spacedBy(10.dp), Alignment.Top, composerImpl, 6)
    val compositeKeyHash = java.lang.Long.hashCode(composerImpl.compoundKeyHash)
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
    val copyWeight = LayoutWeightElement(true, if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f)
    // Both buttons get weight 1.0, so they split the row width equally.
    SheetActionButtons.actionButton("Copy", copyIcon, false, onCopy, copyWeight, composerImpl, 390)
    // Builds and caches the "Filled.Download" vector icon on first use.
    var downloadIcon = ld.o6_2.a
    // ld.o6_2.a is a shared slot, so the path is built only while it is still null and reused
    // afterwards.
    if (downloadIcon == null) {
      val iconBuilder = q3.d_2("Filled.Download", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
      val fill = SolidColor(Color.Black)
      val path = a0.e2_2(3)
      path.o(5.0f, 20.0f)
      path.l(14.0f)
      path.u(-2.0f)
      path.k(5.0f)
      path.t(20.0f)
      path.b()
      path.o(19.0f, 9.0f)
      path.l(-4.0f)
      path.t(3.0f)
      path.k(9.0f)
      path.u(6.0f)
      path.k(5.0f)
      path.n(7.0f, 7.0f)
      path.m(19.0f, 9.0f)
      path.b()
      q3.d_2.a(iconBuilder, path.a, 0, fill)
      downloadIcon = iconBuilder.b()
      ld.o6_2.a = downloadIcon
    }
    if (!(1.0f > 0.0)) {
      throw IllegalArgumentException("invalid weight; must be greater than zero")
    }
    val saveWeight = LayoutWeightElement(true, if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f)
    SheetActionButtons.actionButton("Save SRT", downloadIcon, true, onSave, saveWeight, composerImpl, 390)
    composerImpl.endNode()
    return kotlin.Unit
  }
}
