package app.ui.approval

import androidx.compose.runtime.Composable

/** What ApprovalScreenContent kind 0 draws over its anchored content, given the dismiss (written from that call). */
fun interface ApprovalOverlay {
    @Composable
    fun Content(onDismiss: () -> Unit)
}
