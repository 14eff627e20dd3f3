package app.ui.textfield

import androidx.compose.ui.Alignment
import app.ui.controls.LabelPosition

/** The label's alignment on the border, for the outline's cutout (ApprovalScreenContent kind 6). */
fun labelAlignment(position: LabelPosition): Alignment.Horizontal = position.alignment
