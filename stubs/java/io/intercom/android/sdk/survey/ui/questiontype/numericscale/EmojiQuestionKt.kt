// Stand-in for the Intercom SDK's EmojiQuestionKt under the name R8 gave its member in the app (the
// SDK is not on the build's classpath): ComposableAdapter's kind 14 restarts it (it draws
// nothing); ActionBinding's kind 17 calls b, an option's click, which hands the option to the callback.
package io.intercom.android.sdk.survey.ui.questiontype.numericscale

import androidx.compose.runtime.Composer
import io.intercom.android.sdk.survey.model.SurveyData
import io.intercom.android.sdk.survey.ui.models.Answer

object EmojiQuestionKt {
    @JvmStatic
    fun a(options: List<*>, answer: Answer, onAnswer: Function1<*, *>, changed: Int, composer: Composer, flags: Int): Any = Unit

    @JvmStatic
    fun b(onClick: Function1<Any?, Unit>, option: SurveyData.Step.Question.NumericRatingQuestionModel.RatingOption.EmojiRatingOption): Any {
        onClick(option)
        return Unit
    }
}
