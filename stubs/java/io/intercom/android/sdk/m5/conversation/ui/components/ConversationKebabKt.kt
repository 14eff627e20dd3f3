// Stand-in for the Intercom SDK's conversation menu (the SDK is not on the build's classpath):
// MultiActionLambda2's kind 15 is a menu entry's click, which closes the menu and hands the entry on.
package io.intercom.android.sdk.m5.conversation.ui.components

import io.intercom.android.sdk.m5.conversation.states.HeaderMenuItem

object ConversationKebabKt {
    @JvmStatic
    fun g(onClick: (HeaderMenuItem) -> Unit, item: HeaderMenuItem, onItemSelected: (HeaderMenuItem) -> Unit) {
        onClick(item)
        onItemSelected(item)
    }
}
