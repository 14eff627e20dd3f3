// Stand-in for the Intercom SDK's SurveyComponentKt under the name R8 gave its members in the app (the SDK is
// not on the build's classpath): DefaultValueFactory's kinds 24-26 return what they give. Each is one
// of the SDK's default lambdas, whose body the app does not hold; the stand-in gives Unit.
package io.intercom.android.sdk.survey.ui.components

object SurveyComponentKt {
    @JvmStatic
    fun a(): Any = Unit

    @JvmStatic
    fun m(): Any = Unit

    @JvmStatic
    fun b(): Any = Unit
}
