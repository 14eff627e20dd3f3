// Stand-in for the Intercom SDK (not served; the build has no copy of it): ActionBinding's kind 11
// calls the rating card's member under the name R8 gave it in the app. The stand-in SDK shows no
// rating card, so it sends no rating and returns Unit.
package io.intercom.android.sdk.blocks

import android.content.Context

class ConversationRatingCard {
    companion object {
        @JvmStatic
        fun a(card: ConversationRatingCard, context: Context): Any = Unit
    }
}
