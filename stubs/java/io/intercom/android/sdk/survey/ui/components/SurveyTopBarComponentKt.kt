// Stand-in for the Intercom SDK's SurveyTopBarComponentKt under the name R8 gave its members in the app (the SDK is
// not on the build's classpath): DefaultValueFactory's kinds 28 and the default return what they give. Each is one
// of the SDK's default lambdas, whose body the app does not hold; the stand-in gives Unit.
package io.intercom.android.sdk.survey.ui.components

object SurveyTopBarComponentKt {
    @JvmStatic
    fun b(): Any = Unit

    @JvmStatic
    fun a(): Any = Unit
}
