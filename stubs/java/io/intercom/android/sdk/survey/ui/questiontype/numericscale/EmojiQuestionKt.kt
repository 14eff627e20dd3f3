// Stand-in for the Intercom SDK's EmojiQuestionKt under the name R8 gave its member in the app (the
// SDK is not on the build's classpath): ComposableAdapter's kind 14 restarts it. It draws nothing.
package io.intercom.android.sdk.survey.ui.questiontype.numericscale

import androidx.compose.runtime.Composer
import io.intercom.android.sdk.survey.ui.models.Answer

object EmojiQuestionKt {
    @JvmStatic
    fun a(options: List<*>, answer: Answer, onAnswer: Function1<*, *>, changed: Int, composer: Composer, flags: Int): Any = Unit
}
