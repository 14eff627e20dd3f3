// Stand-in for one member of the Intercom SDK's survey file action sheet under the name R8 gave it
// in the app (the SDK is not served): ActionCallbackWrapper kind 13 calls it when a file's action is
// picked. The action runs, as the SDK's lambda does.
@file:JvmName("FileActionSheetKt")

package io.intercom.android.sdk.survey.ui.questiontype.files

import io.intercom.android.sdk.ui.preview.data.IntercomPreviewFile

fun c(action: () -> Any?, file: IntercomPreviewFile): Any {
    action()
    return Unit
}
