// Stand-in for the Intercom SDK's numeric rating question under the name R8 gave its restart lambda in the app (the SDK
// is not served): ComposableContent kind 10 calls it when the composable restarts. The SDK keeps the composable private and the app holds only its restart lambda; the stand-in draws nothing.
package io.intercom.android.sdk.survey.ui.questiontype.numericscale

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

object NumericRatingQuestionKt {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun e(modifier: Modifier, model: io.intercom.android.sdk.survey.model.SurveyData.Step.Question.NumericRatingQuestionModel, answer: io.intercom.android.sdk.survey.ui.models.Answer?, onAnswer: (Any?) -> Any?, colors: io.intercom.android.sdk.survey.SurveyUiColors, content: (Any?, Any?) -> Any?, changed: Int, defaults: Int, composer: Composer, force: Int): Any = Unit
}
