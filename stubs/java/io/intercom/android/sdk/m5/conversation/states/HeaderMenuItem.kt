// Stand-in for the Intercom SDK's conversation header menu entry (the SDK is not on the build's
// classpath): MultiActionLambda2's kind 15 hands one to the menu's click lambda.
package io.intercom.android.sdk.m5.conversation.states

open class HeaderMenuItem
