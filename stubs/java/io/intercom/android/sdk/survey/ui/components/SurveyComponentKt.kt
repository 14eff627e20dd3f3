// Stand-in for the Intercom SDK's SurveyComponentKt under the name R8 gave its members in the app (the SDK is
// not on the build's classpath): DefaultValueFactory's kinds 24-26 return what they give. Each is one
// of the SDK's default lambdas, whose body the app does not hold; the stand-in gives Unit.
package io.intercom.android.sdk.survey.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import io.intercom.android.sdk.survey.SurveyState

object SurveyComponentKt {
    @JvmStatic
    fun a(): Any = Unit

    @JvmStatic
    fun m(): Any = Unit

    @JvmStatic
    fun b(): Any = Unit

    /** The survey's content and the survey screen, restarted by ScreenComposable2's kinds 8 and 9; they draw nothing. */
    @JvmStatic
    fun f(content: SurveyState.Content?, onFirst: Function1<*, *>?, onSecond: Function1<*, *>?, onThird: Function1<*, *>?, modifier: Modifier?, changed: Int, changedDefault: Int, composer: Composer, flags: Int): Any = Unit

    @JvmStatic
    fun c(state: SurveyState?, onFirst: Function1<*, *>?, onClose: Function0<*>?, onSecond: Function1<*, *>?, onThird: Function1<*, *>?, changed: Int, changedDefault: Int, composer: Composer, flags: Int): Any = Unit
}
