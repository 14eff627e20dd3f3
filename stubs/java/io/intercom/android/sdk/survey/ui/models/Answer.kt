// Stand-in for the Intercom SDK's survey answer model (no Intercom in the build): the members the
// app's merged lambdas call under the names R8 gave them (MergedProducer kind 6, FilterState kind 4,
// DispatchLambda5, ComposableRenderer). The SDK keeps these lambdas private.
package io.intercom.android.sdk.survey.ui.models

sealed class Answer {
    /** A choice question's answer; [a] is the text each choice is joined by. */
    class MultipleAnswer(val answers: Set<String>) : Answer() {
        companion object {
            @JvmStatic
            fun a(choice: String): CharSequence = choice
        }
    }

    sealed class MediaAnswer : Answer() {
        class MediaItem(val uri: String) : MediaAnswer() {
            companion object {
                /** The SDK's own body is private; the stand-in does nothing. */
                @JvmStatic
                fun a(item: MediaItem): Any = Unit
            }
        }

        class FileUploadError(val message: String) : MediaAnswer()
    }
}
