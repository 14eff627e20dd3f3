// Stand-in for one member of the Intercom SDK under the name R8 gave it in the app (the served SDK
// keeps its lambdas private): DelegatingAction's kind 18 calls it. Like the SDK's click lambda, it
// runs the action it is handed. Its `a` is the error component itself (file name, error, two actions),
// which DispatchLambda5's kind 6 restarts: like AvatarIconKt.c, it draws nothing.
package io.intercom.android.sdk.survey.ui.questiontype.files

object FileUploadErrorComponentKt {
    @JvmStatic
    fun e(action: () -> Unit): Any {
        action()
        return Unit
    }

    @JvmStatic
    fun a(fileName: String?, error: io.intercom.android.sdk.survey.ui.models.Answer.MediaAnswer.FileUploadError?, onRetry: (() -> Unit)?, onDelete: (() -> Unit)?, changed: Int, composer: androidx.compose.runtime.Composer, flags: Int): Any = Unit
}
