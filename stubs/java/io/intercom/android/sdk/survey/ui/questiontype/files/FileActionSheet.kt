// Stand-in for one member of the Intercom SDK's survey file action sheet under the name R8 gave it
// in the app (the SDK is not served): ActionCallbackWrapper kind 13 calls it when a file's action is
// picked. The action runs, as the SDK's lambda does. `a` is the sheet's composable, which
// ComposableRenderer's kind 7 restarts; it draws nothing.
@file:JvmName("FileActionSheetKt")

package io.intercom.android.sdk.survey.ui.questiontype.files

import io.intercom.android.sdk.ui.preview.data.IntercomPreviewFile

fun c(action: () -> Any?, file: IntercomPreviewFile): Any {
    action()
    return Unit
}

fun a(
    item: io.intercom.android.sdk.survey.ui.models.Answer.MediaAnswer.MediaItem, onRetry: Function0<*>, onDelete: Function0<*>,
    onPreview: Function0<*>, onDismiss: Function0<*>, changed: Int, composer: androidx.compose.runtime.Composer, flags: Int,
): Any = Unit
