// Stand-in for the Intercom SDK (not served; the build has no copy of it): ActionBinding's kind 14
// calls the click lambda of the collection row under the name R8 gave it in the app. It hands the row to the
// click callback (a reading from the two values it takes; the SDK's callback may take the row's id).
package io.intercom.android.sdk.m5.helpcenter.ui.components

import io.intercom.android.sdk.m5.helpcenter.states.CollectionRowData

object CollectionRowComponentKt {
    @JvmStatic
    fun a(onClick: Function1<Any?, Unit>, row: CollectionRowData): Any {
        onClick(row)
        return Unit
    }
}
