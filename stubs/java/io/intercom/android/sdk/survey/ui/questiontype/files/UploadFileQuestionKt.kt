// Stand-in for the Intercom SDK's file upload question under the name R8 gave its restart lambda in the app (the SDK
// is not served): ComposableContent kind 9 calls it when the composable restarts. The SDK keeps the composable private and the app holds only its restart lambda; the stand-in draws nothing.
package io.intercom.android.sdk.survey.ui.questiontype.files

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

object UploadFileQuestionKt {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun a(modifier: Modifier, model: io.intercom.android.sdk.survey.model.SurveyData.Step.Question.UploadFileQuestionModel, answer: io.intercom.android.sdk.survey.ui.models.Answer?, onAnswer: (Any?) -> Any?, onAction: (Any?) -> Any?, content: (Any?, Any?) -> Any?, changed: Int, defaults: Int, composer: Composer, force: Int): Any = Unit
}
