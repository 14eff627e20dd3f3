// Stand-in for the Intercom SDK's SurveyCtaButtonComponentKt under the name R8 gave its members in the app (the SDK is
// not on the build's classpath): DefaultValueFactory's kind 27 returns what it gives. Each is one
// of the SDK's default lambdas, whose body the app does not hold; the stand-in gives Unit.
package io.intercom.android.sdk.survey.ui.components

object SurveyCtaButtonComponentKt {
    @JvmStatic
    fun c(): Any = Unit

    /** ComposableContent kind 5: the question's restart lambda (private in the SDK); it draws nothing. */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun b(
        modifier: androidx.compose.ui.Modifier, label: String?, errors: List<*>?, onClick: () -> Any?, onAnswer: (Any?) -> Any?, colors: io.intercom.android.sdk.survey.SurveyUiColors,
        changed: Int, defaults: Int, composer: androidx.compose.runtime.Composer, force: Int,
    ): Any = Unit
}
