// Stand-in for the Intercom SDK (not served; the build has no copy of it): ActionBinding's kind 20
// calls the text attribute collector's lambda for a chosen country code under the name R8 gave it in
// the app. The stand-in SDK collects no attributes, so it keeps nothing and returns Unit.
package io.intercom.android.sdk.views.compose

import io.intercom.android.sdk.m5.conversation.states.AttributeData
import io.intercom.android.sdk.models.CountryAreaCode

object TextAttributeCollectorKt {
    @JvmStatic
    fun e(attributeData: AttributeData, code: CountryAreaCode): Any = Unit
}
