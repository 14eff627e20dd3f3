package app.ui.controls

import androidx.compose.ui.Alignment

/** Where an outlined field's label sits on its border (ApprovalScreenContent kind 6; a reading: only its alignment is read). */
class LabelPosition(val alignment: Alignment.Horizontal = Alignment.Start)
