// Stand-in for one member of the Intercom SDK's survey file upload progress under the name R8 gave
// it in the app (the SDK is not served): ProgressComponentWrapper's kinds other than 0 re-run it.
// The stand-in survey shows no upload progress, so it draws nothing.
package io.intercom.android.sdk.survey.ui.questiontype.files

import androidx.compose.runtime.Composer

object FileUploadProgressComponentKt {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun b(label: String, content: () -> Unit, flags: Int, composer: Composer, changed: Int): Any = Unit
}
